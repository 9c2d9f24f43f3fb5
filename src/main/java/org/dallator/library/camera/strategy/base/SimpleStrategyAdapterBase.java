/*
 * Declares the query methods of the simple strategy and supplies a shared instance of it.
 * DEFAULT_ADAPTER is built once when the class loads, using the manager's default strategy config,
 * and getInstance passes it to SimpleStrategyAdapter.getOrCreate. Builder.build instead makes a
 * separate SimpleStrategyAdapter each time.
 */
package org.dallator.library.camera.strategy.base;

import org.dallator.library.camera.strategy.StrategyManager;

public abstract class SimpleStrategyAdapterBase extends ExtendedStrategyAdapter {


    // 默认配置的构建器
    private static Builder DEFAULT_ADAPTER = new Builder()
            .setConfig(StrategyManager.getInstance().getDefaultStrategy())
            .setActive(true);

    public SimpleStrategyAdapterBase(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseStrategyAdapter.Builder<Builder> {

        /**
         * Creates a new adapter on every call, separate from the shared instance that getInstance
         * returns.
         */
        public SimpleStrategyAdapterBase build() {
            return new SimpleStrategyAdapter(this);
        }

    }

    /**
     * The first call to getOrCreate fixes the shared instance. If code calls getOrCreate with its
     * own builder before this, that builder's config is used instead of the default.
     */
    public static SimpleStrategyAdapterBase getInstance() {
        return SimpleStrategyAdapter.getOrCreate(DEFAULT_ADAPTER);
    }


    // 是否打开某个功能
    public abstract boolean isFeatureEnabled(String teemoKey);

    public abstract String getBuglyReportKey();

    public abstract long getBuglyReportOOTLimit();

    public abstract Boolean getAsyncRecord();

    public abstract Boolean getAsyncRecordFence();

    public abstract Boolean getHevcRecord();

    public abstract Long getReportLimit();

    public abstract String getTestVersion();

    public abstract boolean isInfoCollectionOpen();

    public abstract boolean isBuglyLogOpen();

}
