/*
 * Static Android helpers: decoding images from content URIs, turning incoming VIEW/SEND/EDIT
 * intents into a file path or URI, enabling and disabling app components, loading the native
 * library once per asset manager, and rating the device from CPU speed and memory. Several values
 * are read from or written to AppConfig preferences, such as the device id that ensureDeviceId
 * creates once and getDeviceId returns afterwards. getDeviceLevel combines getMaxCpuFreq and
 * getTotalMemoryMb. The only static state is the asset manager cached by initNative.
 */
package com.draderia.autoeditor.common.asset;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.gdpr.GdprConfig;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.ui.dialog.Dialogs;
import com.draderia.library.common.util.FilePathUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.UriPathUtils;
import com.elrovan.core.StringRes;
import snapix.photoeditor.photoretouch.editingapps.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.UUID;

import org.dallator.core.JNIConfig;
import org.dallator.library.util.Debug.Debug;

public class AppTools {
    /**
     * Asset manager of the last successful initNative; null before that or after a failed init, so
     * the next call tries again.
     */
    private static AssetManager sAssets;

    public AppTools() {
    }

    /**
     * Returns null when the URI has no authority, when opening or decoding throws, or when
     * BitmapFactory cannot decode the stream. On every path that opened it, the stream is closed
     * in finally.
     */
    public static Bitmap decodeUriBitmap(Context ctx, Uri uri) {
        String scheme = uri.getAuthority();
        if (scheme != null) {
            InputStream inputStream = null;

            Bitmap result;
            try {
                inputStream = ctx.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                result = bitmap;
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }

            return result;
        } else {
            return null;
        }
    }

    public static String getGid() {
        return AppConfig.getPreferences().getString("meitu_gid", "");
    }

