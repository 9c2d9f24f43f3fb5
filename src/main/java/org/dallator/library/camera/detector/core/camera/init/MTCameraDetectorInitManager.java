/*
 * Process-wide holder of detector init settings: one shared BaseDetectorInitConfig plus
 * DetectorInitConfig entries keyed by detector type string. The single instance is built on the
 * first Companion.getInstance() call through a synchronized lazy, so concurrent first callers get
 * the same object. Only that creation is synchronized; reads and writes of the map and of config
 * are plain field accesses.
 */
package org.dallator.library.camera.detector.core.camera.init;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MTCameraDetectorInitManager {
    public static final Companion Companion = new Companion(null);
    /**
     * SYNCHRONIZED mode runs the factory at most once, however many threads race on the first
     * getValue.
     */
    private static final Lazy instance$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, MTCameraDetectorInitManagerInstanceFactory.INSTANCE);
    private BaseDetectorInitConfig config;
    /**
     * A put for a type already present replaces the earlier entry; getInitConfig returns null for
     * a type never put.
     */
    private final HashMap<String, DetectorInitConfig> initConfigs = new HashMap<>();

    private MTCameraDetectorInitManager() {
    }

    /**
     * Constructor the lazy factory calls; the marker argument is ignored.
     */
    public MTCameraDetectorInitManager(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getLazyInstance() {
        return instance$delegate;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final MTCameraDetectorInitManager getInstance() {
            Lazy lazy = MTCameraDetectorInitManager.getLazyInstance();
            Companion companion = MTCameraDetectorInitManager.Companion;
            return (MTCameraDetectorInitManager) lazy.getValue();
        }
    }

    public final DetectorInitConfig getInitConfig(String detectorType) {
        Intrinsics.checkParameterIsNotNull(detectorType, "detectorType");
        return initConfigs.get(detectorType);
    }

    public final void putInitConfig(String detectorType, DetectorInitConfig initConfig) {
        Intrinsics.checkParameterIsNotNull(detectorType, "detectorType");
        Intrinsics.checkParameterIsNotNull(initConfig, "initConfig");
        initConfigs.put(detectorType, initConfig);
    }

    /**
     * Null until setConfig is first called.
     */
    public final BaseDetectorInitConfig getConfig() {
        return config;
    }

    public final void setConfig(BaseDetectorInitConfig initConfig) {
        Intrinsics.checkParameterIsNotNull(initConfig, "initConfig");
        config = initConfig;
    }

}
