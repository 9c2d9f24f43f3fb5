/*
 * Holds the campaigns read from a Firebase Remote Config JSON value and hands them to the ad code.
 * init must run before getInstance, which throws otherwise. The constructor parses the currently
 * active config at once and parses again after fetchAndActivate completes, whether or not the
 * fetch succeeded. Campaigns whose app id matches an installed package are dropped when parsing
 * and again on every read, so the list shrinks as the promoted apps get installed.
 */
package com.draderia.autoeditor.appad.inapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.dallator.library.app.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CampaignConfigRepository {

    /**
     * Remote Config key holding the campaign JSON array; init overwrites it.
     */
    private static String configKey = "snapix_apps_config";
    public static String configPrefix = "snapix";

    private static CampaignConfigRepository instance;

    private final Context context;
    private final FirebaseRemoteConfig remoteConfig;

    private List<SnapixCamp> campaigns = new ArrayList<>();

    public CampaignConfigRepository(Context context) {
        this.context = context;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        // The listener parses again once fetched values are active; the direct call below serves
        // whatever values are already active in the meantime.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onFetchComplete);
        this.fetchCampaigns();
    }


    /**
     * Prefix and key are overwritten on every call, but the instance and its context are created
     * only on the first. A later call therefore changes the key for later fetches without fetching
     * again.
     */
    public static synchronized void init(Context context, String prefix, String conf) {
        configPrefix = prefix;
        configKey = conf;
        if (instance == null) {
            instance = new CampaignConfigRepository(context);
        }
    }

    private void onFetchComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.e("AppGrowth", "isSuccessful");
            Log.e("AppGrowth", "Config params updated: " + updated);
        }

        this.fetchCampaigns();

    }


    private void fetchCampaigns() {
        Log.e("AppGrowth", "fetchCampaign");

        if (remoteConfig != null) {
            String config = remoteConfig.getString(configKey);
            if (config != null && !TextUtils.isEmpty(config)) {
                Log.e("AppGrowth", "parse campaign");
                List<SnapixCamp> snapixCampList = parseCampaigns(config);
                // Gson throws on malformed JSON, and clearing only after parsing keeps the earlier
                // list when that happens.
                this.campaigns.clear();
                for (SnapixCamp campaign : snapixCampList) {
                    if (!AppUtils.isPackageInstalled(campaign.getAppId())) {
                        this.campaigns.add(campaign);
                    }
                }
            } else {
                Log.e("AppGrowth", "not config campaign");
            }
        }
    }

    public List<SnapixCamp> getAvailableCampaigns() {

        try {

            // Returns null rather than an empty list when nothing is available, so callers check
            // for both.
            if (campaigns == null || campaigns.isEmpty()) {
                return null;
            }

            // Prunes the live list in place and returns that same list, so a caller that sorts it,
            // as CampaignAdController does, reorders the repository's list.
            Iterator<SnapixCamp> iterator = campaigns.iterator();
            while (iterator.hasNext()) {
                if (AppUtils.isPackageInstalled(iterator.next().getAppId())) {
                    iterator.remove();
                }
            }

            return campaigns;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    private List<SnapixCamp> parseCampaigns(String configJson) {
        List<SnapixCamp> campaignList;
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(configJson)) {
            return new ArrayList<>();
        }

        Type listType = new TypeToken<ArrayList<SnapixCamp>>() {
        }.getType();
        Gson gson = new Gson();
        campaignList = gson.fromJson(configJson, listType);
        return campaignList;
    }

    public static synchronized CampaignConfigRepository getInstance() {
        if (instance == null) {
            throw new NullPointerException("Please init application before call method");
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

}
