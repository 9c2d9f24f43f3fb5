/*
 * Startup job, named by the JOB_NAME string, that loads the engine's native libraries when the
 * initializer runs it on its background path. Both run methods require a non-null process name and
 * return true. The native load happens only in runInBackground; runAsync does no work beyond the
 * argument check.
 */
package org.dallator.library.camera.detector.core.camera.init;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.dallator.library.camera.detector.core.camera.factory.CameraDetectorComponentList;
import org.dallator.library.camera.engine.NativeLibLoader;
import org.dallator.library.camera.initializer.InitJob;

public final class MTAiEngineCameraInitJob extends InitJob {
    private static final String JOB_NAME = "MTAiEngineCameraInitJob";
    public static final Companion Companion = new Companion(null);

    public MTAiEngineCameraInitJob() {
        super("MTAiEngineCameraInitJob");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final void warmUp() {
        CameraDetectorComponentList componentRegistry = new CameraDetectorComponentList();
        componentRegistry.getComponents();
    }

    @Override
    public boolean runInBackground(String processName) {
        Intrinsics.checkParameterIsNotNull(processName, "processName");
        NativeLibLoader.INSTANCE.load();
        return true;
    }

    @Override
    public boolean runAsync(String processName) {
        Intrinsics.checkParameterIsNotNull(processName, "processName");
        return true;
    }
}
