/*
 * No-argument function the lazy delegate calls to build the manager. Each invoke makes a new
 * manager, so there is one shared manager only because the lazy calls the shared INSTANCE just
 * once.
 */
package org.dallator.library.camera.detector.core.camera.init;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MTCameraDetectorInitManagerInstanceFactory extends Lambda<MTCameraDetectorInitManager> implements Function0<MTCameraDetectorInitManager> {
    public static final MTCameraDetectorInitManagerInstanceFactory INSTANCE = new MTCameraDetectorInitManagerInstanceFactory();

    MTCameraDetectorInitManagerInstanceFactory() {
        super(0);
    }

    @Override
    public final MTCameraDetectorInitManager invoke() {
        return new MTCameraDetectorInitManager(null);
    }
}
