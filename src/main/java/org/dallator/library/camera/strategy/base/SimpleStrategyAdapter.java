/*
 * Answers feature and reporting switches from the simple section of the camera config. getOrCreate
 * makes one shared instance using double-checked locking, and init, which runs during
 * construction, stores that section. Every getter falls back to null, false or -1 when the section
 * is missing. The bugly key, report time limit and test version are also withheld while
 * isBuglyLogOpen is false, and the feature list is parsed lazily from a comma-separated string.
 */
package org.dallator.library.camera.strategy.base;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.dallator.library.camera.config.SimpleConfig;
import org.dallator.library.camera.setting.StrategyConfig;
import org.dallator.library.camera.util2.StrategyLog;

public class SimpleStrategyAdapter extends SimpleStrategyAdapterBase {
    private static final String TAG = "MTCameraSimpleStrategyAdapter";

    /**
     * Volatile so that the double-checked lock in getOrCreate never hands another thread a partly
     * built instance.
     */
    private static volatile SimpleStrategyAdapter instance;

    private SimpleConfig simpleInfo;

    private List<String> teemoList;

    public SimpleStrategyAdapter(Builder builder) {
        super(builder);
    }

    /**
     * Only the builder from the first call is used; later calls return the existing instance and
     * ignore their builder.
     */
    public static SimpleStrategyAdapter getOrCreate(Builder builder) {
        if (instance == null) {
            synchronized (SimpleStrategyAdapter.class) {
                if (instance == null) {
                    instance = new SimpleStrategyAdapter(builder);
                }
            }
        }
        return instance;
    }

    @Override
    protected boolean init(StrategyConfig config) {
        if (!isActive())
            StrategyLog.debug(TAG, "it's not active");

        if (config == null || config.getCamera() == null) {
            if (StrategyLog.isDebugEnabled())
                StrategyLog.error(TAG, "init failed!");
            return false;
        }

        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "init");

        simpleInfo = config.getCamera().getSimpleConfig();

        return true;
    }

    @Override
    public boolean isFeatureEnabled(String teemoKey) {
        // Matching is exact on the split pieces, with no trimming: a config of "a,b" enables "b",
        // but "a, b" holds " b", so "b" is not found.
        loadTeemoList();
        return teemoList != null ? teemoList.contains(teemoKey) : false;
    }

    private void loadTeemoList() {
        if (null == simpleInfo)
            return;

        // The list is parsed on demand and kept once it is non-empty, so later calls reuse it.
        // While the config string is null or empty, the list stays null and every lookup returns
        // false.
        if (teemoList == null || teemoList.size() == 0) {
            String configTeemoList = simpleInfo.getReportToTeemoList();

            if (StrategyLog.isDebugEnabled())
                StrategyLog.debug(TAG, "StrategyKey  teemoList:" + configTeemoList);

            if (!TextUtils.isEmpty(configTeemoList)) {
                teemoList = Arrays.asList(configTeemoList != null ? configTeemoList.split(",") : null);
            }
        }
    }

    @Override
    public String getBuglyReportKey() {
        // Returns null both when no config was loaded and when the bugly log switch is off or
        // unset.
        if (null == simpleInfo || !isBuglyLogOpen()) {
            return null;
        }
        String buglyReportKey = simpleInfo.getBuglyReportPrimaryKey();
        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  buglyReportKey:" + buglyReportKey);
        return buglyReportKey;
    }

    @Override
    public long getBuglyReportOOTLimit() {
        if (null == simpleInfo || !isBuglyLogOpen()) {
            return -1;
        }

        Long buglyReportOOTLimit = simpleInfo.getBuglyReportOotTime();
        // -1 means no limit is available: there is no config, the log switch is off, or no time is
        // set.
        long result = buglyReportOOTLimit != null ? buglyReportOOTLimit : -1;
        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  11buglyReportOOTLimit:" + result);
        return result;
    }

    @Override
    public Boolean getAsyncRecord() {
        // These Boolean getters pass the config value through and return null without a config, so
        // null means unknown rather than false.
        if (null == simpleInfo) {
            return null;
        }
        return simpleInfo.getAsyncRecord();
    }

    @Override
    public Boolean getAsyncRecordFence() {
        if (null == simpleInfo) {
            return null;
        }
        return simpleInfo.getAsyncRecordFence();
    }

    @Override
    public Boolean getHevcRecord() {
        if (null == simpleInfo) {
            return null;
        }
        return simpleInfo.getHevcRecord();
    }

    @Override
    public Long getReportLimit() {
        if (null == simpleInfo) {
            return null;
        }
        return simpleInfo.getMaxRecordPendingCount();
    }

    @Override
    public String getTestVersion() {
        if (null == simpleInfo || !isBuglyLogOpen()) {
            return null;
        }

        String testVersion = simpleInfo.getTestVersion();
        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  testVersion:" + testVersion);
        return testVersion;
    }

    @Override
    public boolean isInfoCollectionOpen() {
        if (null == simpleInfo)
            return false;

        Boolean infoCollectionOpen = simpleInfo.isInfoCollectionOpen();
        boolean result = infoCollectionOpen != null ? infoCollectionOpen : false;
        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  infoCollectionOpen:" + result);
        return result;
    }

    @Override
    public boolean isBuglyLogOpen() {
        if (null == simpleInfo)
            return false;

        Boolean buglyLogOpen = simpleInfo.isBuglyLogOpen();
        boolean result = buglyLogOpen != null ? buglyLogOpen : false;
        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  isBuglyLogOpen:" + result);
        return result;
    }

}
