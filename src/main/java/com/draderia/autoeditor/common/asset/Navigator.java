/*
 * Starts the app's screens through explicit intents, with each method setting the extras its
 * target is given and, for some, a fade or custom transition applied right after startActivity.
 * Screens that return a result use startActivityForResult with the caller's request code.
 * handleDeepLink sends a URL either to an external browser via openUrlInBrowser or, for the app's
 * own scheme, through DeepLinkUrlMapper to an activity inside this package, then applies
 * overrideMembershipTransition. Email and browser launches catch failures and show a toast rather
 * than throwing.
 */
package com.draderia.autoeditor.common.asset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.draderia.autoeditor.advert.AdvertWebActivity;
import com.draderia.autoeditor.album.AlbumActivity;
import com.draderia.autoeditor.common.FeatureGuideActivity;
import com.elrovan.core.app.MainActivity;
import com.draderia.autoeditor.common.InstabugNotifyActivity;
import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.deeplink.DeepLinkUrlMapper;
import com.draderia.autoeditor.edit.presenter.stack.EditImgStack;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.gdpr.GdprDataPrivacyActivity;
import com.draderia.autoeditor.gdpr.GdprMoreOptionsActivity;
import com.draderia.autoeditor.gdpr.GdprNotifyActivity;
import com.draderia.autoeditor.gdpr.GdprPersonalizationActivity;
import com.draderia.autoeditor.gdpr.ProtocolData;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.view.PayActivity;
import com.draderia.autoeditor.purchase.view.SplashPayActivity;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.AnimRes;
import com.elrovan.core.StringRes;

import java.io.File;
import java.util.List;

/**
 * 功能:界面导航
 */

public class Navigator {

    public static final String TAG = "f";

    /**
     * Marks the launch as coming from startup; openHomeWithExtra sets the same flag plus one
     * caller-chosen string extra.
     */
    public static void startHomeActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_FROM_STARTUP", true);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity to affect this transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openVideoHelp(Activity activity, int action) {
        Intent intent = new Intent(activity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", action);
        activity.startActivity(intent);
    }

