/*
 * Immutable value object: the three fields are set once by the package-private constructor and
 * only read afterwards, so instances can be created only inside this package.
 */
package org.dallator.remote.config;

/**
 * State of one namespace's client: outcome and time of the last fetch and its settings.
 */
public class RemoteConfigInfo {
    /**
     * The constructor stores whatever status it is given without checking it against these codes;
     * note that success is -1, not 0.
     */
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
    public static final int LAST_FETCH_STATUS_FAILURE = 1;

    private final int lastFetchStatus;
    private final long fetchTimeMillis;
    private final String configSettings;

    RemoteConfigInfo(int lastFetchStatus, long fetchTimeMillis, String configSettings) {
        this.lastFetchStatus = lastFetchStatus;
        this.fetchTimeMillis = fetchTimeMillis;
        this.configSettings = configSettings;
    }

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }

    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }

    public String getConfigSettings() {
        return configSettings;
    }
}
