/*
 * Runs the launch screen: it starts the SDKs and ad loading, shows a rounded image and plays an
 * animation. When the animation ends, the user either sees the policy-consent layout or, if
 * consent is already stored, moves on after one second. Moving on sends VIP users straight to
 * MainActivity. Other users are offered ads in a fixed order: AdMob app-open, then Pangle, then
 * Unity. Each ad path ends in goToMain, either through a callback or, for AdMob, through onResume
 * and the pendingHome flag.
 */
package com.elrovan.core.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.callerix.editor.binding.LottieButtonBinding;
import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.AppInitializer;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.appad.appopen.AdMobAppOpenCache;
import com.draderia.autoeditor.appad.inapp.CampaignAdController;
import com.draderia.autoeditor.appad.inapp.CampaignEventTracker;
import com.draderia.autoeditor.appad.interstitial.AdManager;
import com.draderia.autoeditor.appad.nativeads.PangleAppOpenAdManager;
import com.draderia.autoeditor.appad.nativead.NativeAdManager;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.config.ConfigStores;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.pixpay.PaywallManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.util.AppUtils;
import com.elrovan.core.app.payui.control.FlashSaleManager;
import com.elrovan.core.app.policy.PolicyActivity;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import snapix.photoeditor.photoretouch.editingapps.R;

public class AppSplashActivity extends BaseBindingActivity<LottieButtonBinding> {

    /**
     * Delays proceedAfterPolicy by one second for users who had already accepted the policies.
     */
    private final Handler handler3 = new Handler();
    /**
     * Set when the AdMob app-open ad is shown. The next onResume, after the ad closes, uses it to
     * move to MainActivity.
     */
    private boolean pendingHome = false;
    private CampaignAdController adController;

    @Override
    protected LottieButtonBinding createBinding() {
        return inflateBinding();
    }

    protected LottieButtonBinding inflateBinding() {
        return LottieButtonBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SDK setup runs before initAds, so the ad loads that follow start after it.
        AppInitializer.initSdks();
        initAds();

        int roundPx = getResources().getDimensionPixelSize(R.dimen.qd);
        RoundedCorners round = new RoundedCorners(roundPx);
        Glide.with(this)
                .load(R.drawable.cd)
                .transform(round)
                .into(binding.imageView);

        binding.secondTextView.setOnClickListener(this::onPrivacyClick);
        binding.firstTextView.setOnClickListener(this::onTermsClick);
        binding.animationView.setAnimation(R.raw.a);
        // Navigation waits for the animation to finish, because only this listener calls
        // checkAcceptedFirst.
        binding.animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.logInfo("-------  1 + 1 = 3-----------");
                checkAcceptedFirst();
            }
        });
        binding.animationView.playAnimation();
        binding.button.setOnClickListener(this::onAcceptClick);

        // These run while the animation plays, so their work starts before any navigation.
        handleDeepLink();
        initManagers();
        showPaymentPromo();
    }

    private void onPrivacyClick(View v) {
        PolicyActivity.launch(this, false);
    }

    private void onTermsClick(View v) {
        PolicyActivity.launch(this, true);
    }

    /**
     * Storing accept_first makes later launches skip the consent layout and take the delayed path
     * in checkAcceptedFirst.
     */
    private void onAcceptClick(View v) {
        binding.firstLayout.setVisibility(View.GONE);
        PhotoPrefs.getInstance().putBoolean("accept_first", true);
        proceedAfterPolicy();
    }

    private void initManagers() {
        FilterManager.instance.requestNewFilters();
        MakeUpManager.getInstance().getMakeupList();
        Logger.logCaller();
    }

    private void loadInterstitialAd() {
        // The start interstitial is skipped when the stored remote flag is false, with a missing
        // key reading true, or when the user is VIP.
        boolean shouldShow = ConfigStores.getPrefsStore().getBoolean("cam_it_start", true);
        if (!shouldShow || CoreConfig.getInstance().isVip()) {
            return;
        }
        adController = new CampaignAdController(this);
        adController.setListener(new CampaignEventTracker("it_start"));
        adController.loadHighestPriority();
    }


    private void initAds() {
        // VIP users return here, so none of the AdMob, native, interstitial, Unity or Pangle loads
        // below run for them.
        if (CoreConfig.getInstance().isVip()) {
            return;
        }
        loadInterstitialAd();
        AdMobAppOpenCache.instance.loadAd();
        NativeAdManager nativeAdManager = NativeAdManager.INSTANCE;
        nativeAdManager.loadAd(this, "nt_home");
        nativeAdManager.loadAd(this, "nt_exit");
        AdManager.instance.loadAd(this, "it_home_load");
        // The two Unity placements are requested only after initialization completes. Load
        // failures and initialization failure are ignored here.
        UnityAds.initialize(AIApplication.getInstance(), "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                UnityAds.load("it_start", new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        Logger.logVerbose("onUnityAdsAdLoaded: " + placementId);
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

                    }
                });
                UnityAds.load("it_all", new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        Logger.logVerbose("onUnityAdsAdLoaded: " + placementId);
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

                    }
                });
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {

            }
        });
        PangleAppOpenAdManager.getInstance().loadAd();
    }

    private void showPaymentPromo() {
        FlashSaleManager.getInstance().onDailyCheck();
    }

    /**
     * Only an incoming link containing snapix-cherry marks the paywall as pending. An intent
     * without data makes the toString call throw; the catch logs it and startup continues.
     */
    private void handleDeepLink() {
        try {
            Logger.logCaller();
            String deepLink = getIntent().getData().toString();
            if (deepLink.contains("snapix-cherry")) {
                PaywallManager.getInstance().setPaywallPending(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Any exception while reading the flag skips the consent step and goes straight to
     * MainActivity.
     */
    private void checkAcceptedFirst() {

        try {
            boolean accepted = PhotoPrefs.getInstance().getBoolean("accept_first", false);
            if (accepted) {
                handler3.postDelayed(this::proceedAfterPolicy, 1000);
            } else {
                binding.firstLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            goToMain();
        }
    }

    private void proceedAfterPolicy() {
        if (CoreConfig.getInstance().isVip()) {
            goToMain();
        } else {
            showInterstitialOrGoMain();
        }
    }

    private void goToMain() {
        startActivity(new Intent(AppSplashActivity.this, MainActivity.class));
        // Finishing the splash means back from MainActivity does not return to it.
        finish();
    }

    /**
     * Each ad option is tried in turn and the first one shown ends the search. With no network,
     * the Pangle and Unity attempts are skipped entirely. Pangle is given goToMain to run when it
     * is done.
     */
    private void showInterstitialOrGoMain() {
        if (AdMobAppOpenCache.instance.showAd(this)) {
            pendingHome = true;
            return;
        }
        if (!AppUtils.isNetworkConnected(this)) {
            goToMain();
            return;
        }

        boolean pangleShown = PangleAppOpenAdManager.getInstance().showAd(this, this::goToMain);
        if (pangleShown) {
            return;
        }
        // Unity is the last option. Both a failure to show and a completed show lead to
        // MainActivity, while start and click events do nothing.
        UnityAds.show(this, "it_start", new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                goToMain();
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {

            }

            @Override
            public void onUnityAdsShowClick(String placementId) {

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                goToMain();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before navigating, so a later resume cannot start MainActivity a
        // second time.
        if (pendingHome) {
            pendingHome = false;
            goToMain();
        }
    }


}