    public static void openAlbumForResult(Activity activity, int requestCode,
        boolean isFromEdit) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("ALBUM_FROM_EDIT", isFromEdit);
        intent.putExtra("is_request_image", true);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openEditUnsaved(Activity activity, EditImgStack editImgStack) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("EXTRA_FROM_UNSAVE", true);
        // The edit stack travels as an intent extra, so it must be Parcelable or Serializable for
        // putExtra to accept it.
        intent.putExtra("SAVED_STATE_IMG_STACK", editImgStack);
        activity.startActivity(intent);
    }

    public static void openGdprProtocolForResult(Activity activity, ProtocolData protocolData,
        int requestCode) {
        Intent intent = new Intent(activity, GdprNotifyActivity.class);
        intent.putExtra("gdpr_protocal_data", protocolData);
        // The request code is also passed as the "gdpr_back_type" extra, so both carry the same
        // value.
        intent.putExtra("gdpr_back_type", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPay(Activity activity, PurchaseInfo.PurchaseFeature pos) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("purchase_type", pos);
        activity.startActivity(intent);
        // Uses the pay screen's own enter and exit animations instead of the fade used elsewhere.
        activity.overridePendingTransition(AnimRes.pay_enter, AnimRes.pay_exit);
    }

    public static void openHomeWithExtra(Activity activity, String key,
        String value) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(key, value);
        intent.putExtra("EXTRA_FROM_STARTUP", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openEditFromCamera(Activity activity, String path,
        boolean isFromCamera) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("EXTRA_FROM_CAMERA", isFromCamera);
        intent.putExtra("EXTRA_PATH", path);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openInstabugFeedback(Activity activity, boolean isFromFeedback) {
        Intent intent = new Intent(activity, InstabugNotifyActivity.class);
        intent.putExtra("is_from_feedback", isFromFeedback);
        activity.startActivity(intent);
    }

    public static void restartApp(Context context) {
        //重启应用
        AppConfig.getAppStatus(context,true);
        Intent intent = context.getPackageManager()
            .getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task and finishes the
        // activities already in it; NEW_TASK also lets a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void sendEmail(Context context, File file, String subject,
        String text, String... to) {
        Resources resources = context.getResources();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no mail app exists, createEmailChooser throws, and the catch logs it and shows a
        // toast naming "Email" as the missing app.
        try {
            Intent emailIntent = MailUtils.createEmailIntent(context, file,
                subject, text, to);
            Intent chooser = MailUtils.createEmailChooser(context,
                emailIntent);
            context.startActivity(chooser);
        } catch (Throwable e) {
            Logger.logException(TAG, e);
            ToastUtils.show(context,
                String.format(resources.getString(StringRes.no_app_installed_format),
                    "Email"));
        }
    }

    public static void openWebPage(Context context, String link, String title) {
        Intent intent = new Intent();
        // Passes the link and title as the "url" and "title" extras of the in-app web screen
        // rather than an external browser.
        intent.setClass(context, AdvertWebActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List activities = packageManager.queryIntentActivities(intent, 65536);
        int size = activities.size();
        // True when at least one activity matches; handleDeepLink checks this before starting, so
        // an unmatched URL is logged instead of throwing ActivityNotFoundException.
        return size > 0;
    }

    public static boolean handleDeepLink(Context context, String url) {
        // URLs that StringUtils.isNotEmpty rejects return false at once.
        if (!StringUtils.isNotEmpty(url)) {
            return false;
        }
        boolean hasDealtWith = false;

        //外部链接
        if (url.matches("http.*")) {
            Navigator.openUrlInBrowser(context, url);
            hasDealtWith = true;

            //内部链接
        } else if (url.matches("photo-ai.*")) {
            String newUrl = DeepLinkUrlMapper.convertScheme(url);
            final Intent intent = new Intent().setData(Uri.parse(newUrl));
            if (isIntentResolvable(context, intent)) {
                if (!(context instanceof Activity)) {
                    // A non-Activity context has no task of its own, so startActivity needs
                    // NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Pinning the package keeps the mapped URI from opening another app's activity.
                intent.setPackage(context.getPackageName());
                context.startActivity(intent);
                overrideMembershipTransition(context, newUrl);
                hasDealtWith = true;
            } else {
                String msg = "no activity to handle intent with url: "
                    + newUrl;
                Logger.logInfo(TAG, msg);
            }
        }
        return hasDealtWith;
    }

    public static void showSplashOrHome(Activity activity) {
        // The splash paywall shows only when the user is in a non-empty, non-control test group,
        // is not subscribed, and CD_SPLASH_PAY_PAGE is older than 7 days; otherwise home opens.
        String splashPayGroup = AbTestConfig.getGroup("subs_splashscreen_android");
        if (!TextUtils.isEmpty(splashPayGroup)
            && !TextUtils.equals(splashPayGroup, "control_group")
            && !ProxyManager.getGate().isSubscribed()
            && AppConfig.isOlderThanDays("CD_SPLASH_PAY_PAGE", 7)) {
            //显示落地页
            AppConfig.saveTimestamp("CD_SPLASH_PAY_PAGE");
            activity.startActivity(
                new Intent(activity, SplashPayActivity.class));
            activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        } else {
            startHomeActivity(activity);
        }
    }

    public static void openCommonForResult(Activity activity, int requestCode) {
        // A null activity makes this a no-op instead of failing.
        if (activity != null) {
            Intent intent = new Intent(activity,
                FeatureGuideActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void openUrlInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, context.getString(StringRes.open_link_failed));
        }
    }

    public static void openGdprPolicy(Activity activity) {
        Intent intent = new Intent(activity, GdprMoreOptionsActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in,
            android.R.anim.fade_out);
    }

    public static void openGdprConsentForResult(Activity activity,
        int isFromRegion) {
        Intent intent = new Intent(activity,
            GdprDataPrivacyActivity.class);
        // The isFromRegion value is used as the request code, so onActivityResult receives it as
        // requestCode.
        activity.startActivityForResult(intent, isFromRegion);
    }

    private static void overrideMembershipTransition(Context context,
        String url) {
        //membership 特殊转场
        if (context instanceof Activity && url.matches("photo-ai://membership")) {
            ((Activity) context).overridePendingTransition(AnimRes.membership_enter,
                android.R.anim.fade_out);
        }
    }

    public static void openGdprSettings(Activity activity) {
        activity.startActivity(new Intent(activity, GdprPersonalizationActivity.class));
    }
}
