/*
 * Wrappers over android.os.Trace; each beginSection needs a matching endSection on the same
 * thread.
 */
package org.dallator.library.camera.util;

import android.os.Trace;

/**
 * Systrace sections around camera work.
 */
public class TraceUtil {
    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
