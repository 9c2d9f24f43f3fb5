/*
 * A process-wide holder of a single Context, which CameraInitializer.init sets and jobs read
 * afterwards. getContext returns null until one of the set methods has run.
 */
package org.dallator.library.camera.initializer.context;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContextHolder {

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    /**
     * Unlike setContext, this accepts null and can therefore clear the holder.
     */
    public final void setContextUnchecked(Context context) {
        this.context = context;
    }

    public static final class Companion {

        private Companion() {
        }

        public final ContextHolder getInstance() {
            return ContextHolder.getInstance();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    public static final ContextHolder getInstance() {
        return ContextHolder.INSTANCE;
    }

    /**
     * Declared volatile so that a context stored on the thread running init is visible to jobs on
     * the executor thread.
     */
    private volatile Context context;

    private static final ContextHolder INSTANCE = new ContextHolder();

    public static final ContextHolder.Companion Companion = new ContextHolder.Companion(null);
}
