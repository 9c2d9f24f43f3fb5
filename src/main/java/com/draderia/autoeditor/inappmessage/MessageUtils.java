/*
 * Static helpers for the in-app message feature: reading app and process facts from the package
 * manager, cleaning and classifying links, and routing a tapped message. showMessage marks an
 * unread message read and saves it on a background thread, then picks a YouTube dialog, a detail
 * screen or a text dialog. handleMessageClick and openUrl route a link to an installed app, an
 * activity class or a browser. When those fail, they fall back to the main activity from
 * FaceCenter or a toast. The rest format elapsed time, check connectivity and pick placeholder
 * icons.
 */
package com.draderia.autoeditor.inappmessage;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.draderia.autoeditor.inappmessage.database.FcmNotificationSource;
import com.draderia.autoeditor.inappmessage.database.Injection;
import com.draderia.autoeditor.inappmessage.database.Message;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import snapix.photoeditor.photoretouch.editingapps.R;

@SuppressWarnings("WeakerAccess")
final class MessageUtils {

    /**
     * Returns the installer package name of this app. It gives "manual_install" when the package
     * manager reports none or an empty one, and "unknown_source" when the lookup throws. Any colon
     * is turned into a dot on the way out, so "a:b" comes back as "a.b".
     */
    static String getInstallerSource(Context context) {
        String appInstallerSource;
        try {
            appInstallerSource = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            if (TextUtils.isEmpty(appInstallerSource)) {
                appInstallerSource = "manual_install";
            }
        } catch (Exception e) {
            appInstallerSource = "unknown_source";
        }
        return appInstallerSource.replace(":", ".");
    }

