/*
 * Base for one link in a chain of ad loaders: each link tracks its own load state, and a failing
 * link hands the request to nextLoader. Subclasses issue their request and then call load() to
 * mark Loading; on an error they call notifyLoadFailed. A state older than 30 minutes reads as
 * Fail, so the manager starts the chain again.
 */
package com.draderia.autoeditor.advert2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.library.common.util.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;

public abstract class WaterfallAdLoader<T> {
    public static enum LoadState {
        Loading,
        Fail,
        Success;

        private LoadState() {
        }
    }

    public static enum ConfigSource {
        Save,
        LockScreen;

        private ConfigSource() {
        }
    }

    /**
     * Held weakly, so a loader does not keep a Context alive; subclasses check for null before
     * requesting.
     */
    protected WeakReference<Context> contextRef;
    protected WaterfallAdLoader.ConfigSource config;
    public String tag = WaterfallAdLoader.class.getSimpleName();
    protected WaterfallAdLoader nextLoader;
    private WaterfallAdLoader.LoadState state;
    /**
     * Milliseconds since boot from SystemClock.elapsedRealtime, set by load().
     */
    protected long lastLoadTime = 0L;

    public WaterfallAdLoader.LoadState getState() {
        // A null state, or a state older than 1800000 ms (30 minutes), reads as Fail.
        return this.state != null && !this.isExpired() ? this.state : WaterfallAdLoader.LoadState.Fail;
    }

    /**
     * Reads the saved or lock-screen config JSON from app preferences and returns the string at
     * UnitId.<loaderTag>. Example: {"UnitId":{"Facebook":"abc"}} with loaderTag "Facebook" returns
     * "abc". A missing or empty entry, or any failure while parsing, returns defaultValue.
     */
    protected String readUnitId(Context context, WaterfallAdLoader.ConfigSource configSource, String loaderTag, String defaultValue) {
        String ad_config = null;
        try {
            if (configSource == WaterfallAdLoader.ConfigSource.Save) {
                ad_config = AppConfig.getAppPreferences(context).getString("firebase_remote_config_save", null);
            } else if (configSource == WaterfallAdLoader.ConfigSource.LockScreen) {
                ad_config = AppConfig.getAppPreferences(context).getString("firebase_remote_config_lock", null);
            }

            JsonObject dp = (new JsonParser()).parse(ad_config).getAsJsonObject();
            ad_config = dp.get("UnitId").getAsJsonObject().get(loaderTag) != null ? dp.get("UnitId").getAsJsonObject().get(loaderTag).getAsString() : "";
            if (!TextUtils.isEmpty(ad_config)) {
                defaultValue = ad_config;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    protected boolean isExpired() {
        return SystemClock.elapsedRealtime() - this.lastLoadTime > 1800000L;
    }

    public void load() {
        this.state = WaterfallAdLoader.LoadState.Loading;
        this.lastLoadTime = SystemClock.elapsedRealtime();
    }

    protected void notifyLoadFailed() {
        Logger.logWarning(this.tag, this.getClass().getSimpleName() + " onAdLoadFail type " + this.config);
        this.state = WaterfallAdLoader.LoadState.Fail;
        // At the end of the chain nothing more is started, and the state stays Fail.
        if (this.nextLoader != null) {
            this.nextLoader.load();
        }

    }

    public WaterfallAdLoader(Context context, WaterfallAdLoader.ConfigSource configSource) {
        this.contextRef = new WeakReference(context);
        this.config = configSource;
    }
}
