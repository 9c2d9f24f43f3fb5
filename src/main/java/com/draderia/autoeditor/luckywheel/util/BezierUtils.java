/*
 * Evaluates a cubic Bezier curve at t with weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3, so t=0
 * gives the start, t=1 the end, and t=0.5 weights 1/8, 3/8, 3/8, 1/8.
 */
package com.draderia.autoeditor.luckywheel.util;

import android.graphics.PointF;

public class BezierUtils {
    public static PointF cubicBezier(float t, PointF startPoint, PointF controlPoint1, PointF controlPoint2, PointF endPoint){
        PointF point = new PointF();
        float temp = 1.0f-t;
        point.x=startPoint.x*temp*temp*temp+3*controlPoint1.x*t*temp*temp+3*controlPoint2.x*t*t*temp+endPoint.x*t*t*t;
        point.y=startPoint.y*temp*temp*temp+3*controlPoint1.y*t*temp*temp+3*controlPoint2.y*t*t*temp+endPoint.y*t*t*t;
        return point;
    }
}
