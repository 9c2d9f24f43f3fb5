/*
 * Animation timing curve shaped by a cubic Bézier that has fixed end points and two control points
 * given by the caller. getInterpolation passes the input fraction and the four points to
 * BezierUtils.cubicBezier and returns only the y value of the point it gets back.
 */
package com.draderia.autoeditor.lucky_wheel.view.draw;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.draderia.autoeditor.luckywheel.util.BezierUtils;

public class BezierInterpolator extends LinearInterpolator {
    private PointF startPoint;
    private PointF controlPoint1;
    private PointF controlPoint2;
    private PointF endPoint;

    /**
     * The start is fixed at (0,0) and the end at (1,1), so only the two control points change the
     * curve's shape.
     */
    public BezierInterpolator(float cx1, float cy1, float cx2, float cy2) {
        this.startPoint = new PointF(0f, 0f);
        this.controlPoint1 = new PointF(cx1, cy1);
        this.controlPoint2 = new PointF(cx2, cy2);
        this.endPoint = new PointF(1f, 1f);
    }

    @Override
    public float getInterpolation(float fraction) {
        PointF point = BezierUtils.cubicBezier(fraction, startPoint, controlPoint1, controlPoint2, endPoint);
        return point.y;
    }
}
