/*
 * No-argument function that the shared camera instance's Lazy runs once to create that instance;
 * super(0) declares zero arity, and invoke passes null as the unused marker.
 */
package org.dallator.library.camera.detector.core.camera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceInitializer extends Lambda<MTAiEngineCoreCameraInstance> implements Function0<MTAiEngineCoreCameraInstance> {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    InstanceInitializer() {
        super(0);
    }

    @Override
    public final MTAiEngineCoreCameraInstance invoke() {
        return new MTAiEngineCoreCameraInstance(null);
    }
}
