/*
 * Launch activity that sets up the app, may show a cached splash ad image, counts sessions, and
 * then routes the user on. onCreate runs setupViews, which reports analytics, loads the banner
 * cache, shows the splash ad and queues a 3-second timeout message when an ad is shown. After
 * that, handleLaunch counts the session and, on a fresh start only, calls routeFromSplash. Routing
 * goes either to the onboarding guide for a result or to goToNextPage, which may open GDPR
 * protocol or consent screens for a result. onActivityResult and the timeout message (through the
 * weakly held handler) continue the flow until home is opened and this activity finishes.
 */
package com.draderia.autoeditor.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.advert2.WaterfallAdLoader;
import com.draderia.autoeditor.advert2.AdSpConfig;
import com.draderia.autoeditor.advert2.AdSplashManager;
import com.draderia.autoeditor.advert2.AdWaterfallManager;
import com.draderia.autoeditor.analytics2.UserPropertyReporter;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.common.entity.AppStatus;
import com.draderia.autoeditor.common.ui.widget.HomeBannerManager;
import com.draderia.autoeditor.gdpr.GdprConfig;
import com.draderia.autoeditor.gdpr.GdprManager;
import com.draderia.autoeditor.gdpr.ProtocolData;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.AppInitializer;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import org.dallator.library.locale.DensityUtils;

import java.lang.ref.WeakReference;

public class StartupActivity extends FragmentActivity {
    private String TAG = StartupActivity.class.getSimpleName();

    private ViewStub splashStub;
    private ImageView splashImage;
    private ImageView logoImage;

    /**
     * Loaded in setupViews before showSplashAd and routeFromSplash read it. Status 1 and status 2
     * choose the first-install and ad branches there.
     */
    public AppStatus appStatus;
    /**
     * Set as a side effect of isSplashAdValid and reset to empty when the cached ad has expired. A
     * non-empty value after showSplashAd means an ad is on screen.
     */
    private String splashAdUrl;
    /**
     * Request code for the onboarding guide, handled in onActivityResult by moving on with
     * goToNextPage.
     */
    private final int featureGuideCode = 0x100;
    /**
     * What value of the delayed timeout message; removing it stops the timer from routing a second
     * time.
     */
    private final int nextPageMessage = 0x101;
    private Handler handler = new StartupHandler(this);
    private long launchTime = 0;

    /**
     * Extra passed on to home when it is not empty. It is read only at the end of setupViews,
     * after the splash ad has been handled.
     */
    String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system reports that this launch brought an existing task to the front, this
        // instance closes at once and runs none of the startup flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        launchTime = System.currentTimeMillis();
        AppInitializer.getInstance().initialize(this, false);
        // The layout has to be set before setupViews, because setupViews looks up views in it.
        setContentView(LayoutRes.activity_startup);
        setupViews();
        handleLaunch(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app's locale so resources and language tags use it.
        Context context = LocaleUtils.attachLocale(newBase);
        super.attachBaseContext(context);
    }

    private void setupViews() {
        initAnalytics();
        logoImage = findViewById(IdRes.iv_logo);
        splashStub = this.findViewById(IdRes.vs_splash_ad);
        appStatus = AppConfig.getAppStatus(this, false);
        initAdManager();
        showSplashAd();
        // The 3000 ms timeout is queued only when a splash ad is being shown, so the ad stays up
        // for at least that long on the GDPR path.
        if (!TextUtils.isEmpty(splashAdUrl)) {
            handler.sendEmptyMessageDelayed(nextPageMessage, 3000);
        }
        link = getIntent().getStringExtra("link");
    }

