/*
 * Subclasses answer the abstract hooks, and the package-private getters that ParamManager calls
 * wrap them. Each caching getter calls its hook only while its field is null or empty, turns a
 * null answer into an empty string, and keeps a non-empty answer for the life of the object. An
 * empty or null answer is therefore asked for again on every call, so a hook that returns a value
 * later is picked up then. getLanguageOrEmpty and getServerType never cache, and getNetworkType
 * and getAppVersion read platform helpers instead of hooks.
 */
package org.dallator.global.billing.net.http;

import android.text.TextUtils;

import app.remote.device.AppInfo;
import com.draderia.library.common.network.NetworkUtils;
import org.dallator.library.application.BaseApplication;

// Source of the common request parameters; most getters cache the first non-empty value.
public abstract class BaseParams {

    /**
     * Caches for the getters below; null or empty means not loaded yet.
     */
    private String appKey;
    private String appToken;
    private String appId;
    private String networkType;
    private String appVersion;
    private String platform;
    private String deviceLanguage;
    private String osVersion;
    private String extraParam;
    private String regionCode;
    private String slug;
    private String deviceId;

    public abstract String appKey();

    public abstract String appToken();

    public abstract String appId();

    public abstract String language();

    public abstract String platform();

    public abstract String deviceLanguage();

    public abstract String osVersion();

    public abstract String extraParam();

    public abstract String regionCode();

    public abstract NetConstants.ServerType serverType();

    public abstract String slug();

    public abstract String deviceId();

    String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            // Example: if appKey() returns null, the field becomes "", the caller gets "", and the
            // next call asks appKey() again.
            appKey = appKey();
            if (appKey == null) {
                appKey = "";
            }
        }

        return appKey;
    }

    String getAppToken() {
        if (TextUtils.isEmpty(appToken)) {
            appToken = appToken();
            if (appToken == null) {
                appToken = "";
            }
        }

        return appToken;
    }

    String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = appId();
            if (appId == null) {
                appId = "";
            }
        }

        return appId;
    }

    /**
     * Calls language() every time, so a language change shows up at once; only null is mapped to
     * the empty string.
     */
    String getLanguageOrEmpty() {
        String language = language();
        return language == null ? "" : language;
    }

    String getNetworkType() {
        if (TextUtils.isEmpty(networkType)) {
            int type = NetworkUtils.getNetworkType(BaseApplication.getContext());
            // A type of 0 is stored as "" and so asked for again on the next call; any other value
            // is kept as its decimal string, e.g. 1 becomes "1".
            networkType = type == 0 ? "" : (type + "");
        }
        return networkType;
    }

    String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppInfo.getVersionName(BaseApplication.getContext());

            if (appVersion == null) {
                appVersion = "";
            }
        }

        return appVersion;
    }

    String getPlatform() {
        if (TextUtils.isEmpty(platform)) {
            platform = platform();
            if (platform == null) {
                platform = "";
            }
        }

        return platform;
    }

    String getDeviceLanguage() {
        if (TextUtils.isEmpty(deviceLanguage)) {
            deviceLanguage = deviceLanguage();
            if (deviceLanguage == null) {
                deviceLanguage = "";
            }
        }

        return deviceLanguage;
    }

    String getOsVersion() {

        if (TextUtils.isEmpty(osVersion)) {
            osVersion = osVersion();
            if (osVersion == null) {
                osVersion = "";
            }
        }

        return osVersion;
    }

    String getExtraParam() {
        if (TextUtils.isEmpty(extraParam)) {
            extraParam = extraParam();
            if (extraParam == null) {
                extraParam = "";
            }
        }

        return extraParam;
    }

    String getRegionCode() {
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = regionCode();
            if (regionCode == null) {
                regionCode = "";
            }
        }

        return regionCode;
    }

    NetConstants.ServerType getServerType() {
        // Neither cached nor null-mapped, so a null from serverType() reaches the caller
        // unchanged.
        return serverType();
    }

    String getSlug() {
        if (TextUtils.isEmpty(slug)) {
            slug = slug();
            if (slug == null) {
                slug = "";
            }
        }

        return slug;
    }

    String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = deviceId();
            if (deviceId == null) {
                deviceId = "";
            }
        }

        return deviceId;
    }
}
