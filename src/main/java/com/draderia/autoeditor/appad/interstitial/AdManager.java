/*
 * Routes interstitial requests between three AdMob handlers and a Unity Ads fallback. One shared
 * instance, also exposed as INSTANCE, builds the handler map keyed by load key. loadAd starts a
 * handler's load when remote config enables AdMob for that key. showPlacement checks ad-free
 * state, network, and the placement's timing and active flag before showing that handler's loaded
 * ad. When AdMob is off for the placement or its handler has nothing loaded, Unity placement
 * "it_all" is shown instead; in the early-return paths the close callback runs at once, otherwise
 * it runs when the shown ad ends.
 */
package com.draderia.autoeditor.appad.interstitial;

import android.app.Activity;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.config.PlacementModel;
import com.draderia.autoeditor.config.RemoteConfigLoader;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.util.AppUtils;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Interstitial ad manager.
 * Handlers are named "it_home_load", "it_camera_load", "it_edit_photo_load".
 */
public class AdManager {
    /**
     * Built eagerly when the class loads, so the three handlers exist before any screen calls in.
     */
    public static final AdManager instance = new AdManager();

    /**
     * The same shared instance, under the name the screens use.
     */
    public static final AdManager INSTANCE = instance;

    /**
     * HashMap, so showAny walks the handlers in no defined order.
     */
    private final Map<String, BaseInterstitialAd> handlers = new HashMap<>();
    /**
     * Set only by the Unity fallback listener, to report a Unity interstitial that is on screen.
     */
    private boolean adShowing = false;

    public AdManager() {
        handlers.put("it_home_load", new HomeInterstitialAd());
        handlers.put("it_camera_load", new CameraInterstitialAd());
        handlers.put("it_edit_photo_load", new EditPhotoInterstitialAd());
    }

    /**
     * Shows the first loaded handler found and returns true; with none loaded, the callback runs
     * at once and the result is false.
     */
    public boolean showAny(Activity activity, AdCloseCallback callback) {
        for (String key : handlers.keySet()) {
            BaseInterstitialAd ad = handlers.get(key);
            if (ad != null && ad.isLoaded()) {
                ad.show(activity, callback);
                return true;
            }
        }
        if (callback != null) callback.onAdClose();
        return false;
    }

    /**
     * True while any AdMob handler or the Unity fallback is on screen; if a handler key is
     * missing, requireNonNull throws, and the exception is caught, giving false.
     */
    public boolean isAnyReady() {
        try {
            return Objects.requireNonNull(handlers.get("it_home_load")).isShowing()
                    || Objects.requireNonNull(handlers.get("it_camera_load")).isShowing()
                    || Objects.requireNonNull(handlers.get("it_edit_photo_load")).isShowing()
                    || adShowing;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isAnyLoaded() {
        for (BaseInterstitialAd ad : handlers.values()) {
            if (ad.isLoaded()) return true;
        }
        return false;
    }

    /**
     * The key is both the remote placement key and the handler key, for example "it_home_load". A
     * handler that is already loaded or loading is left alone, so repeated calls do not restart a
     * request.
     */
    public void loadAd(Activity activity, String key) {
        if (CoreConfig.getInstance().isAdFree()) return;
        PlacementModel model = RemoteConfigLoader.getInstance().getPlacement(key);
        if (model == null || !model.isEnableAdMob()) {
            Logger.logInfo("Placement is disable");
            return;
        }
        BaseInterstitialAd ad = handlers.get(key);
        if (ad != null && !ad.isLoaded() && !ad.isLoading()) {
            Logger.logInfo("native load ad at " + key);
            ad.load(activity);
        }
    }

    public boolean showPlacement(
            Activity activity,
            String handlerKey,
            String groupKey,
            String when,
            String defaultKey,
            AdCloseCallback callback
    ) {
        // With no activity, ad-free mode or no network, the callback runs immediately and false is
        // returned.
        if (activity == null || CoreConfig.getInstance().isAdFree() || !AppUtils.isNetworkConnected(activity)) {
            if (callback != null) callback.onAdClose();
            return false;
        }

        PlacementModel model = RemoteConfigLoader.getInstance()
                .getPlacementOrDefault(groupKey, defaultKey, true);

        // The placement's timing must match the request: a model saying "after" rejects a "before"
        // call, running the callback and returning false.
        if (!model.getWhen().equals(when) || !model.isActive()) {
            if (callback != null) callback.onAdClose();
            return false;
        }

        BaseInterstitialAd ad = handlers.get(handlerKey);

        // An AdMob-disabled placement, an unknown handler key or an unloaded handler all fall
        // through to Unity.
        if (!model.isEnableAdMob() || ad == null || !ad.isLoaded()) {
            // Fall back to the Unity Ads interstitial.
            UnityAds.show(activity, "it_all", new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    if (callback != null) callback.onAdClose();
                    adShowing = false;
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    // Marks the Unity ad as showing, which isAnyReady reports.
                    adShowing = true;
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    adShowing = true;
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    if (callback != null) callback.onAdClose();
                    adShowing = false;
                }
            });
            // Returns true as soon as the Unity show is requested; the callback waits for its
            // failure or completion.
            return true;
        }

        // The handler is loaded here, so show displays it and the callback waits for dismissal.
        return ad.show(activity, callback);
    }

