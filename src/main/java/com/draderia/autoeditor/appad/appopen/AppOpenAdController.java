package com.draderia.autoeditor.appad.appopen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.config.PlacementModel;
import com.draderia.autoeditor.config.RemoteConfigLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.elrovan.core.CoreConfig;

import java.util.Date;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Helper class for managing AdMob App Open Ads
 */
public class AppOpenAdController {

    /**
     * Cached ad. It counts as usable only while isAd() holds, meaning it is non-null and was
     * loaded less than 4 hours ago.
     */
    private AppOpenAd appOpenAd = null;          // ads
    /**
     * Set just before AppOpenAd.load and cleared in both load callbacks. Because of this, a second
     * loadAd() during an in-flight request returns at once.
     */
    private boolean isLoading = false;          //  đang load quảng cáo hay không (tránh load 2 lần)

    private Dialog loadingDialog;               // dialog loading khi hiển thị

    public boolean isShowingAd = false;


    /**
     * Xóa quảng cáo hiện tại và load lại.
     */
    public void reloadAd(Context context) {
        // Clearing the reference makes isAd() false, so loadAd() requests a new ad. If a load is
        // already in flight, isLoading still blocks the call.
        appOpenAd = null;
        loadAd(context);
    }


    /**
     * Load AppOpen ; check logic;
     */
    private void loadAd(final Context context) {
        // Do not load ad if there is an unused ad or one is already loading.

        if (isLoading || isAd() || !isAdMobEnabled()) {
            // Skip when a request is in flight, when a fresh ad is cached, when the "open_ad"
            // placement is missing, when the user is pro, or when AdMob is off for the placement.
            return;
        }

        isLoading = true;

        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(
                context,
                "ca-app-pub-0000000000000000/0000000001",  // id quảng cáo khi load quảng cáo
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        AppOpenAdController.this.appOpenAd = ad;
                        isLoading = false;
                        // Load time drives the 4-hour freshness check in isAd().
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isLoading = false;
                        // The app open ad failed to load.
                        Logger.logWarning("onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                }
        );
    }

    private boolean isAdMobEnabled() {
        // A missing placement or a pro user disables the ad no matter what the placement says.
        PlacementModel placement = RemoteConfigLoader.getInstance().getPlacement("open_ad");
        if (placement == null || CoreConfig.getInstance().isProUser()) {
            Logger.logInfo("Disable");
            return false;
        }
        Logger.logInfo("PlacementModel");
        return placement.isEnableAdMob();
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // loadTime starts at 0, so before any load the difference is the whole epoch time and the
        // check fails.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        // Example: with numHours 4 the limit is 4 * 3,600,000 = 14,400,000 ms. An ad loaded 3 h 59
        // min ago still passes.
        return dateDifference < (numMilliSecondsPerHour * numHours);
    }

    // ------------------------------------------------------
    // Utilities
    // ------------------------------------------------------
    private long loadTime = 0;

    private boolean isAd() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    /**
     * Show ad (no callback)
     */
    public void showAd(Activity activity) {
        // Empty callback, for callers that need no dismissal signal.
        showAdIfAvailable(activity, new AdDismissCallback() {
            @Override
            public void onDismissed() {
            }
        });
    }


    /**
     * Show ad onDismiss callback
     */
    public void showAdIfAvailable(@NonNull final Activity activity, AdDismissCallback callback) {
        Logger.logWarning("ad showAdIfAvailable");
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Logger.logWarning("The app open ad is already showing.");
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAd()) {
            Logger.logWarning("The app open ad is not ready yet.");
            // The callback fires at once so the caller is never left waiting. The load that
            // follows serves a later call.
            callback.onDismissed();
            loadAd(activity);
            return;
        }

        Logger.logWarning("Will show ad.");
        // show custom loading ads
        showLoadingDialog(activity);

        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAd() returns false.
                        appOpenAd = null;
                        // Dismissal and show failure run the same steps in the same order: drop
                        // the ad, clear the flag, notify the caller, preload the next ad, close
                        // the loading dialog.
                        isShowingAd = false;
                        Logger.logWarning("onAdDismissedFullScreenContent.");
                        callback.onDismissed();
                        loadAd(activity);
                        dismissLoadingDialog(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so isAd() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        Logger.logWarning("onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        callback.onDismissed();
                        loadAd(activity);
                        dismissLoadingDialog(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Logger.logWarning("onAdShowedFullScreenContent.");
                    }
                }
        );
        // Set before show() so that any showAdIfAvailable call made during display returns early.
        // In that case its callback is never invoked.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    // Callback khi quảng cáo đóng hoặc chưa sẵn sàng
    public interface AdDismissCallback {
        void onDismissed();
    }


    /**
     * Creates a new dialog on every call and overwrites loadingDialog. Exceptions are swallowed,
     * so a failed dialog never blocks show().
     */
    private void showLoadingDialog(Activity activity) {
        try {
            loadingDialog = new Dialog(activity, R.style.ai);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.b3, null, false);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
            }
            // Android requires requestWindowFeature before setContentView.
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(false);
            // setCancelable(false) stops the back key from cancelling the dialog. This listener
            // dismisses it on back instead.
            loadingDialog.setOnKeyListener((dialog1, keyCode, event) -> handleBackKey(dialog1, keyCode, event));

            Logger.logWarning("Show dialog loading ads");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of back is consumed. The matching ACTION_UP falls through and
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    private void dismissLoadingDialog(Activity activity) {
        try {
            // A null activity makes this a no-op. Otherwise the dialog is dismissed only while it
            // is showing.
            if (activity == null) return;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }


}
