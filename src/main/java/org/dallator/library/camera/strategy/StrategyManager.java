/*
 * Process-wide holder for camera and render strategy settings, backed by two RemoteConfigManager
 * stores named "camera" and "camerarender". initWithConfig copies option flags, seeds both stores
 * with defaults (render defaults chosen by device level) and then releases them.
 * loadStrategyLogged reads every entry from both stores, builds a StrategyConfig through
 * CameraConfigFactory and RenderConfigFactory, and caches it. getStrategyOrDefault serves that
 * cache and resetStrategy clears it. setDeviceLevel reseeds the render defaults when the level
 * changes.
 */
package org.dallator.library.camera.strategy;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.dallator.library.camera.setting.StrategyConfig;
import org.dallator.library.camera.setting.ValueProvider;
import org.dallator.library.camera.config.CameraConfig;
import org.dallator.library.camera.config.CameraConfigFactory;
import org.dallator.library.camera.render.RenderConfig;
import org.dallator.library.camera.render.RenderConfigFactory;
import org.dallator.library.camera.remoteconfig.RemoteConfigManager;
import org.dallator.library.camera.util2.ReflectionUtil;
import org.dallator.library.camera.util2.StrategyLog;
import org.dallator.remote.config.RemoteConfig;

public class StrategyManager {
    private static final String TAG = "MTCameraStrategy";
    private static volatile StrategyManager instance;
    /**
     * Starts at 4, but initWithConfig replaces it with Options.deviceLevel (default -4) without
     * the change check that setDeviceLevel does.
     */
    private Integer deviceLevel = 4;
    private RemoteConfigManager cameraStore;
    private RemoteConfigManager renderStore;
    /**
     * Volatile so that a config built on one thread is visible to getStrategyOrDefault on other
     * threads.
     */
    private volatile StrategyConfig currentConfig;
    private boolean mainEnabled;
    private boolean secondaryEnabled;
    private boolean alternateEnabled;

    private StrategyManager() {
        cameraStore = new RemoteConfigManager("camera");
        renderStore = new RemoteConfigManager("camerarender");
    }

    /**
     * A null config passes null for both parts to ReflectionUtil, and the resulting maps become
     * each store's defaults.
     */
    private void applyConfig(StrategyConfig config) {
        CameraConfig camera = config == null ? null : config.getCamera();
        RenderConfig render = config == null ? null : config.getRender();

        // camera 模块：CameraConfig → Map → 写入默认值
        cameraStore.setDefaults(ReflectionUtil.fromCamera(camera));

        // render 模块：RenderConfig → Map → 写入默认值
        renderStore.setDefaults(ReflectionUtil.fromRenderConfig(render));
    }

    public static StrategyManager getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the lock keeps two threads from each creating one.
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    public StrategyConfig loadStrategy(ValueProvider provider) {
        return loadStrategyLogged(provider, false);
    }

    public StrategyConfig loadStrategyLogged(ValueProvider provider, boolean logConfigs) {
        Map<String,RemoteConfig> cameraConfig;
        Map<String,RemoteConfig> renderConfig;

        try {
            cameraConfig = cameraStore.getConfig().getAll();
            renderConfig = renderStore.getConfig().getAll();
        } catch (Exception e) {
            if (StrategyLog.isDebugEnabled()) {
                StrategyLog.error(TAG, "online config not init");
            }
            // 初始化失败时使用空 Map
            cameraConfig = new HashMap<>(16);
            renderConfig = new HashMap<>(16);
        }

        if (logConfigs && StrategyLog.isDebugEnabled()) {
            StrategyLog.debug(TAG, "StrategyKey " + "||==============");
            if (cameraConfig != null && !cameraConfig.isEmpty()) {
                for (Map.Entry<String, RemoteConfig> entry : cameraConfig.entrySet()) {
                    StrategyLog.debug(TAG, "StrategyKey " + entry.getKey() + " " +
                            entry.getValue().getValue());
                }
            }
            if (renderConfig != null && !renderConfig.isEmpty()) {
                for (Map.Entry<String, RemoteConfig> entry : renderConfig.entrySet()) {
                    StrategyLog.debug(TAG, "StrategyKey " + entry.getKey() + " " +
                            entry.getValue().getValue());
                }
            }
            StrategyLog.debug(TAG, "StrategyKey " + "==============||");
        }

        StrategyConfig result = new StrategyConfig();
        result.setCamera(CameraConfigFactory.create(cameraConfig, provider));
        result.setRender(RenderConfigFactory.fromConfig(renderConfig, provider));
        // Every call overwrites the cache, including getDefaultStrategy's call with a null
        // provider.
        currentConfig = result;
        return result;
    }

