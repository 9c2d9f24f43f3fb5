package com.draderia.autoeditor.common.config;

import android.content.Context;
import android.os.Build;

import com.draderia.autoeditor.common.entity.AppStatus;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.MmkvStore;

import java.io.InputStream;
import java.util.Date;

import org.dallator.core.util.MTEglHelper;
import org.dallator.library.application.BaseApplication;
import org.dallator.library.util.Debug.Debug;
import org.dallator.mtlab.MTAiInterface.MeituAiEngine;

/**
 * Main application configs
 */
public class AppConfig {

    /**
     * A single shared store, created lazily by getAppPreferences. Every accessor in this class
     * goes through it.
     */
    private static volatile MmkvStore preferences;
    /**
     * An in-memory bit mask for the current process only. Unlike app_session_status, it is not
     * persisted.
     */
    private static int sessionFlags;

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void saveString(String key, String value) {
        getPreferences().putString(key, value);
    }

    //判断是否为从旧版本（版本号低于104010100）升级的用户，结果只计算一次
    public static boolean checkOldBmVersion(Context context) {
        try {
            MmkvStore pref = getAppPreferences(context);
            // This key is written only on the true path, so a false result is worked out again on
            // every later call.
            if (pref.contains("is_app_old_bm_version_check")) {
                return pref.getBoolean("is_app_old_bm_version_check", false);
            }

            boolean firstRun = pref.getBoolean("IS_FIRST_RUN", true);
            int lastRunCode = pref.getInt("VERSION_CODE", 0);
            // A fresh install, or a store with no recorded version code, never counts as upgraded
            // from an old version.
            if (firstRun || lastRunCode <= 0) {
                return false;
            }

            // Also requires the private app_old_bm_version_check flag to be unset. A second stored
            // key therefore also blocks a repeat true.
            if (!isAppOldBmVersionCheck(context) && lastRunCode < 104010100) {
                pref.putBoolean("is_app_old_bm_version_check", true);
                setOldBmVersionCheck(context, true);
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    //判断距离保存的时间戳是否已超过指定天数
    public static boolean isOlderThanDays(String timestampKey, int days) {
        // A missing key reads as 0, so the gap spans the whole epoch and the result is true.
        long time = getPreferences().getLong(timestampKey, 0);
        long timeGap = System.currentTimeMillis() - time;
        // The long literal makes the product 64-bit. For days = 3 the threshold is 259,200,000 ms,
        // and a gap exactly equal to it does not count as older.
        return timeGap > days * 86400000L;
    }

    /**
     * Returns status 1 on first run, 2 after an upgrade and 0 otherwise. Returns null if reading
     * the package info or the store throws.
     */
    public static AppStatus getAppStatus(Context context, boolean bParseSmoothPreset) {
        try {
            int versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            MmkvStore prefs = getAppPreferences(context);
            AppStatus status = new AppStatus();


            if (prefs.getBoolean("IS_FIRST_RUN", true)) {

                Logger.logWarning("dev_test", "IS_FIRST_RUN=" + bParseSmoothPreset);

                // When bParseSmoothPreset is false, IS_FIRST_RUN stays true. Later calls then
                // report a first run again and overwrite FIRST_RUN_TIME.
                setFirstRunTime(context, new Date().getTime());
                cacheNewFeatureConfig();
                if (bParseSmoothPreset) {
                    prefs.putBoolean("IS_FIRST_RUN", false);
                    prefs.putInt("VERSION_CODE", versionCode);
                    setForceShowSmoothPresets(context, true);
                    setForceShowSkinFreeTips(context, false);
                }
                status.setVersion(versionCode);
                status.setStatus(1);
                return status;
            } else if (prefs.getInt("VERSION_CODE", 0) < versionCode) {
                Logger.logWarning("dev_test", "VERSION_CODE=" + versionCode);

                status.setPreviousVersion(prefs.getInt("VERSION_CODE", 0));
                // PRE_VERSION_CODE is written on every upgrade call, but VERSION_CODE advances
                // only when bParseSmoothPreset is true. Until then, each call reports the same
                // upgrade again.
                prefs.putInt("PRE_VERSION_CODE", prefs.getInt("VERSION_CODE", 0));

                status.setVersion(versionCode);
                status.setStatus(2);

                if (bParseSmoothPreset) {
                    prefs.putInt("VERSION_CODE", versionCode);
                    setForceShowSmoothPresets(context, false);
                    setForceShowSkinFreeTips(context, true);
                }

                // Arms the prompt that NewFeatureInterceptor shows once and then clears.
                setNeedShowNewFeature(context, true);
                return status;
            } else {
                Logger.logWarning("dev_test", "NORMAL_RUN");
                status.setVersion(versionCode);
                status.setStatus(0);
                return status;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Probes once and caches the result, so later calls only read KEY_GL_3_SUPPORT. A null context
     * gives false.
     */
    public static boolean checkGl3Support(Context context) {
        synchronized (AppConfig.class) {
            if (context != null) {
                MmkvStore pref = getAppPreferences(context);
                if (pref.getBoolean("KEY_SHOULD_CHECK_GL_3", true)) {
                    try {
                        final boolean isSupportGL3;
                        // API 18 and below count as unsupported without creating a GL context.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            isSupportGL3 = false;
                        } else {
                            // The nested lock on AppConfig.class is reentrant, so this call does
                            // not deadlock. The inner probe stores its own result on success. If
                            // it throws, it returns false and leaves the check flag set, so a
                            // later call probes again.
                            isSupportGL3 = isGl3Supported(context, true);
                        }
                        Logger.logWarning("AppConfig", "isGL3Support :" + isSupportGL3);
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            getAppPreferences(context).putBoolean("KEY_GL_3_SUPPORT", isSupportGL3);
                            getAppPreferences(context).putBoolean("KEY_SHOULD_CHECK_GL_3", false);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                return getAppPreferences(context).getBoolean("KEY_GL_3_SUPPORT", false);
            }
            return false;
        }
    }

    /**
     * Probes by creating a 100x100 GL context and caches the result. While KEY_SHOULD_CHECK_GL_3
     * is false, or when shouldCheck is false, it only reads the cached value, which defaults to
     * false.
     */
    public static boolean isGl3Supported(Context context, boolean shouldCheck) {
        synchronized (AppConfig.class) {
            if (context != null) {
                if (shouldCheck) {
                    MmkvStore mmkvStore = getAppPreferences(context);
                    if (mmkvStore.getBoolean("KEY_SHOULD_CHECK_GL_3", true)) {
                        try {
                            MTEglHelper mTEGLContext = new MTEglHelper();
                            mTEGLContext.createGLContext(100, 100);
                            // The SDK_INT > 18 test matches the API 18 cut-off in checkGl3Support.
                            final boolean isGl3GraphicSupport;
                            try {
                                isGl3GraphicSupport = Build.VERSION.SDK_INT > 18 && MeituAiEngine.isSupport();
                            } finally {
                                mTEGLContext.releaseGLContext();
                            }
                            getAppPreferences(context).putBoolean("KEY_GL_3_SUPPORT", isGl3GraphicSupport);
                            getAppPreferences(context).putBoolean("KEY_SHOULD_CHECK_GL_3", false);
                        } catch (Throwable th) {
                            // On a throw the check flag stays set, so a direct call to this method
                            // probes again next time.
                            Debug.logThrowable(th);
                        }
                    }
                }
                return getAppPreferences(context).getBoolean("KEY_GL_3_SUPPORT", false);
            }
            return false;
        }
    }

    /**
     * Flags are bit masks. Adding only while bits are missing keeps the sum equal to a bitwise OR
     * for single-bit flags: adding 1 and then 2 gives 3, and adding 2 again leaves 3.
     */
    public static void addSessionFlag(int flag) {
        if (isSessionFlagMissing(flag)) {
            sessionFlags += flag;
        }
    }

    public static boolean isSessionFlagMissing(int flag) {
        // True if any bit of flag is unset. For example, mask 3 with flag 6 counts as missing.
        return (sessionFlags & flag) != flag;
    }

    /**
     * This persisted status survives restarts. Subtracting only when every bit of flag is set
     * mirrors increaseSessionStatus, so repeated calls change nothing.
     */
    public static void decreaseSessionStatus(int flag) {
        if (!isSessionStatusMissing(flag)) {
            int sessionStatus = getPreferences().getInt("app_session_status", 0);
            getPreferences().putInt("app_session_status", sessionStatus - flag);
        }
    }

    public static void increaseSessionStatus(int flag) {
        if (isSessionStatusMissing(flag)) {
            int sessionStatus = getPreferences().getInt("app_session_status", 0);
            getPreferences().putInt("app_session_status", sessionStatus + flag);
        }
    }

    public static boolean isSessionStatusMissing(int flag) {
        return (getPreferences().getInt("app_session_status", 0) & flag) != flag;
    }

    /**
     * Double-checked creation keeps the first caller's application context, so the static field
     * holds no activity. Later calls ignore their context argument. A null context on the very
     * first call throws NullPointerException.
     */
    public static MmkvStore getAppPreferences(Context context) {
        if (preferences == null) {
            synchronized (AppConfig.class) {
                if (preferences == null) {
                    preferences = new MmkvStore(context.getApplicationContext(), "APP_CONFIG_NAME");
                }
            }
        }
        return preferences;
    }

    /**
     * Guarded setters here ignore a null context. Guarded getters then return their fallback
     * without touching the store.
     */
    public static void setFirstEnhanceBrushTips(Context context, boolean isFirstEnhance) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_FIRST_ENHANCE_BRUSH_TIPS", isFirstEnhance);
    }

    public static boolean isFirstEnhanceBrushTips(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_FIRST_ENHANCE_BRUSH_TIPS", true);
    }

    public static void setFirstEnhanceEraserTips(Context context, boolean isFirstEnhance) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_FIRST_ENHANCE_ERASER_TIPS", isFirstEnhance);
    }

    public static boolean isFirstEnhanceEraserTips(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_FIRST_ENHANCE_ERASER_TIPS", true);
    }

    public static void setFirstHairDyeFine(Context context, boolean isFirstHairDye) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_FIRST_HAIR_DYE_FINE", isFirstHairDye);
    }

    public static boolean isFirstHairDyeFine(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_FIRST_HAIR_DYE_FINE", true);
    }

    public static void setFirstHairDyeFineTips(Context context, boolean isFirstHairDye) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_FIRST_HAIR_DYE_FINE_TIPS", isFirstHairDye);
    }

    public static boolean isFirstHairDyeFineTips(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_FIRST_HAIR_DYE_FINE_TIPS", true);
    }
    public static void setFirstMyLookTips(Context context, boolean isFirstMyLook) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_FIRST_MYLOOK_TIPS", isFirstMyLook);
    }

    public static boolean isFirstMyLookTips(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_FIRST_MYLOOK_TIPS", true);
    }

    public static void setAdsDisabled(boolean isAdsDisabled) {
        getPreferences().putBoolean("is_ads_disable", isAdsDisabled);
    }

    /**
     * An active subscription disables ads whatever the stored flag says.
     */
    public static boolean isAdsDisabled() {
        return ProxyManager.getGate().isSubscribed() || getPreferences().getBoolean("is_ads_disable", false);
    }

    public static void setFirstSaveMykitDefault(Context context, boolean isFirst) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("is_first_save_mykit_default", isFirst);
    }

    /**
     * isFirst is returned only for a null context. Otherwise the stored value is used, with a
     * default of true.
     */
    public static boolean isFirstSaveMykitDefault(Context context, boolean isFirst) {
        if (context == null) {
            return isFirst;
        }
        return getAppPreferences(context).getBoolean("is_first_save_mykit_default", true);
    }

    public static void setMykitDefaultEditor(Context context, boolean isMykitDefault) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("mykit_default_editor", isMykitDefault);
    }