    /**
     * Reads versionName of this app's own package. If the package manager cannot find it, it logs
     * the stack trace and answers "0.0.0".
     */
    static String getVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0.0.0";
        }
        return versionName;
    }

    /**
     * Same lookup as getVersionName but for versionCode, which stays 0 when the package cannot be
     * found.
     */
    static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" for null or empty input, and also when building or splitting with the pattern
     * throws. A failure inside one replacement is only logged, and the loop moves on to the next
     * token.
     */
    static String sanitizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        try {
            // Every run of characters outside the allowed set is replaced with "_"
            Pattern pattern = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
            // Splitting on runs of allowed characters leaves the disallowed runs as tokens. Each
            // token is trimmed and then replaced wherever it occurs in the whole string, so a run
            // made only of whitespace trims to empty and is kept. For "a b?c" the run "?" becomes
            // "_" while the space stays, giving "a b_c".
            String[] tokens = pattern.split(url);
            for (String token : tokens) {
                try {
                    if (token != null) {
                        String trimmed = token.trim();
                        if (!trimmed.isEmpty()) {
                            url = url.replace(trimmed, "_");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return url;
    }

    /**
     * Finds the name of the running process by matching this process id against the activity
     * manager's list of app processes. It returns "" when no entry matches or when any step
     * throws, such as iterating a null list.
     */
    static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Collects every substring that Patterns.WEB_URL finds, in the order they appear; text without
     * links yields an empty list.
     */
    static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(input);
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result;
    }

    static boolean isYoutubeLink(String url) {
        if (TextUtils.isEmpty(url.trim())) {
            return false;
        }

        Pattern pattern = Pattern.compile("^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/");
        return pattern.matcher(url).find();
    }

    /**
     * A link counts as a store link when it contains any of the three store markers; null or empty
     * input never does.
     */
    private static boolean isPlayStoreLink(String intentData) {
        return !TextUtils.isEmpty(intentData) && (intentData.contains("play.google.com")
                || intentData.contains("market://")
                || intentData.contains("market.android.com/details"));
    }

    /**
     * Routes a tapped message by its trimmed deep link, and does nothing for an empty link. Store
     * links go to the installed app or to openUrl, and YouTube links go to openUrl. Anything else
     * is tried as a fully qualified activity class name.
     */
    static void handleMessageClick(Context context, Message message) {
        String link = message.getDeepLink().trim();
        if (TextUtils.isEmpty(link)) {
            return;
        }

        if (isPlayStoreLink(link)) { // It is a google play link
            // If the link has no details?id= part, targetPackage is "" and isPackageInstalled
            // answers false, so the link falls back to openUrl.
            String targetPackage = extractAppId(link);
            boolean isTargetAppInstalled = false;
            PackageManager pm = context.getPackageManager();
            // The app counts as installed only if the package lookup succeeds and it also has a
            // launch intent, so a package without a launcher entry still goes to openUrl.
            if (pm != null && isPackageInstalled(pm, targetPackage)
                    && pm.getLaunchIntentForPackage(targetPackage) != null) {
                isTargetAppInstalled = true;
            }
            if (TextUtils.isEmpty(targetPackage) || !isTargetAppInstalled) {
                // Try to open browser with the link input
                openUrl(context, link);
                return;
            }
            // The linked app is installed, launch it directly
            launchApp(context, targetPackage);
            return;
        }

        if (isYoutubeLink(link)) {
            openUrl(context, link);
            return;
        }

        try {
            // The link is used as a class name. If it is not a loadable class, or the context is
            // not an Activity so the cast fails, the catch below opens the link as a URL instead.
            // The current activity is finished before the new one is started.
            Class<?> appMessageClass = Class.forName(link);
            ((Activity) context).finish(); // Close the current activity
            Intent intent = new Intent(context, appMessageClass);
            // A non-blank param is passed trimmed under the "msc_param" extra; a blank one adds no
            // extra.
            String param = message.getParam().trim();
            if (!TextUtils.isEmpty(param)) {
                intent.putExtra("msc_param", param);
            }
            context.startActivity(intent);
        } catch (Exception e) { // Class not found or cannot start activity
            e.printStackTrace();
            openUrl(context, link);
        }
    }

    /**
     * Captures the text after "details?id=" up to the next "&" or the end of the link. The pattern
     * needs at least one character before "details", so a link that starts with it yields "". For
     * a link ending in details?id=a.b.c&hl=en it returns "a.b.c".
     */
    private static String extractAppId(String href) {
        Pattern pattern = Pattern.compile(".+\\bdetails\\?id=([^&]+)");
        Matcher matcher = pattern.matcher(href);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Returns true only when the package manager finds the package. A null manager, a blank name
     * or a NameNotFoundException all give false.
     */
    private static boolean isPackageInstalled(PackageManager pm, String targetPackage) {
        try {
            if (pm != null && !TextUtils.isEmpty(targetPackage.trim())) {
                pm.getPackageInfo(targetPackage, 0);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Has to return false
        }
        return false;
    }

    /**
     * Starts the package's launch intent; failures while starting it are logged and swallowed.
     */
    private static void launchApp(Context context, String targetPackage) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the trimmed link with an ACTION_VIEW intent in a new task, which also lets a
     * non-activity context start it. A blank link, or any exception while parsing or starting,
     * goes to openFallbackActivity instead.
     */
    static void openUrl(Context context, String deepLink) {
        try {
            if (TextUtils.isEmpty(deepLink.trim())) {
                openFallbackActivity(context);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(deepLink.trim());
            if (TextUtils.isEmpty(uri.getScheme())) {
                uri = Uri.parse("http://" + deepLink.trim());
            }
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openFallbackActivity(context);
        }
    }

    /**
     * Falls back to the main activity class supplied by FaceCenter, finishing the current activity
     * and starting that class with FLAG_ACTIVITY_CLEAR_TOP. This happens only when that class is
     * set and the context is an Activity. In every other case, or if starting throws, a short
     * error toast is shown.
     */
    private static void openFallbackActivity(Context context) {
        Class<?> activity = FaceCenter.get(context).getMainActivityClass();
        if (activity != null && (context instanceof Activity)) {
            try {
                Intent intent = new Intent(context, activity);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).finish();
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Toast.makeText(context, R.string.fcm_notification_dialog_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns this app's icon from the package manager, or null when the package cannot be found.
     */
    static Drawable getAppIcon(Context context) {
        Drawable appIcon = null;
        try {
            appIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appIcon;
    }

    /**
     * Shows a message and, the first time, records that it was read. Marking read and saving run
     * in the background without delaying the display below. First-open analytics fire only after
     * the save succeeds, on the main thread, and a failed save is only logged.
     */
    static void showMessage(final Context context, final Message message) {
        if (!message.isRead()) {
            // The flag is set before the save so the stored row is already marked read, and a
            // later call with the same object skips the save.
            message.setRead(true);
            final FcmNotificationSource source = Injection.provideMessageSource(context);
            io.reactivex.rxjava3.core.Completable.create((io.reactivex.rxjava3.core.CompletableOnSubscribe) emitter -> saveMessage(source, message, emitter))
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.rxjava3.core.CompletableObserver() {

                        @Override
                        public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {
                        }

                        @Override
                        public void onComplete() {
                            FcmNotificationAnalytics analytics = FaceCenter.get(context).getMessageAnalytics();
                            if (analytics != null) {
                                analytics.trackMessageFirstOpened("FCM_FIRST_OPENED");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }

        // YouTube deep links open the banner dialog and skip the body checks.
        String link = message.getDeepLink();
        if (!TextUtils.isEmpty(link) && isYoutubeLink(link)) {
            new InappMessageDialog(context, message).show();
            return;
        }

        // The URL constructor is used only as a test. A body that parses as a URL opens the detail
        // activity with the message title and id, while a MalformedURLException means the body is
        // plain text.
        try {
            //noinspection unused
            URL url = new URL(message.getBody());
            // The body itself is a url, show it in the detail activity
            Intent intent = new Intent(context, InappAppMessageDetailDetailActivity.class);
            intent.putExtra("msc_title", message.getTitle());
            intent.putExtra("msc_id", message.getId());
            context.startActivity(intent);
        } catch (MalformedURLException e) { // The body is plain text
            // The plain-text dialog is not shown for a null context or for an activity that is
            // finishing or already destroyed, since a dialog needs a live activity window.
            if (context == null) {
                return;
            }
            // Extra check for activity context is finished or not.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                if (activity.isDestroyed()) {
                    return;
                }
            }
            new MessageDialog(context, message).show();
        }
    }

    /**
     * Runs on the io scheduler. onComplete is signalled only after insertMessage returns, and an
     * exception thrown by the insert reaches the observer's onError.
     */
    private static void saveMessage(FcmNotificationSource source, Message message, io.reactivex.rxjava3.core.CompletableEmitter emitter) throws Throwable {
        source.insertMessage(message);
        emitter.onComplete();
    }

    /**
     * Turns a timestamp into a relative phrase chosen from plural resources by the absolute gap to
     * now, so future times read the same as past ones. Gaps under 5 seconds use a fixed string.
     * Months are counted as 30 days and years as 365, so a gap of 45 days gives 1 month and 400
     * days gives 1 year.
     */
    public static String formatTimeAgo(Context context, long timestampMillis) {
        // Handle the case where timestamp is in seconds instead of millis
        if (timestampMillis < 1000000000000L) {
            timestampMillis *= 1000L;
        }

        long now = System.currentTimeMillis();
        final Resources resources = context.getResources();
        final long diff = Math.abs(now - timestampMillis);
        if (diff < 5 * DateUtils.SECOND_IN_MILLIS) {
            return resources.getString(R.string.a1b);
        } else if (diff < DateUtils.MINUTE_IN_MILLIS) {
            int seconds = toInt(diff / DateUtils.SECOND_IN_MILLIS);
            return resources.getQuantityString(org.dallator.core.filtergl.R.plurals.abc_action_mode_done, seconds, seconds);
        } else if (diff < DateUtils.HOUR_IN_MILLIS) {
            int minutes = toInt(diff / DateUtils.MINUTE_IN_MILLIS);
            return resources.getQuantityString(org.dallator.core.filtergl.R.plurals.abc_action_bar_up_description, minutes, minutes);
        } else if (diff < DateUtils.DAY_IN_MILLIS) {
            int hours = toInt(diff / DateUtils.HOUR_IN_MILLIS);
            return resources.getQuantityString(org.dallator.core.filtergl.R.plurals.abc_action_bar_home_description, hours, hours);
        } else if (diff < 30 * DateUtils.DAY_IN_MILLIS) {
            int days = toInt(diff / DateUtils.DAY_IN_MILLIS);
            return resources.getQuantityString(R.plurals.g, days, days);
        } else if (diff < 365 * DateUtils.DAY_IN_MILLIS) {
            int months = toInt(diff / (30 * DateUtils.DAY_IN_MILLIS));
            return resources.getQuantityString(org.dallator.core.filtergl.R.plurals.abc_action_menu_overflow_description, months, months);
        } else {
            int years = toInt((diff / (365 * DateUtils.DAY_IN_MILLIS)));
            return resources.getQuantityString(org.dallator.core.filtergl.R.plurals.abc_activity_chooser_view_see_all, years, years);
        }
    }

    /**
     * Narrows with intValue, which keeps only the low 32 bits of the long.
     */
    private static Integer toInt(Long x) {
        return x.intValue();
    }

    /**
     * Reports connectivity from the active network. No ConnectivityManager, or no active network,
     * counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Picks a placeholder drawable named with the prefix plus a number from 1 to 5. The number is
     * the last decimal digit of value modulo 6, with 0 mapped to 1: 127 ends in 7 and gives 1, 126
     * gives 0 and so 1, and 35 gives 5. When the lookup or load throws, the app icon is returned
     * instead.
     */
    public static Drawable getPlaceholderIcon(Context context, long value) {
        try {
            String temp = String.valueOf(value);
            int sufValue = Integer.parseInt(temp.substring(temp.length() - 1));
            int idenValue = sufValue % 6;
            String prefix = "fcm_notification_vector_message_";
            String resName = prefix + (idenValue > 0 ? idenValue : 1);
            int newId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            return ContextCompat.getDrawable(context, newId);
        } catch (Exception e) {
            e.printStackTrace();
            return MessageUtils.getAppIcon(context);
        }
    }
}