    /**
     * Sends the launcher broadcast that asks for a home-screen shortcut with the app's name and
     * icon. The embedded intent starts cls as a MAIN/LAUNCHER activity, and duplicate=false asks
     * the launcher not to add a second copy.
     */
    public static void createShortcut(Context context, Class<?> cls) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", context.getResources().getString(StringRes.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon);
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        Intent intent = new Intent(context, cls);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        context.sendBroadcast(shortcutIntent);
    }

    public static void disableComponent(Context mContext, String componentName) {
        ComponentName c = new ComponentName(mContext, componentName);
        // DONT_KILL_APP keeps the process
        // running. enableComponent passes flag 0, which lets the system kill the app to apply the
        // change.
        mContext.getPackageManager().setComponentEnabledSetting(c, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static void showConfirmDialog(Context context, String title, String msg, String positiveButton, DialogInterface.OnClickListener positiveListener, String negativeButton, DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
        Dialogs.Builder builder = new Dialogs.Builder(context);
        builder.setTitle(title).setMessage(msg).setNegativeButton(negativeButton, negativeListener).setPositiveButton(positiveButton, positiveListener).setOnDismissListener(dismissListener).setCancelable(cancelable);
        builder.create().show();
    }

    /**
     * A null child does nothing. The work is posted to the parent so that getHitRect reads bounds
     * after layout; e.g. a hit rect of (10,10,50,50) with padding 8 becomes (2,2,58,58). A view
     * holds one TouchDelegate, so a second call for another child of the same parent replaces the
     * first.
     */
    public static void expandTouchArea(View child, int extraPadding) {
        if (child != null) {
            View parent = (View)child.getParent();
            parent.post(() -> {
                Rect bounds = new Rect();
                child.getHitRect(bounds);
                bounds.top -= extraPadding;
                bounds.bottom += extraPadding;
                bounds.left -= extraPadding;
                bounds.right += extraPadding;
                parent.setTouchDelegate(new TouchDelegate(bounds, child));
            });
        }
    }

    /**
     * Returns true only when this call initialised the native layer. A null context, or an asset
     * manager identical to the cached one, returns false without work; a different asset manager,
     * as from a new context, runs ndkInit again.
     */
    public static boolean initNative(Context ctx) {
        if (ctx == null) {
            return false;
        } else {
            AssetManager newAssetManager = ctx.getAssets();
            Log.d("AppTools", "current asset is :" + newAssetManager + ", ole assetManager :" + sAssets);
            if (sAssets != null && newAssetManager == sAssets) {
                return false;
            } else {
                boolean result = false;

                try {
                    JNIConfig.instance().ndkInit(ctx, FilePathUtils.getAppCacheDir());
                    result = true;
                    sAssets = newAssetManager;
                } catch (Throwable e) {
                    Logger.logException("AppTools", e);
                    // Clearing the cache makes the next call retry ndkInit even with the same
                    // asset manager.
                    sAssets = null;
                }

                return result;
            }
        }
    }

    public static boolean isExternalIntent(Intent intent) {
        String action = intent.getAction();
        return "android.intent.action.VIEW".equals(action) || "android.intent.action.SEND".equals(action) || "android.intent.action.EDIT".equals(action);
    }

    /**
     * Takes the URI from the intent data for VIEW/EDIT or from EXTRA_STREAM for SEND, and copies
     * it into resultIntent: as EXTRA_PATH when it resolves to an existing file, otherwise as the
     * intent data. Returns true whenever a URI was found, and false for any other action or a
     * missing URI.
     */
    public static boolean handleIncomingIntent(Intent intent, Intent resultIntent, Activity targetActivity) {
        String action = intent.getAction();
        Uri data = null;
        if ("android.intent.action.VIEW".equals(action) || "android.intent.action.EDIT".equals(action)) {
            data = intent.getData();
        }

        if ("android.intent.action.SEND".equals(action)) {
            data = intent.getParcelableExtra("android.intent.extra.STREAM");
        }

        if (data != null) {
            String filePath = "";

            try {
                filePath = UriPathUtils.getPathFromUri(targetActivity, data);
            } catch (Throwable e) {
                Logger.logException("AppTools", e);
            }

            // The file-scheme fallback runs only when the lookup returned null. If the lookup
            // threw, filePath stays "", new File("") does not exist, and the raw URI is forwarded
            // instead.
            if (filePath == null && !TextUtils.isEmpty(data.getScheme()) && data.getScheme().equals("file")) {
                filePath = data.getPath();
            }

            if (filePath != null && (new File(filePath)).exists()) {
                resultIntent.putExtra("EXTRA_PATH", filePath);
            } else {
                resultIntent.setData(data);
            }

            return true;
        } else {
            return false;
        }
    }

    public static String getGoogleAdsId() {
        return AppConfig.getPreferences().getString("google_ads_original_id","");
    }

    /**
     * For users without a purchase, grade 3 is lowered to 2 when super-high quality is enabled;
     * purchased users and any other grade are left unchanged.
     */
    public static void updateUserState(Context context) {
        if(!ProxyManager.getGate().isPurchased()){//Not a vip
            if ((ImageConfig.isSuperHigherQualityEnabled(context)) && (ImageConfig.getPictureQualityGrade(context) == 3))
            {
                ImageConfig.setPictureQualityGrade(context,2);
            }
        }
    }

    public static void enableComponent(Context mContext, String componentName) {
        AppConfig.getAppStatus(mContext,true);
        ComponentName c = new ComponentName(mContext,componentName);
        mContext.getPackageManager().setComponentEnabledSetting(c,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
    }

    /**
     * Reads cpu0's maximum frequency from sysfs, which the kernel reports in kHz, and returns 1
     * when the file cannot be opened or read. A line that is not a number, or a null line from an
     * empty file, closes the reader and rethrows; only IOException is caught, so such an error
     * leaves the method.
     */
    public static int getMaxCpuFreq() {
        int result = 1;

        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));

            try {
                String text = reader.readLine();
                result = Integer.parseInt(text.trim());
            } catch (Throwable readError) {
                try {
                    reader.close();
                } catch (Throwable closeError) {
                    // a failed close is ignored, the read error is rethrown
                }

                throw readError;
            }

            reader.close();
        } catch (IOException e) {
            Debug.logException(e);
        }

        return result;
    }

    public static String getChannel(Context context) {
        String channel = "";

        try {
            // GET_META_DATA is needed for metaData to be filled. Any
            // thrown error leaves "". A bundle without a CHANNEL entry yields null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("CHANNEL");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which leaves packageInfo
     * null and gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;

    }

    /**
     * Reads only the first line of /proc/meminfo, the total memory in kB, and converts it to MB. A
     * result of 0 means the file could not be read or was empty.
     */
    public static long getTotalMemoryMb() {
        String memLine = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo"), Charset.defaultCharset()), 8);
            String line = reader.readLine();
            if (line != null) {
                memLine = line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        long totalMemInMb = 0L;
        if (memLine != null) {
            // 58 and 107 are the char codes of ':' and 'k', so the text between the label and the
            // unit is parsed; e.g. "MemTotal:  3915784 kB" gives 3915784 / 1024 = 3824.
            String subString = memLine.substring(memLine.indexOf(58) + 1, memLine.indexOf(107));
            totalMemInMb = Integer.parseInt(subString.trim()) / 1024L;
        }

        return totalMemInMb;
    }

    /**
     * With the feedback switch on, the logs are zipped on a CPU pool thread, and the mail is
     * started on the main thread with the zip attached. Otherwise the mail starts at once with no
     * attachment.
     */
    public static void uploadLogs(Context context) {
        if (GdprConfig.getInstance().isFeedbackSwitchOn()) {
            ThreadPoolManager.getCpuExecutor().execute(() -> {
                File logZip = LogUtils.zipLogs();
                SingleThreadUtil.runOnMainThread(() -> {
                    MailUtils.sendFeedback(context, logZip);
                });
            });
        } else {
            MailUtils.sendFeedback(context, null);
        }

    }

    /**
     * Under 1024 MB gives 0, and above 3600 MB gives 3. Between those, 2 needs either more than
     * 3100 MB, or a CPU above 1.7 GHz with more than 2500 MB; anything else stays 1. E.g.
     * 2,000,000 kHz with 2800 MB gives 2, while 1,500,000 kHz with the same memory gives 1.
     */
    public static int getDeviceLevel() {
        int LEVEL_LOW = 0;
        int LEVEL_MID = 1;
        int LEVEL_MID_HIGH = 2;
        int LEVEL_HIGH = 3;
        // Dividing kHz by 1,000,000 gives GHz. The fallback of 1 becomes 0.000001, so then only
        // the memory tests decide the level.
        float cpuFreq = (float) getMaxCpuFreq() * 1.0F / 1000000.0F;
        long memMb = getTotalMemoryMb();
        int level = LEVEL_MID;
        if (memMb < 1024L) {
            level = LEVEL_LOW;
        } else if (((cpuFreq > 1.7F && memMb > 2500L) || memMb > 3100L) && memMb < 3600L) {
            level = LEVEL_MID_HIGH;
        }

        if (memMb > 3600L) {
            level = LEVEL_HIGH;
        }

        return level;
    }

    /**
     * The had_go_rate flag is stored before the launch, so it stays set even when no activity
     * opens the URL and the toast is shown instead.
     */
    public static void openRatePage(Context context) {
        try {
            AppConfig.getPreferences().putBoolean("had_go_rate", true);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(context.getString(StringRes.rate_url)));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage(context, context.getString(StringRes.rate_open_failed));
        }

    }

    public static String getDeviceId() {
        return AppConfig.getPreferences().getString("u_device_id", "");
    }

    /**
     * Both branches discard the user agent and call only for the side effects. The delayed-webview
     * flag is cleared only if neither call throws.
     */
    public static void initUserAgent(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                WebSettings.getDefaultUserAgent(context);
            } else {
                WebView webview = new WebView(context);
                webview.getSettings().getUserAgentString();
            }

            AppConfig.setNeedDelayInitWebview(context, false);
        } catch (Exception e) {
            Logger.logException("AppTools", e);
        }

    }

    /**
     * Removing the four hyphens leaves 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * getComponentEnabledSetting reports the DEFAULT state until a call changes it, so this is
     * true only after an explicit enable such as enableComponent.
     */
    public static boolean isVipComponentEnabled(Context mContext) {
        ComponentName vipName = new ComponentName(mContext, "com.draderia.autoeditor.common.StartupActivity$VIP");
         return mContext.getPackageManager().getComponentEnabledSetting(vipName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * Once an id is stored, later calls keep it.
     */
    public static void ensureDeviceId() {
        if (!TextUtils.isEmpty(getDeviceId())) {
            return;
        }
        String uuid = generateUuid();

        AppConfig.getPreferences().putString("u_device_id",uuid);
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
