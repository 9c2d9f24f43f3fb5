package org.dallator.core.processor;

/**
 * Stand-in for the maker's native filter processor (FilterProcessor): the grain pass is computed in
 * Java.
 */
public class FilterProcessor {

    /**
     * Writes RGBA grain into out: each color byte of the grain pixels is moved away from mid gray
     * (128) by intensity (0 gives flat gray, 1 the grain as it is); alpha is copied. Without grain
     * pixels the output is flat gray.
     */
    public static void renderGrainFilter(byte[] grain, byte[] out, float intensity) {
        if (out == null) {
            return;
        }
        float k = Math.max(0f, Math.min(1f, intensity));
        for (int i = 0; i < out.length; i++) {
            boolean alpha = i % 4 == 3;
            if (grain == null || i >= grain.length) {
                out[i] = (byte) (alpha ? 255 : 128);
            } else if (alpha) {
                out[i] = grain[i];
            } else {
                out[i] = (byte) Math.round(128 + ((grain[i] & 0xFF) - 128) * k);
            }
        }
    }
}
