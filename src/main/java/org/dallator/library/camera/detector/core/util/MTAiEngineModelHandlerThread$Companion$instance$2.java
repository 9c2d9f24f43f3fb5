package org.dallator.library.camera.detector.core.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy factory that creates the executor and starts its thread before it is returned.
 */
final class MTAiEngineModelHandlerThread$Companion$instance$2 extends Lambda<MTAiEngineModelHandlerThread> implements Function0<MTAiEngineModelHandlerThread> {
    public static final MTAiEngineModelHandlerThread$Companion$instance$2 INSTANCE = new MTAiEngineModelHandlerThread$Companion$instance$2();

    MTAiEngineModelHandlerThread$Companion$instance$2() {
        super(0);
    }

    @Override
    public final MTAiEngineModelHandlerThread invoke() {
        MTAiEngineModelHandlerThread thread = new MTAiEngineModelHandlerThread();
        // The thread is started here so that no caller ever receives an unstarted executor.
        thread.prepare();
        return thread;
    }
}