    /**
     * Each wrapper fixes the handler key and timing, passing the caller's group and default keys
     * through.
     */
    public boolean showHomeBefore(Activity activity, String groupKey, String defaultKey, AdCloseCallback callback) {
        return showPlacement(activity, "it_home_load", groupKey, "before", defaultKey, callback);
    }

    public boolean showHomeAfter(Activity activity, String groupKey, String defaultKey, AdCloseCallback callback) {
        return showPlacement(activity, "it_home_load", groupKey, "after", defaultKey, callback);
    }

    public boolean showCameraAfter(Activity activity, String groupKey, String defaultKey, AdCloseCallback callback) {
        return showPlacement(activity, "it_camera_load", groupKey, "after", defaultKey, callback);
    }

    public boolean showEditBefore(Activity activity, String groupKey, String defaultKey, AdCloseCallback callback) {
        return showPlacement(activity, "it_edit_photo_load", groupKey, "before", defaultKey, callback);
    }

    public boolean showEditAfter(Activity activity, String groupKey, String defaultKey, AdCloseCallback callback) {
        return showPlacement(activity, "it_edit_photo_load", groupKey, "after", defaultKey, callback);
    }

    /**
     * A placement key such as "it_camera" is shown from the AdMob handler loaded under
     * "it_camera_load"; a placement without a handler of its own goes to the Unity fallback. With
     * no remote placement, the placement shows at the given time.
     */
    public boolean showInterstitial(Activity activity, String placement, String when, AdCloseCallback callback) {
        // For example, ("it_camera", "after") uses handler "it_camera_load", group "it_camera" and
        // default key "after".
        return showPlacement(activity, placement + "_load", placement, when, when, callback);
    }

    public boolean showAd(Activity activity, String placement, String when, AdCloseCallback callback) {
        return showInterstitial(activity, placement, when, callback);
    }

    /**
     * Loads the handler of the placement; the callback runs when a later show closes.
     */
    public void loadAd(Activity activity, String placement, String when, AdCloseCallback callback) {
        // For example, placement "it_home" loads the handler "it_home_load".
        loadAd(activity, placement + "_load");
    }

    /**
     * Shows whichever interstitial is loaded, then runs the callback; without one it runs at once.
     */
    public boolean runAfterAd(Activity activity, AdCloseCallback callback) {
        return showAny(activity, callback);
    }

    /**
     * Static entry points used by the camera screen.
     */
    public static class InterstitialAd2 {

        public static void load(Activity activity, String key) {
            instance.loadAd(activity, key);
        }

        /**
         * Same path as showInterstitial on the shared instance.
         */
        public static boolean show(Activity activity, String placement, String when, AdCloseCallback callback) {
            return instance.showInterstitial(activity, placement, when, callback);
        }

        /**
         * Reports whether an ad is on screen, through isAnyReady.
         */
        public static boolean isShowing() {
            return instance.isAnyReady();
        }
    }

    /**
     * Runs once an interstitial closes, or at once when none is shown.
     */
    public interface AdCloseCallback {
        void onAdClose();
    }
}
