/*
 * Sends a text and a link to a chosen sharing app: the Facebook path goes through FacebookShare,
 * while the other three targets build an ACTION_SEND text intent bound to one app package and
 * report the outcome through ShareCallback.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import com.draderia.autoeditor.common.asset.FacebookShare;
import com.draderia.library.common.util.Logger;

public class ShareUtils {

    private static Intent buildShareIntent(String shareTxt, String shareUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Puts the URL directly before the text with no separator, so url ab and text cd become
        // abcd.
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl + shareTxt);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Passes the text as the quote and the URL separately, and hands off to FacebookShare.share
     * with the FACEBOOK platform.
     */
    public static void shareToFacebook(Activity activity, String shareTxt, String shareUrl, ShareCallback shareCallback) {
        FacebookShare fbShare = new FacebookShare(activity);
        fbShare.setQuote(shareTxt);
        fbShare.setShareUrl(shareUrl);
        fbShare.setPlatform(FacebookShare.SharePlatform.FACEBOOK);
        fbShare.share(new FacebookShare.ShareCallback() {
        });
    }

    /**
     * Returns false instead of throwing: a null activity is logged, and any exception from
     * startActivity, for instance when no activity in that package handles the intent, is logged
     * and swallowed.
     */
    private static boolean shareText(Activity activity, String pkg, String shareTxt, String shareUrl) {
        if (activity == null) {
            Logger.logInfo("ShareUtils", "shareTextInternal fail, activity is null.");
            return false;
        } else {
            try {
                Intent intent = buildShareIntent(shareTxt, shareUrl);
                // Limits intent resolution to activities in the given package.
                intent.setPackage(pkg);
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.logException("ShareUtils", e);
                return false;
            }
        }
    }

    public static void shareToInstagram(Activity activity, String shareTxt, String shareUrl, ShareCallback shareCallback) {
        // Success only means the activity was started, not that anything was posted; failure
        // passes an empty error string.
        if (shareText(activity, "com.instagram.android", shareTxt, shareUrl)) {
            shareCallback.onSuccess();
        } else {
            shareCallback.onFailure("");
        }
    }

    public static void shareToTwitter(Activity activity, String shareTxt, String shareUrl, ShareCallback shareCallback) {
        if (shareText(activity, "com.twitter.android", shareTxt, shareUrl)) {
            shareCallback.onSuccess();
        } else {
            shareCallback.onFailure("");
        }
    }

    public static void shareToWhatsApp(Activity activity, String shareTxt, String shareUrl, ShareCallback shareCallback) {
        if (shareText(activity, "com.whatsapp", shareTxt, shareUrl)) {
            shareCallback.onSuccess();
        } else {
            shareCallback.onFailure("");
        }
    }

    public interface ShareCallback {
        void onSuccess();

        void onFailure(String errorInfo);
    }
}