    public void clearStores() {
        // currentConfig is left as is, so getStrategyOrDefault keeps returning the earlier config
        // until resetStrategy runs.
        cameraStore.init();
        renderStore.init();
    }

    public void setDeviceLevel(int level) {
        // Compares by value against the boxed field. With level 4 already set, setDeviceLevel(4)
        // returns at once, while setDeviceLevel(2) logs, stores 2 and rewrites the render
        // defaults.
        if (Integer.valueOf(level).equals(deviceLevel)) {
            return;
        }
        if (StrategyLog.isDebugEnabled()) {
            StrategyLog.debug(TAG, "setDeviceLevel:" + level);
        }
        this.deviceLevel = level;
        // 按新的档位重新写入 render 默认值
        Map<String, Object> renderDefaults = RenderConfigFactory.createRenderParams(level);
        renderStore.setDefaults(renderDefaults);
    }

    public void init(Application application) {
        initWithConfig(application, new Options());
    }

    public void initWithConfig(Application application, Options options) {
        // Option fields map onto manager flags under other names: secondaryEnabled turns on
        // StrategyLog debugging, cacheEnabled becomes mainEnabled, fallbackEnabled becomes
        // secondaryEnabled and monitorEnabled becomes alternateEnabled.
        StrategyLog.setDebugEnabled(options.secondaryEnabled);
        mainEnabled = options.cacheEnabled;
        secondaryEnabled = options.fallbackEnabled;
        alternateEnabled = options.monitorEnabled;

        // camera 模块初始化
        cameraStore.onStatusChanged(options.configEnabled, options.timeoutSeconds);
        // 写入 camera 默认值
        cameraStore.setDefaults(CameraConfigFactory.defaultConfigs());

        // render 模块初始化
        renderStore.onStatusChanged(options.logEnabled, options.timeoutSeconds);
        // 根据机型分档存储render参数
        deviceLevel = options.deviceLevel;
        renderStore.setDefaults(RenderConfigFactory.createRenderParams(deviceLevel));

        // Each store gets its status and defaults before release is called on both at the end.
        cameraStore.release();
        renderStore.release();
    }

    public StrategyConfig getStrategyOrDefault() {
        if (currentConfig != null) {
            return currentConfig;
        }
        // 若无缓存配置，则使用默认的重新计算一次
        return loadStrategyLogged(null, StrategyLog.isDebugEnabled());
    }

    public StrategyConfig getDefaultStrategy() {
        return loadStrategy((ValueProvider)null);
    }

    public boolean isSecondaryEnabled() {
        return secondaryEnabled;
    }

    public boolean isMainEnabled() {
        return mainEnabled;
    }

    public boolean isAlternateEnabled() {
        return alternateEnabled;
    }

    /** 清除缓存的策略配置 */
    public void resetStrategy() {
        currentConfig = null;
    }

    /**
     * Chainable settings for initWithConfig. Unset values default to cache on, device level -4 and
     * a 1800-second timeout, which is passed to both stores.
     */
    public static class Options {
        private boolean configEnabled;
        private boolean secondaryEnabled;
        private boolean cacheEnabled = true;
        private boolean logEnabled;
        private int deviceLevel = -4;
        private boolean fallbackEnabled;
        private boolean monitorEnabled;
        private long timeoutSeconds = 1800L;

        public Options withDeviceLevel(int level) {
            this.deviceLevel = level;
            return this;
        }

        public Options withTimeout(long seconds) {
            this.timeoutSeconds = seconds;
            return this;
        }

        public Options withCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public Options withFallbackEnabled(boolean enabled) {
            this.fallbackEnabled = enabled;
            return this;
        }

        public Options withMonitorEnabled(boolean enabled) {
            this.monitorEnabled = enabled;
            return this;
        }

        public Options withSecondaryEnabled(boolean enabled) {
            this.secondaryEnabled = enabled;
            return this;
        }
    }
}
