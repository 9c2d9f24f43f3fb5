/*
 * Shows an app-open ad when the observed lifecycle reaches ON_START. A cached AdMob app-open ad is
 * tried first, and an in-house campaign shown through CampaignAdController is the fallback. The
 * activity callbacks record the current activity and the Application, and the lifecycle handler
 * and the loading code read both. Nothing is shown for premium users, when the "k_camp_open_ad"
 * preference is false, or within 30 minutes of the last campaign shown. When the campaign path
 * cannot show, it builds a fresh controller and loads a random campaign for the next start.
 */
package com.draderia.autoeditor.appad.inapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.appad.appopen.AdMobAppOpenCache;
import com.draderia.autoeditor.config.PrefsConfigStore;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.MainActivity;

public class AGOpenAd implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private Application application;
    private Activity currentActivity;
    private CampaignAdController campaignController;
    /**
     * Wall-clock time of the last successful campaign show. It starts at 0, so the first ON_START
     * passes the 30-minute check. Only the campaign path sets it; an AdMob show does not.
     */
    private long lastShownTime;


    /**
     * Reads application, which stays null until onActivityStarted has run at least once.
     */
    public void loadAd() {
        try {
            if (!PrefsConfigStore.getInstance(application).getBoolean("k_camp_open_ad", true))
                return;

            if (CoreConfig.getInstance().isPremium())
                return;

            // Each call replaces the previous controller. Its listener loads a new random campaign
            // whenever one closes, so one is ready for the next start.
            campaignController = new CampaignAdController(application);
            campaignController.setListener(new CampaignEventTracker("it_open"){
                @Override
                public void onClose() {
                    super.onClose();
                    if (campaignController == null)
                        return;
                    Logger.logVerbose("Load ad");
                    campaignController.loadRandomCampaign();
                }
            });
            campaignController.loadRandomCampaign();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAdIfNeeded() {
        try {
            if (CoreConfig.getInstance().isPremium())
                return;

            // The AdMob cache comes first; when it shows an ad, the preference check and the
            // campaign path are skipped.
            if (AdMobAppOpenCache.instance.showAd(currentActivity)) {
                return;
            }

            if (!PrefsConfigStore.getInstance(application).getBoolean("k_camp_open_ad", true))
                return;

            // A failed show, or a controller not yet created, leads to loadAd so that a campaign
            // is available on a later start.
            if (campaignController != null && campaignController.show()) {
                lastShownTime = System.currentTimeMillis();
            } else
                loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        application = activity.getApplication();

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference whichever activity is destroyed; onStart does nothing until another
        // activity starts or resumes.
        this.currentActivity = null;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        try {
            if (currentActivity == null) {
                return;
            }
            // 30 * 60000 is 1,800,000 ms; for example, a campaign shown 20 minutes ago (1,200,000
            // ms) makes this return.
            if (System.currentTimeMillis() - lastShownTime < 30 * 60000L) {
                Logger.logVerbose("Skip show ad");
                return;
            }
            // Only MainActivity, or activities whose local class name contains
            // "com.draderia.", qualify.
            if (currentActivity instanceof MainActivity || currentActivity.getLocalClassName().contains("com.draderia.")) {
                showAdIfNeeded();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
