/*
 * Holds one DetectorEngine shared by every caller of Companion.getInstance(), created on first
 * access through a synchronized Lazy so that concurrent first calls still build it only once. The
 * engine is built with GPU work skipped. When the init manager has a config with a non-null
 * detector type, that string is passed as the model directory. The config is read only at that
 * first access, so a config set later does not reach this engine.
 */
package org.dallator.library.camera.detector.core.camera;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.dallator.library.camera.engine.DetectorEngine;
import org.dallator.library.camera.detector.core.camera.init.BaseDetectorInitConfig;
import org.dallator.library.camera.detector.core.camera.init.MTCameraDetectorInitManager;

public class MTAiEngineCoreCameraInstance {

    public static final Companion Companion = new Companion(null);

    /**
     * SYNCHRONIZED mode locks while the value is being initialized, so the private constructor
     * runs at most once.
     */
    private static final Lazy instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            InstanceInitializer.INSTANCE);
    private final DetectorEngine engine;

    private MTAiEngineCoreCameraInstance() {
        DetectorEngine.Builder detectorEngineBuilder = new DetectorEngine.Builder(2)
                .withSkipGpu(true);

        // A null config or a null detector type leaves withModelDir uncalled.
        BaseDetectorInitConfig config = MTCameraDetectorInitManager.Companion.getInstance().getConfig();
        if (config != null) {
            String directory = config.getDetectorType();
            if (directory != null) {
                if (directory == null) {
                    Intrinsics.throwNpe();
                }
                detectorEngineBuilder.withModelDir(directory);
            }
        }
        this.engine = detectorEngineBuilder.build();
    }

    public MTAiEngineCoreCameraInstance(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getInstanceLazy() {
        return instance;
    }

    public final DetectorEngine getEngine() {
        return this.engine;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final MTAiEngineCoreCameraInstance getInstance() {
            Lazy lazy = MTAiEngineCoreCameraInstance.getInstanceLazy();
            return (MTAiEngineCoreCameraInstance) lazy.getValue();
        }
    }
}
