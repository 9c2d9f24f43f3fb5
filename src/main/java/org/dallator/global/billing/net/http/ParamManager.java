/*
 * Process-wide access point that forwards every getter to the BaseParams given to setParamSource,
 * so the values come from that source's caching getters. setParamSource must run before any
 * getter, including the ones SignedRequest's static initializer calls.
 */
package org.dallator.global.billing.net.http;

public class ParamManager {

    private static ParamManager instance;
    /**
     * Null until setParamSource is called; any getter called before then throws
     * NullPointerException.
     */
    private BaseParams paramSource;

    private ParamManager() {

    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static ParamManager getInstance() {
        if (instance == null) {
            synchronized (ParamManager.class) {
                if (instance == null) {
                    instance = new ParamManager();
                }
            }
        }

        return instance;
    }

    public String getAppKey() {
        return paramSource.getAppKey();
    }

    /**
     * Replacing the source later does not refresh SignedRequest's already built common params,
     * except language.
     */
    public void setParamSource(BaseParams paramSource) {
        this.paramSource = paramSource;
    }

    public String getAppToken() {
        return paramSource.getAppToken();
    }

    public String getAppId() {
        return paramSource.getAppId();
    }

    public String getLanguage() {
        return paramSource.getLanguageOrEmpty();
    }

    public String getNetworkType() {
        return paramSource.getNetworkType();
    }

    public String getAppVersion() {
        return paramSource.getAppVersion();
    }

    public String getPlatform() {
        return paramSource.getPlatform();
    }

    public String getDeviceLanguage() {
        return paramSource.getDeviceLanguage();
    }

    public String getOsVersion() {
        return paramSource.getOsVersion();
    }

    public String getExtraParam() {
        return paramSource.getExtraParam();
    }

    public String getRegionCode() {
        return paramSource.getRegionCode();
    }

    public NetConstants.ServerType getServerType() {
        return paramSource.getServerType();
    }

    public String getSlug() {
        return paramSource.getSlug();
    }

    public String getDeviceId() {
        return paramSource.getDeviceId();
    }
}
