/*
 * Resolves the device's performance tier once and caches it in cachedStrategy, where -1 means not
 * yet resolved. The first getStrategy call preloads SocLevelDetector, once only under the class
 * lock, and resolves the level through StrategyResolver. That resolver records strategyName and
 * returns AppTools.getDeviceLevel. The isTier checks compare the cached value with 0 to 3, so any
 * other level matches none of them.
 */
package com.draderia.autoeditor.camera;

import android.content.Context;

import com.draderia.autoeditor.common.asset.AppTools;

import org.dallator.library.application.BaseApplication;
import org.dallator.library.strategy.LevelResolver;
import org.dallator.library.api.SocLevelDetector;

public class CameraStrategy {

    private static boolean initialized;

    public static String strategyName = "新策略";

    public static int getStrategy() {
        if (cachedStrategy != -1) {
            return cachedStrategy;
        }
        initLibrary();
        LevelResolver resolver = new StrategyResolver();
        cachedStrategy = SocLevelDetector.INSTANCE.resolveLevel(BaseApplication.getApplication(), resolver);
        return cachedStrategy;
    }

    /**
     * Only preloads the detector; the tier is still resolved on the first getStrategy call.
     */
    public static void initStrategy() {
        initLibrary();
    }

    public static class StrategyResolver implements LevelResolver {

        @Override
        public int resolveStrategy(Context context) {
            // AutoEditor内封装的适配方案
            strategyName = "旧策略";
            return AppTools.getDeviceLevel();
        }
    }

    public static boolean isTierTwo() {
        return getStrategy() == 2;
    }

    public static boolean isTierZero() {
        return getStrategy() == 0;
    }

    public static boolean isTierOne() {
        return getStrategy() == 1;
    }

    public static boolean isTierThree() {
        return getStrategy() == 3;
    }

    private static void initLibrary() {
        synchronized (CameraStrategy.class) {
            if (!initialized) {
                SocLevelDetector.INSTANCE.preload(BaseApplication.getApplication());
                initialized = true;
            }
        }
    }

    private static int cachedStrategy = -1; // 缓存策略级别
}
