package org.dallator.library.common.time;

import android.os.SystemClock;

/**
 * Monotonic time stamps in nanoseconds, for measuring how long a step took.
 */
public class Stopwatch {

    public static long now() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public static long toMillis(long duration) {
        return duration / 1000000L;
    }

    public static String format(long duration) {
        return toMillis(duration) + "ms";
    }
}
