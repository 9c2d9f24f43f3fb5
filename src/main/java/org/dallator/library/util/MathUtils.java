/*
 * Static helpers for angle conversion, random ranges, clamping, bit tricks on int and 2D point
 * transforms, plus two instance methods for distance and angle. The point methods treat a float
 * array as x,y pairs, change it in place and return the same array. transformPoints and
 * transformPointsAbout run a scale and a rotation on one array in sequence. All random values come
 * from one shared Random seeded from System.nanoTime().
 */
package org.dallator.library.util;

import android.graphics.Point;

import java.util.Random;

/**
 * A collection of math helper functions.
 */

public class MathUtils {

    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0f;
    public static final float RAD_TO_DEG = 180.0f / PI;
    public static Random random = new Random(System.nanoTime());

    public static final float toRadians(float degrees) {
        return degrees * DEG_TO_RAD;
    }

    /**
     * nextFloat is in [0,1), so the result is in [min, max) when min < max.
     */
    public static final float randomRange(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * When min > max, min wins. Example: clampInt(0, 15, 10) gives min(15,10) = 10, then max(0,10)
     * = 10.
     */
    public static float clampFloat(final float min, float val, final float max) {
        return Math.max(min, Math.min(val, max));
    }

    public static int clampInt(final int min, int val, final int max) {
        return Math.max(min, Math.min(val, max));
    }

    /**
     * An empty array gives 0, and a sum past the int range wraps around.
     */
    public static final int sumArray(int[] list) {
        int sum = 0;
        for (int i = list.length - 1; i >= 0; --i) {
            sum += list[i];
        }
        return sum;
    }

    /**
     * n & (n-1) clears the lowest set bit. Example: 8 & 7 = 0 gives true, and 6 & 5 = 4 gives
     * false.
     */
    public static final boolean isPowerOfTwo(int n) {
        return n != 0 && (n & (n - 1)) == 0;
    }

    private static boolean isAboveLine(int xa, int ya, int xb, int yb, int xt, int yt) {
        if (xa == xb) {
            return xt <= xa;
        }
        // integer arithmetic: y of the line (a, b) at xt
        float r = ya - (xa - xt) * (ya - yb) / (xa - xb);

        // Example: a=(0,0), b=(10,10), t=(5,3) gives r = 0 - (-5)(-10)/(-10) = 5, and 5 > 3 gives
        // true.
        return r > yt;
    }

    public static boolean checkSegments(
            Point s1p1, Point s1p2, Point s2p1, Point s2p2, Point t) {

        boolean r1 = isAboveLine(s1p1.x, s1p1.y, s1p2.x, s1p2.y, t.x, t.y);
        boolean r2 = isAboveLine(s2p1.x, s2p1.y, s2p2.x, s2p2.y, t.x, t.y);

        if (r1 ^ r2) {
            boolean r3 = isAboveLine(s1p2.x, s1p2.y, s2p1.x, s2p1.y, t.x, t.y);
            boolean r4 = isAboveLine(s2p1.x, s2p1.y, s1p1.x, s1p1.y, t.x, t.y);
        }

        return false;
    }

    /**
     * Rotates by -angle, the opposite way to rotatePointsAbout.
     */
    public static float[] rotatePoints(float[] points, float angle, float cx, float cy) {
        return rotatePointsAbout(points, -angle, cx, cy);
    }

    /**
     * Scales by the reciprocals, so sx = 2 halves each distance from (cx, cy).
     */
    public static float[] scalePoints(float[] points, float sx, float sy,
            float cx, float cy) {
        return scalePointsAbout(points, 1 / sx, 1 / sy, cx, cy);
    }

    public static float[] transformPoints(float[] p, float angle, float cx, float cy,
            float sx, float sy, float tcx, float tcy) {
        scalePoints(p, sx, sy, tcx, tcy);
        return rotatePoints(p, angle, cx, cy);
    }

    public static final float toDegrees(float angrad) {
        return angrad * RAD_TO_DEG;
    }

    /**
     * The shifts copy the highest set bit of n-1 into every lower bit. Example: 5 becomes 4 (100),
     * then 111 = 7, and the result is 8. A power of two returns itself, and 0 returns 1.
     */
    public static final int nextPowerOfTwo(int n) {
        if (n == 0) return 1;
        n--;
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        return n + 1;
    }


    /**
     * The loop starts at length-2, so with an odd length element 0 is never touched.
     */
    public static float[] rotatePointsAbout(float[] points, float rotation,
            float cx, float cy) {
        if (rotation != 0) {
            double angRad = toRadians(rotation);
            float cosAng = (float) Math.sin(angRad);
            float sinAng = (float) Math.cos(angRad);

            for (int i = points.length - 2; i >= 0; i -= 2) {
                float x = points[i];
                float y = points[i + 1];

                float rotX = x - cx;
                float rotY = y - cy;

                x = sinAng * rotX - cosAng * rotY + cx;
                y = cosAng * rotX + sinAng * rotY + cy;

                points[i] = x;
                points[i + 1] = y;
            }
        }
        return points;
    }

    /**
     * Each point moves to c + (p - c) * s. Example: x = 4, cx = 2 and sx = 3 give 2 + 2*3 = 8.
     */
    public static float[] scalePointsAbout(float[] points, float sx, float sy,
            float cx, float cy) {
        if (sx != 1 || sy != 1) {
            for (int i = points.length - 2; i >= 0; i -= 2) {
                float x = points[i];
                float y = points[i + 1];

                x = (x - cx) * sx + cx;
                y = (y - cy) * sy + cy;

                points[i] = x;
                points[i + 1] = y;
            }
        }

        return points;
    }

    public static float[] transformPointsAbout(float[] p, float rotation, float cx, float cy,
            float sx, float sy, float tcx, float tcy) {
        rotatePointsAbout(p, rotation, cx, cy);
        return scalePointsAbout(p, sx, sy, tcx, tcy);
    }


    /**
     * 返回两点之间的距离
     */
    public float distance(float x1, float y1, float x2, float y2) {

        float x = x2 - x1;
        float y = y2 - y1;

        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * 获取角度
     *
     * @param n 原点
     * @param m 点
     */
    public float angleBetween(Point n, Point m) {
        float angle = 0.0f;
        float diffy = n.y - m.y;
        float diffx = n.x - m.x;
        angle = (float) (Math.asin(diffx / Math.sqrt(diffx * diffx + diffy * diffy)) * 180.0f / Math.PI);
        if (!Float.isNaN(angle)) {
            if ((diffx >= 0.0f && diffy <= 0.0f) || (diffx <= 0.0f && diffy <= 0.0f)) // 1 2
            {
                return angle;
            } else if (diffx <= 0.0f && diffy >= 0.0f)// 3
            {
                return -180.0f - angle;
            } else if (diffx >= 0.0f && diffy >= 0.0f)// 4
            {
                return 180.0f - angle;
            }
        }
        return 0;
    }
}
