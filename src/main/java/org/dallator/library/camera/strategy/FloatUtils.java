/*
 * Treats two floats as equal when they differ by less than 0.05.
 */
package org.dallator.library.camera.strategy;

public class FloatUtils {
    public static boolean almostEqual(float a, float b) {
        return Math.abs(a - b) < 0.05f;
    }
}
