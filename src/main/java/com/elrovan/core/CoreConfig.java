package com.elrovan.core;

import android.content.Context;

import com.elrovan.core.app.PhotoPrefs;

import org.dallator.library.application.BaseApplication;

/**
 * App-wide settings: the application context, the names used for saved files and the premium
 * state. Every premium answer is the purchase flag that billing writes to PhotoPrefs.
 */
public final class CoreConfig {

    private static final CoreConfig INSTANCE = new CoreConfig();

    /**
     * Saved images are named "<prefix>_<time>" and kept in a folder of the same name.
     */
    private static final String APP_NAME = "Snapix";

    // same support address as common.asset.MailUtils
    private static final String FEEDBACK_EMAIL = "support@mail-helpdesk.example";

    private CoreConfig() {
    }

    public static CoreConfig getInstance() {
        return INSTANCE;
    }

    public static CoreConfig getConfig() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return BaseApplication.getApplication();
    }

    public Context getContext() {
        return getAppContext();
    }

    public String getFeedbackEmail() {
        return FEEDBACK_EMAIL;
    }

    public String getPrefix() {
        return APP_NAME;
    }

    public String getFileNamePrefix() {
        return APP_NAME;
    }

    public String getAppFolderName() {
        return APP_NAME;
    }

    public boolean isPremium() {
        return PhotoPrefs.getInstance().isPurchased();
    }

    public boolean isVip() {
        return isPremium();
    }

    public boolean isProUser() {
        return isPremium();
    }

    public boolean isAllUnlocked() {
        return isPremium();
    }

    public boolean isAdFree() {
        return isPremium();
    }

    public static boolean isAdsDisabled() {
        return INSTANCE.isAdFree();
    }
}