    /**
     * isDefault is returned only for a null context. Otherwise the stored value is used, with a
     * default of false.
     */
    public static boolean isMykitDefaultEditor(Context context, boolean isDefault) {
        if (context == null) {
            return isDefault;
        }
        return getAppPreferences(context).getBoolean("mykit_default_editor", false);
    }

    /**
     * Unlike most accessors, these pass the context straight to getAppPreferences with no null
     * guard.
     */
    public static void setFirstSavePremiumBm(Context context, boolean isFirst) {
        getAppPreferences(context).putBoolean("first_save_premium_bm", isFirst);
    }

    public static boolean isFirstSavePremiumBm(Context context) {
        return getAppPreferences(context).getBoolean("first_save_premium_bm", true);
    }

    public static void setFirstEnterPremiumBm(Context context, boolean isFirst) {
        getAppPreferences(context).putBoolean("first_enter_premium_bm", isFirst);
    }

    public static boolean isFirstEnterPremiumBm(Context context) {
        return getAppPreferences(context).getBoolean("first_enter_premium_bm", true);
    }

    private static void setOldBmVersionCheck(Context context, boolean isVersion21) {
        getAppPreferences(context).putBoolean("app_old_bm_version_check", isVersion21);
    }

    private static boolean isAppOldBmVersionCheck(Context context) {
        return getAppPreferences(context).getBoolean("app_old_bm_version_check", false);
    }

