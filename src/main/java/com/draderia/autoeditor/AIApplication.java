/*
 * Sets up the process at start: per-process WebView data directories, image loading, config
 * storage, Firebase and remote config, ads, in-app messages and billing. These run in separate try
 * blocks, so a failure in one block does not stop the rest of onCreate. The application also
 * tracks the most recently started activity, so it can show an app-open ad there when the process
 * returns to the foreground. Memory callbacks reach the image manager only in the main process.
 */
package com.draderia.autoeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.draderia.autoeditor.appad.AdsBootstrap;
import com.draderia.autoeditor.appad.appopen.AppOpenAdController;
import com.draderia.autoeditor.appad.interstitial.AdManager;
import com.draderia.autoeditor.appad.SourceTracker;
import com.draderia.autoeditor.config.MmkvConfigStore;
import com.draderia.autoeditor.config.RemoteConfigLoader;
import com.draderia.autoeditor.helper.ImageHelper;
import com.draderia.autoeditor.inappmessage.InappMessageManager;
import com.draderia.autoeditor.pixpay.BillingInitializer;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.app.AppSplashActivity;
import com.elrovan.core.app.payui.control.FlashSalePrefs;

import org.dallator.library.application.BaseApplication;

public class AIApplication extends BaseApplication
        implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    // 当前应用的 Activity
    private Activity currentActivity;
    // 当前是否为主进程
    private boolean mainProcess;
    // App Open 广告管理器
    private AppOpenAdController appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // From Android P, processes of one app cannot share a WebView data directory, so any
            // process whose name differs from the package name gets its own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String myprocessName = getProcessName(this);
                if (!getPackageName().equals(myprocessName)) {
                    WebView.setDataDirectorySuffix(myprocessName);
                }
            }
            SourceTracker.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception here skips the rest of this block. For example, a failure in
        // ImageHelper.load leaves config, Firebase, ads and messages uninitialized. FirebaseApp is
        // initialized before the fetch that hands back a FirebaseRemoteConfig.
        try {
            ImageHelper.load(this);
            MmkvConfigStore.initialize(this);
            com.google.firebase.FirebaseApp.initializeApp(this);

            RemoteConfigLoader.getInstance(this).fetchConfig(AIApplication::onRemoteConfigReady);

            AdsBootstrap.initAds(this);
            InappMessageManager messageManager = new InappMessageManager(this);
            messageManager.initFaceCenter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try blocks, so activity tracking and the foreground hook are set up
        // even when SDK setup fails. The observer is added before the controller exists, which is
        // why onStart null-checks appOpenAdManager.
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdController();

        try {
            BillingInitializer.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FlashSalePrefs.init();
    }

    private static void onRemoteConfigReady(
            com.google.firebase.remoteconfig.FirebaseRemoteConfig config) {
        Logger.logInfo("remote success");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.logInfo("onLowMemory");
        if (mainProcess) {
            ImageManager.getInstance().onLowMemory(this);
        }
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. It returns
     * null when ActivityManager is unavailable or no entry matches, and an empty string when an
     * exception is thrown, for example on a null process list.
     */
    public String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if(mActivityManager == null){
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.logInfo("onTrimMemory level:" + level);
        if (mainProcess) {
            ImageManager.getInstance().onTrimMemory(this, level);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
        // attachBaseContext runs before onCreate, so mainProcess is set before any memory callback
        // can read it.
        mainProcess = ClickGuard.isMainProcess(base);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        Logger.logWarning("ad Core Application onStart");
        // 显示应用开启广告
        if (currentActivity == null || currentActivity instanceof AppSplashActivity) {
            // No app-open ad is shown before any activity has started or while the splash activity
            // is current.
            Logger.logWarning("ad activity");
            return;
        }
        // isAdShowing is true whenever AdManager reports any ad ready, and then the app-open ad is
        // skipped.
        if (isAdShowing()) {
            Logger.logWarning("ad is showing");
            return;
        }
        if (currentActivity == null || appOpenAdManager == null) {
            return;
        }
        Logger.logWarning("ad showAdIfAvailable");

        appOpenAdManager.showAd(currentActivity);
    }

    private boolean isAdShowing() {
        if (AdManager.instance.isAnyReady()) return true;
        return false;
    }

    /**
     * Of the activity callbacks, only onActivityStarted does any work; the others are empty
     * because the interface requires them.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Overwritten on every start and never cleared, so it holds the most recently started
        // activity, which onStart uses as the ad's host.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Calls reloadAd on the controller, not showAd. It does nothing if onCreate has not yet
     * created the controller.
     */
    public void showAppOpenAd(Activity activity) {
        if (appOpenAdManager != null) {
            appOpenAdManager.reloadAd(activity);
        }
    }
}
