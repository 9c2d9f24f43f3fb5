/*
 * Fetches Firebase Remote Config and copies three parameters into local storage. Entries of
 * "snapix_app_config" go key by key into the prefs store, with "list_sources" handed to
 * SourceTracker. "snapix_sale_config" goes to SaleConfigHelper. "snapix_ad_config_v2" is parsed
 * into a BaseConfigPlacement, whose enable flag and per-unit JSON are cached. fetchConfig starts
 * the fetch, and onFetchComplete applies the data and then notifies the listener. getPlacement and
 * getPlacementOrDefault read only the cached prefs, so they return defaults before any fetch has
 * completed.
 */
package com.draderia.autoeditor.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.appad.SourceTracker;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class RemoteConfigLoader {

    public interface ConfigLoadListener {
        void onSuccess(FirebaseRemoteConfig remoteConfig);
    }

    private final Context appContext;
    private final FirebaseRemoteConfig remoteConfig;

    private static volatile RemoteConfigLoader instance = null;

    /**
     * The context from the first call is the one kept; later arguments are ignored.
     */
    public static synchronized RemoteConfigLoader getInstance(Context appContext) {
        if (instance == null) {
            instance = new RemoteConfigLoader(appContext);
        }
        return instance;
    }

    public static synchronized RemoteConfigLoader getInstance() {
        if (instance == null) {
            // The nested call works because both methods lock the same class monitor, which Java
            // lets the same thread take again.
            getInstance(AIApplication.getInstance());
        }
        return instance;
    }

    private RemoteConfigLoader(Context context) {
        // Creates the prefs singleton with this context, so later ConfigStores.getPrefsStore calls
        // do not fall back to AIApplication.
        PrefsConfigStore.getInstance(context);
        this.appContext = context;
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        // 14400 seconds is four hours; fetchAndActivate calls within that window use cached values
        // instead of contacting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(14400L)
            .build();
        this.remoteConfig.setConfigSettingsAsync(configSettings);
    }

    public void fetchConfig(ConfigLoadListener configLoadListener) {
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> onFetchComplete(configLoadListener, task));
    }

    /**
     * The task's outcome is not inspected, so the currently active values are applied and the
     * listener is called after a failed fetch too.
     */
    private void onFetchComplete(ConfigLoadListener configLoadListener, Task task) {
        applyFetchedData();
        Log.e("SnapixConfig", "Flect data");
        if (configLoadListener != null) {
            configLoadListener.onSuccess(remoteConfig);
        }
    }

    private void applyFetchedData() {
        // The three try blocks are independent, so a malformed app config does not stop the sale
        // or ad config from being saved.
        try {
            String configData = remoteConfig.getString("snapix_app_config");
            if (!TextUtils.isEmpty(configData)) {
                JSONObject jsonObject = new JSONObject(configData);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("list_sources")) {
                        // For example, {"a":1,"b":true,"list_sources":[...]} stores int a=1 and
                        // boolean b=true, and passes the array's JSON text to SourceTracker.
                        SourceTracker.getInstance().saveSourceList(jsonObject.get(key).toString());
                    } else {
                        // Values whose type put does not handle, such as nested objects, arrays or
                        // decimals, are not stored.
                        ConfigStores.getPrefsStore().put(key, jsonObject.get(key));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String string = remoteConfig.getString("snapix_sale_config");
            SaleConfigHelper.saveSaleConfig(string);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String configData = remoteConfig.getString("snapix_ad_config_v2");
            if (TextUtils.isEmpty(configData)) {
                Logger.logInfo("Fetch config data error");
                return;
            }
            // Only JsonSyntaxException is caught for this block, so any other exception leaves the
            // method and the listener is not called.
            BaseConfigPlacement baseConfig = new Gson().fromJson(configData, BaseConfigPlacement.class);
            if (baseConfig == null) {
                Logger.logInfo("Parse config data to json error");
                return;
            }
            // The enable flag is saved before the unit list is checked, so a config with "enable"
            // but null units still switches placements on or off.
            ConfigStores.getPrefsStore().putBoolean("enable", baseConfig.isEnable());
            List<PlacementModel> units = baseConfig.getUnits();
            if (units == null) {
                Logger.logInfo("Empty config data units");
                return;
            }
            // 缓存每个广告位配置
            for (PlacementModel unit : units) {
                // A unit that fails is logged and skipped without stopping the rest. Each unit is
                // stored under its own name in the same prefs file as the app-config keys and
                // "enable". Units dropped from the remote list are not cleared here.
                try {
                    ConfigStores.getPrefsStore().putString(unit.getName(), new Gson().toJson(unit));
                } catch (Exception e) {
                    Logger.logInfo("Parse config unit error for unit name: " + unit.getName());
                    e.printStackTrace();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public PlacementModel getPlacement(String adUnitName) {
        // "enable" defaults to true, so before the first ad config is saved, lookups go on to the
        // per-unit cache.
        if (TextUtils.isEmpty(adUnitName) || !ConfigStores.getPrefsStore().getBoolean("enable", true)) {
            Logger.logVerbose(TextUtils.isEmpty(adUnitName) ? "Unit name empty" : "Placement config is not enable");
            return PlacementModel.EMPTY;
        }
        // Each lookup parses the stored JSON into a new PlacementModel, and fields missing from
        // that JSON keep PlacementModel's defaults.
        String unitJson = ConfigStores.getPrefsStore().getString(adUnitName, "");
        if (TextUtils.isEmpty(unitJson)) {
            Logger.logVerbose("No placement for unit name: " + adUnitName);
            return PlacementModel.EMPTY;
        }
        // parse json to model
        return new Gson().fromJson(unitJson, PlacementModel.class);
    }

    /**
     * Differs from getPlacement only when the unit has no cached JSON. It then builds a model with
     * the given when, name and active, plus the default "an" and cap. A disabled config or an
     * empty name still yields the shared EMPTY.
     */
    public PlacementModel getPlacementOrDefault(String adUnitName, String defaultWhen, boolean active) {
        if (TextUtils.isEmpty(adUnitName) || !ConfigStores.getPrefsStore().getBoolean("enable", true)) {
            Logger.logVerbose(TextUtils.isEmpty(adUnitName) ? "Unit name empty" : "Placement config is not enable");
            return PlacementModel.EMPTY;
        }
        String unitJson = ConfigStores.getPrefsStore().getString(adUnitName, "");
        if (TextUtils.isEmpty(unitJson)) {
            Logger.logVerbose("No placement for unit name: " + adUnitName);
            PlacementModel placement = new PlacementModel();
            placement.setWhen(defaultWhen);
            placement.setName(adUnitName);
            placement.setActive(active);
            return placement;
        }
        // parse json to model
        return new Gson().fromJson(unitJson, PlacementModel.class);
    }
}
