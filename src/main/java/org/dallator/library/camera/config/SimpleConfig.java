/*
 * Exposes flat switches and values under the prefix camera_simpleConfig_ that are not tied to a
 * device, since every lookup passes null for brand and model. Three getters turn a missing value
 * into a primitive default, false or -1. The rest return the boxed result from BaseConfig
 * unchanged.
 */
package org.dallator.library.camera.config;

import java.util.Map;

import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.remote.config.RemoteConfig;

/**
 * 简单的配置
 */
public class SimpleConfig extends BaseConfig {

    public static final String NAME = "simpleConfig";
    public static final String PREFIX = CameraConfig.PREFIX + NAME + "_";

    private static final String KEY_INFO_COLLECTION_OPEN = "infoCollectionOpen";
    private static final String KEY_BUGLY_LOG_OPEN = "buglyLogOpen";
    private static final String KEY_BUGLY_REPORT_OOT_TIME = "buglyReportOOTTime";
    private static final String KEY_TEST_VERSION = "testVersion";
    private static final String KEY_BUGLY_REPORT_PRIMARY_KEY = "buglyReportPrimaryKey";
    private static final String KEY_REPORT_TO_TEEMO_LIST = "reportToTeemoList";
    private static final String KEY_HEVC_RECORD = "hevcRecord";
    private static final String KEY_ASYNC_RECORD = "asyncRecord";
    private static final String KEY_ASYNC_RECORD_FENCE = "asyncRecordFence";
    private static final String KEY_MAX_RECORD_PENDING_COUNT = "maxRecordPendingCount";

    public SimpleConfig(Map<String, RemoteConfig> configs) {
        super(PREFIX, configs);
    }

    public boolean isBuglyLogOpen() {
        Boolean openFlag = getBoolean(getPrefix() + KEY_BUGLY_LOG_OPEN, null, null);
        // Checking for null first avoids a NullPointerException from unboxing when nothing is
        // stored.
        return openFlag == null ? false : openFlag;
    }

    public String getBuglyReportPrimaryKey() {
        return getString(getPrefix() + KEY_BUGLY_REPORT_PRIMARY_KEY, null, null);
    }

    public long getBuglyReportOotTime() {
        Long time = getLong(getPrefix() + KEY_BUGLY_REPORT_OOT_TIME, null, null);
        // -1L is returned when nothing is stored under the key.
        return time == null ? -1L : time;
    }

    public boolean isInfoCollectionOpen() {
        // The factory also defaults this key to false, matching the null fallback here.
        Boolean openFlag = getBoolean(getPrefix() + KEY_INFO_COLLECTION_OPEN, null, null);
        return openFlag == null ? false : openFlag;
    }

    /**
     * These boxed getters pass through a null result, leaving the choice of default to the caller.
     */
    public Boolean getAsyncRecord() {
        return getBoolean(getPrefix() + KEY_ASYNC_RECORD, null, null);
    }

    public Boolean getAsyncRecordFence() {
        return getBoolean(getPrefix() + KEY_ASYNC_RECORD_FENCE, null, null);
    }

    public Boolean getHevcRecord() {
        return getBoolean(getPrefix() + KEY_HEVC_RECORD, null, null);
    }

    /**
     * Returned boxed, so an absent count stays null instead of becoming 0.
     */
    public Long getMaxRecordPendingCount() {
        return getLong(getPrefix() + KEY_MAX_RECORD_PENDING_COUNT, null, null);
    }

    public String getReportToTeemoList() {
        return getString(getPrefix() + KEY_REPORT_TO_TEEMO_LIST, null, null);
    }

    public String getTestVersion() {
        return getString(getPrefix() + KEY_TEST_VERSION, null, null);
    }
}