    public static void setEditSculptTab(Context context, int tab) {
        getAppPreferences(context).putInt("app_edit_sculpt_tab", tab);
    }

    public static int getEditSculptTab(Context context) {
        return getAppPreferences(context).getInt("app_edit_sculpt_tab", 0);
    }

    public static void setOpenAppLocation(Context context, String location) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putString("OPEN_APP_GET_LOCATION", location);
    }

    public static void setOpenAppLocationCode(Context context, String code) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putString("OPEN_APP_GET_LOCATION_CODE", code);
    }

    public static String getOpenAppLocationCode(Context context) {
        if (context == null) {
            return null;
        }
        return getAppPreferences(context).getString("OPEN_APP_GET_LOCATION_CODE", null);
    }

    public static void setPraiseValue(Context context, int praiseValue) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putInt("SHOW_PRAISE_VALUE", praiseValue);
    }

    private static void setFirstRunTime(Context context, long firstRunTime) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putLong("FIRST_RUN_TIME", firstRunTime);
    }

    /**
     * With no recorded first run, or a null context, this returns the current time, so callers see
     * an age of about zero.
     */
    public static long getFirstRunTime(Context context) {
        if (context == null) {
            return new Date().getTime();
        }
        return getAppPreferences(context).getLong("FIRST_RUN_TIME", new Date().getTime());
    }

    public static void saveTimestamp(String key) {
        getPreferences().putLong(key, System.currentTimeMillis());
    }

    public static boolean setShowCamGuide(Context context, boolean isShowCamGuide) {
        return getAppPreferences(context).putBoolean("IS_SHOW_CAM_GUIDE_0", isShowCamGuide);
    }

    public static boolean isShowCamGuide(Context context) {
        return getAppPreferences(context).getBoolean("IS_SHOW_CAM_GUIDE_0", false);
    }

    public static void setUserFromAsia(Context context, boolean isUserFromAsia) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_USER_FROM_ASIA", isUserFromAsia);
    }

    public static boolean isUserFromAsia(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_USER_FROM_ASIA", false);
    }

    public static void setUserAreaInit(Context context, boolean isUserAreaInit) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_USER_AREA_INIT", isUserAreaInit);
    }

    public static boolean isUserAreaInit(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_USER_AREA_INIT", false);
    }

    public static void saveBoolean(Context context, String key, boolean isAppQuickStart) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean(key, isAppQuickStart);
    }

    /**
     * Reads the store through the application instance, so callers need no context of their own.
     */
    public static MmkvStore getPreferences() {
        return getAppPreferences(BaseApplication.getApplication());
    }

    public static void setLanguageSetting(Context context, int languageSetting) {
        getAppPreferences(context).putInt("app_language_settings", languageSetting);
    }

    public static void setPurchaseUnlocked(Context context, String goodsId, boolean isUnlocked) {
        // The goods id is appended to the key, so a null id produces the key
        // "sp_pucrchase_unlock:null".
        getAppPreferences(context).putBoolean("sp_pucrchase_unlock:" + goodsId, isUnlocked);
    }

    public static void setImageFirstSaveShare(Context context, boolean isImageFirstSaveShare) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_THE_IMAGE_FIRST_SAVE_SHARE", isImageFirstSaveShare);
    }

    public static void setForceShowSkinFreeTips(Context context, boolean bShow) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_FORCE_SHOW_SKIN_FREE_TIPS", bShow);
    }

    public static boolean isForceShowSkinFreeTips(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_FORCE_SHOW_SKIN_FREE_TIPS", true);
    }

    /**
     * Ignores its argument and reads through getPreferences.
     */
    public static boolean isFirstRun(Context context) {
        return getPreferences().getBoolean("IS_FIRST_RUN", true);
    }

    public static void setForceShowSmoothPresets(Context context, boolean bShow) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_FORCE_SHOW_SMOOTH_PRESETS", bShow);
    }

    public static boolean isForceShowSmoothPresets(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("IS_FORCE_SHOW_SMOOTH_PRESETS", false);
    }

    public static void setNeedShowNewFeature(Context context, boolean bShow) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("need_show_new_feature", bShow);
    }

    public static boolean isNeedShowNewFeature(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("need_show_new_feature", false);
    }

    public static void setFeatureOnboardingOpened(Context context, boolean isOpened) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("feature_onboarding_opened", isOpened);
    }

    public static boolean isFeatureOnboardingOpened(Context context) {
        if (context == null) {
            return false;
        }
        return getAppPreferences(context).getBoolean("feature_onboarding_opened", false);
    }

    public static void setShowSubscribeMoreScroller(Context context, boolean isShowSubscribeScollerPopup) {
        getAppPreferences(context).putBoolean("is_show_subscribe_more_scroller", isShowSubscribeScollerPopup);
    }

    public static boolean isShowSubscribeMoreScroller(Context context) {
        return getAppPreferences(context).getBoolean("is_show_subscribe_more_scroller", true);
    }

    public static void setNeedDelayInitSegmentModel(Context context, boolean bNeed) {
        if (context == null) {
            return;
        }
        getAppPreferences(context).putBoolean("IS_NEED_DELAY_INIT_SEGMENT_MODEL", bNeed);
    }

    public static boolean isNeedDelayInitSegmentModel(Context context) {
        if (context == null) {
            return false;
        }
        return AppConfig.getAppPreferences(context).getBoolean("IS_NEED_DELAY_INIT_SEGMENT_MODEL", false);
    }

    public static void setNeedDelayInitWebview(Context context, boolean bNeed) {
        if (context == null) {
            return;
        }
        AppConfig.getAppPreferences(context).putBoolean("IS_NEED_DELAY_INIT_WEBVIEW", bNeed);
    }

    public static void setNeedDelayInitMopub(Context context, boolean bNeed) {
        if (context == null) {
            return;
        }
        AppConfig.getAppPreferences(context).putBoolean("IS_NEED_DELAY_INIT_MOPUB", bNeed);
    }

    public static boolean isNeedDelayInitMopub(Context context) {
        if (context == null) {
            return false;
        }
        return AppConfig.getAppPreferences(context).getBoolean("IS_NEED_DELAY_INIT_MOPUB", false);
    }

    public static void setNeedDelayInitBackgroundResource(Context context, boolean bNeed) {
        if (context == null) {
            return;
        }
        AppConfig.getAppPreferences(context).putBoolean("IS_NEED_DELAY_INIT_BACKGROUND_RESOURCE", bNeed);
    }

    public static boolean isNeedDelayInitBackgroundResource(Context context) {
        if (context == null) {
            return false;
        }
        return AppConfig.getAppPreferences(context).getBoolean("IS_NEED_DELAY_INIT_BACKGROUND_RESOURCE", false);
    }

    /**
     * An unknown key and a null context both read as enabled.
     */
    public static boolean isBooleanEnabled(Context context, String key) {
        if (context == null) {
            return true;
        }
        return getAppPreferences(context).getBoolean(key, true);
    }
    //支持容错
    public static void cacheNewFeatureConfig() {
        try {
            // Failures such as a missing asset are logged and leave any previously cached config
            // unchanged.
            InputStream open = AppContextHolder.getAppContext().getAssets().open("new_feature/new_feature_config_update.json");
            String json = FileHelper.readString(open);
            getPreferences().putString("ASSETS_NEWFEATURE_CONFIG", json);
        } catch (Exception e) {
            Logger.logException("AppConfig", e);
        }
    }
}
