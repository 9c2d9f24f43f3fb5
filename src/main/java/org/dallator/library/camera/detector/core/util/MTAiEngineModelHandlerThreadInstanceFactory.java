/*
 * Factory function for the lazy executor: it builds a new MTAiEngineModelHandlerThread and
 * prepares it before returning.
 */
package org.dallator.library.camera.detector.core.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MTAiEngineModelHandlerThreadInstanceFactory extends Lambda<MTAiEngineModelHandlerThread> implements Function0<MTAiEngineModelHandlerThread> {
    public static final MTAiEngineModelHandlerThreadInstanceFactory INSTANCE = new MTAiEngineModelHandlerThreadInstanceFactory();

    MTAiEngineModelHandlerThreadInstanceFactory() {
        super(0);
    }

    @Override
    public final MTAiEngineModelHandlerThread invoke() {
        MTAiEngineModelHandlerThread thread = new MTAiEngineModelHandlerThread();
        // prepare runs here once per created executor, so the lazily held instance is prepared
        // before any caller can see it.
        thread.prepare();
        return thread;
    }
}
