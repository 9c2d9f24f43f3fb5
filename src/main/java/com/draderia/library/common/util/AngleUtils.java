/*
 * Turns the offset between two points into an angle in degrees: it takes the arcsine of dx over
 * the distance, then shifts the result by the quadrant that dx and dy fall in.
 */
package com.draderia.library.common.util;

public class AngleUtils {

    public static float getAngle(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float angle = (float) (Math.asin(dx / Math.sqrt(dx * dx + dy * dy)) * 180 / Math.PI);
        // Equal points give 0/0, which is NaN, so the result becomes 0. For dx=1, dy=0, asin gives
        // 90, and the first branch turns it into 0.
        if (Float.isNaN(angle)) {
            angle = 0;
        } else { //第一象限
            if (dx >= 0 && dy <= 0) {
                angle -= 90;
            } else if (dx <= 0 && dy <= 0) {//第二象限
                angle -= 90;
            } else if (dx <= 0 && dy >= 0) {//第三象限
                angle = -270 - angle;
            } else if (dx >= 0 && dy >= 0) {//第四象限
                angle = 90 - angle;
            }
        }
        return angle;
    }

}