    private void handleLaunch(Bundle savedInstanceState) {
        trackAppSession(getApplicationContext());
        // A recreated activity with saved state does not route again, which avoids launching a
        // second screen.
        if (null == savedInstanceState) {
            routeFromSplash();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logWarning("ymc_test", "StartupActivity onActivityResult=" + requestCode);
        switch (requestCode) {
            // After the consent screen this always routes home and finishes, whatever the result
            // code.
            case 4081:
                if (!TextUtils.isEmpty(link)) {
                    Navigator.openHomeWithExtra(this, "link", link);
                } else {
                    Navigator.showSplashOrHome(this);
                }
                finish();
                break;
            case 241:
                // After the protocol screen it routes only when resultCode is 200, but it finishes
                // in every case.
                if (resultCode == 200) {
                    if (!TextUtils.isEmpty(link)) {
                        Navigator.openHomeWithExtra(this, "link", link);
                    } else {
                        Navigator.showSplashOrHome(this);
                    }
                }
                finish();
                break;
            case featureGuideCode:
                goToNextPage();
                break;
        }
    }

    /**
     * Every cached splash key is suffixed with the language tag, so each language keeps its own ad
     * and only the current one is cleared.
     */
    private void clearSplashAdCache(String languageTag) {
        AppConfig.getPreferences().remove("splash_ad_end_time" + languageTag);
        AppConfig.getPreferences().remove("splash_ad_replace_ad" + languageTag);
        AppConfig.getPreferences().remove("splash_ad_url" + languageTag);
    }

    private void initAdManager() {
        HomeBannerManager.getInstance().loadFromCache(() -> {
        });
    }

    public static void trackAppSession(Context context) {
        // Runs on a background executor, so the AB config, the waterfall setup and the session
        // counter update never block launch.
        ThreadPoolManager.getCachedExecutor().execute(() -> {
            initPreloadConfig(context);
            AdWaterfallManager.getInstance().initWaterfall(WaterfallAdLoader.ConfigSource.Save, "");
            long lastTime = AdSpConfig.instance().getSpConfig()
                    .getLong("show_interstitial_time", 0L);

            long now = System.currentTimeMillis();
            // 距上次展示插屏超过24小时则累加会话次数
            if (now - lastTime > 24 * 60 * 60 * 1000L) {
                int lastSessionTimes = AdSpConfig.instance().getSpConfig().getInt("app_session_times", 0);
                lastSessionTimes++;
                AdSpConfig.instance().getSpConfig().putInt("app_session_times", lastSessionTimes);
            }
        });
    }

    /**
     * The end time is compared against the current time in seconds, so it must be stored as epoch
     * seconds. This method also sets splashAdUrl, and showSplashAd relies on that.
     */
    private boolean isSplashAdValid(String languageTag) {
        long endTime = AppConfig.getPreferences().getLong("splash_ad_end_time" + languageTag, 0L);
        splashAdUrl = AppConfig.getPreferences().getString("splash_ad_url" + languageTag, "");
        return endTime > System.currentTimeMillis() / 1000 && StringUtils.isValid(splashAdUrl);
    }

    private void showSplashAd() {
        String languageTag = LocaleUtils.getLanguageTag(this);

        boolean isFreeUser = appStatus.getStatus() == 1;
        boolean isSplashAdValid = isSplashAdValid(languageTag);
        if (!isSplashAdValid) {
            clearSplashAdCache(languageTag);
            splashAdUrl = "";
        }

        // Status 1 turns off the splash ad manager whether or not a cached ad image exists.
        if (isFreeUser) {
            AdSplashManager.INSTANCE.setEnabled(false);
        }

        if (isSplashAdValid && !TextUtils.isEmpty(splashAdUrl)) {
            splashImage = (ImageView) splashStub.inflate();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) splashImage.getLayoutParams();
            // The width is the screen width minus 32 dp and the height is four thirds of it.
            // Dividing before multiplying drops the remainder, so a width of 1000 px gives 333 * 4
            // = 1332 px.
            params.width = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 32);
            params.height = (params.width / 3) * 4;
            splashImage.setLayoutParams(params);
            // The logo is hidden only when the ad image replaces it.
            logoImage.setVisibility(View.GONE);
            ImageManager.getInstance().load(this, splashImage, splashAdUrl);
            splashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringValidator.validate("splash_click");
                }
            });
        }
    }

    private static void initPreloadConfig(Context context) {
        AbTestConfig abTestConfig = new AbTestConfig();
        abTestConfig.init(context);
    }

    private void initAnalytics() {
        UserPropertyReporter.reportStartupProperties(this);
    }

    private void routeFromSplash() {
        // Status 1 or 2 resets the praise value, sets up picture quality and marks a first install
        // or update; any other status clears that flag.
        if (appStatus.getStatus() == 1 || appStatus.getStatus() == 2) {
            AppConfig.setPraiseValue(this, 0);
            ImageConfig.initPictureQuality(this);
            AppConfig.getPreferences().putBoolean("IS_FIRST_INSTALL_OR_UPDATE", true);
        } else {
            AppConfig.getPreferences().putBoolean("IS_FIRST_INSTALL_OR_UPDATE", false);
        }


        // Only status 1 creates the launcher shortcut, sets the popular-feature intro flag and
        // disables ads; every other status enables ads.
        if (appStatus.getStatus() == 1) {
            AppTools.createShortcut(getBaseContext(), StartupActivity.class);
            AppConfig.getPreferences().putBoolean("Introduce_popular_feature", true);
            AppConfig.setAdsDisabled(true);
        } else {
            AppConfig.setAdsDisabled(false);
        }

        // The guide opens for status 1 or while the onboarding flag is unset;
        // FeatureGuideActivity.initData sets that flag. The pending timeout is removed so the
        // splash timer cannot route while the guide is open.
        if (appStatus.getStatus() == 1 || !AppConfig.isFeatureOnboardingOpened(this)) {
            Logger.logWarning(TAG, "toFeatureGuideActivity status :" + appStatus.getStatus() + ", isFeatureOnboardingOpened :" + AppConfig.isFeatureOnboardingOpened(this));
            handler.removeMessages(nextPageMessage);
            Navigator.openCommonForResult(this, featureGuideCode);
        } else {
            goToNextPage();
        }

    }

    private void goToNextPage() {
        // On the GDPR path, a protocol update goes straight to the protocol screen. Otherwise, if
        // the splash timeout is still pending, this returns and leaves the timer to route. Without
        // GDPR, home opens at once and this activity finishes.
        if (GdprManager.isGdprRequired()) {
            ProtocolData protocolData = GdprManager.checkProtocolUpdate(this);
            if (null != protocolData) {
                onProtocolChecked(protocolData);
            } else {
                if (handler.hasMessages(nextPageMessage)) {
                    return;
                }
                Logger.logWarning(TAG, "toNextPage no gdpr");
                onProtocolChecked(null);
            }
        } else {
            if (TextUtils.isEmpty(link)) {
                Navigator.startHomeActivity(this);
            } else {
                Navigator.openHomeWithExtra(this, "link", link);
            }
            finish();
        }
    }

    /**
     * Only nextPageMessage is handled, and it continues as if there were no protocol update.
     */
    protected void onTimeout(Message msg) {
        switch (msg.what) {
            case nextPageMessage:
                Logger.logWarning(TAG, "toNextPage null");
                onProtocolChecked(null);
                break;
        }
    }

    /**
     * Removing the timeout first stops the delayed message from calling this a second time. The
     * order of checks is: protocol data opens screen 241, a needed consent opens screen 4081, and
     * anything else opens home and finishes.
     */
    public void onProtocolChecked(ProtocolData protocolData) {
        handler.removeMessages(nextPageMessage);
        if (protocolData != null) {
            Navigator.openGdprProtocolForResult(this, protocolData, 241);
        } else if (GdprConfig.getInstance().isProtocolUpdateRequired(appStatus)) {
            Navigator.openGdprConsentForResult(this, 4081);
        } else {
            if (TextUtils.isEmpty(link)) {
                Navigator.showSplashOrHome(this);
            } else {
                Navigator.openHomeWithExtra(this, "link", link);
            }
            finish();
        }
    }


    /**
     * Holds the activity weakly so a queued delayed message does not keep a closed activity in
     * memory. Messages that arrive after the activity is gone or finishing are dropped.
     */
    private static class StartupHandler extends Handler {
        private final WeakReference<StartupActivity> activity;

        public StartupHandler(StartupActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartupActivity startup = activity.get();
            if (null == startup || startup.isFinishing()) {
                return;
            }

            startup.onTimeout(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every queued message and callback is removed so nothing routes after destruction, and
        // the cached splash ad is released.
        handler.removeCallbacksAndMessages(null);
        AdSplashManager.INSTANCE.clearSplashAd();
    }
}
