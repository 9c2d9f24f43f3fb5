/*
 * Keeps a two-slot RingBuffer seeded with false and then true; nextValue returns whatever poll
 * gives back.
 */
package com.draderia.autoeditor.camera;

import com.draderia.autoeditor.common.RingBuffer;

public class BooleanToggle {
    private static RingBuffer<Boolean> toggles = new RingBuffer<>(2);

    static {
        toggles.offer(false);
        toggles.offer(true);
    }

    public static boolean nextValue() {
        return toggles.poll();
    }
}
