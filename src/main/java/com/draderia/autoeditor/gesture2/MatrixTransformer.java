/*
 * Keeps one 4x4 OpenGL matrix holding a uniform scale (elements 0 and 5) and a translation
 * (elements 12 and 13) for an image drawn in a GL surface view, and updates it from two-finger
 * gestures. onPinchStart records the starting finger distance and midpoint and stops any running
 * animation. onPinchMove then scales by the distance ratio, damped past the limits, and shifts the
 * translation so the midpoint stays put. settleToBounds computes a scale and translation that pull
 * the image back over the screen and animates toward them on a pooled worker thread, with the
 * matrix array itself as the lock.
 */
package com.draderia.autoeditor.gesture2;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.draderia.library.common.util.ThreadPoolManager;

import org.dallator.core.openglView.MTOpenGLUtil;
import org.dallator.library.opengl.MTGLRenderer;
import org.dallator.library.opengl.MTGLSurfaceView;

/**
 * 变换矩阵计算器
 */
public class MatrixTransformer {


    /**
     * Scale and translation an animation ends at, plus a length in steps that scaleSteps turns
     * into frames; durationSteps starts at animationSteps unless overwritten.
     */
    private class AnimationTarget {
        int durationSteps = animationSteps;
        float scale;
        float translateX;
        float translateY;
    }

    // 最大缩放倍数
    private final float maxScale = 8f;
    // 缩放阻尼因子（0~1）
    private final float zoomDamping = 0.75f;
    // 平移阻尼因子（0~1）
    private final float panFactor = 2f / 3f;
    // 回弹动画默认时长（乘以 dragFactor 得到帧数）
    private final int animationSteps = 200;
    /**
     * Pause between animation frames; with the default 24 frames the animation lasts roughly 24 ×
     * 8 = 192 ms plus the work done per frame.
     */
    private final long frameDelayMs = 8l;
    // 时长换算为帧数的系数
    private final float dragFactor = 0.12f;
    private MTGLSurfaceView glView;
    /**
     * Column-major matrix that is also the monitor for animation updates; the getters and setters
     * below touch only elements 0, 5, 12 and 13.
     */
    private float[] matrix = new float[16];
    // 当前动画序号，持有 matrix 锁时读写；序号变化后旧动画停止写入
    private int animationGeneration;

    /**
     * Returns the live array, not a copy, so a caller's writes act on the same state the animation
     * thread updates.
     */
    public float[] getMatrix() {
        return matrix;
    }

    /**
     * Starts at 1 so a ratio taken before any pinch start divides by a non-zero value.
     */
    private float lastPinchDistance = 1f; // 上次双指距离
    private PointF lastMidpoint = new PointF();
    /**
     * Midpoint of the latest pinch move in GL coordinates; animateBackToBounds reuses it as the
     * fixed point when clamping the scale to maxScale.
     */
    private PointF currentMidpoint = new PointF();
    private MTGLRenderer renderer;

    // 当前图片四个顶点变换后在 NDC（标准化设备坐标）中的位置
    private float[] topLeft = new float[4];
    private float[] topRight = new float[4];
    private float[] bottomLeft = new float[4];
    private float[] bottomRight = new float[4];

    /**
     * A null view is ignored, leaving glView null so requestRender does nothing; the matrix starts
     * as identity either way.
     */
    public MatrixTransformer(MTGLSurfaceView view) {

        if (view != null) {
            glView = view;
        }

        Matrix.setIdentityM(matrix, 0);// 初始化为单位矩阵
    }

    private int scaleSteps(int steps) {
        // Rounds half up: 200 × 0.12 = 24.0, plus 0.5 truncates to 24 frames; any step count of 4
        // or less gives 0 frames.
        return (int) ((steps * dragFactor) + 0.5f);// 0.5f 为了取整
    }

    private void setScale(float scale) {
        matrix[0] = scale;
        matrix[5] = scale;
    }

    // 将屏幕坐标转换为 GL 坐标系
    private float toGlX(float x) {
        // Maps a view x in pixels to GL space, e.g. 0 → −1, half the width → 0, full width → 1;
        // with no renderer set every x maps to 1.
        return renderer != null ? (x / glView.getWidth()) * 2f - 1f : 1f;
    }

    private float toGlY(float y) {
        // Flips the axis because screen y grows downward: y 0 → 1, full height → −1; also 1 when
        // no renderer is set.
        return renderer != null ? 1f - (y / glView.getHeight()) * 2f : 1f;
    }

    private float getScale() {
        return matrix[0];
    }

    private float getTranslateX() {
        return matrix[12];
    }

    private float getTranslateY() {
        return matrix[13];
    }

    private void setTranslateX(float translateX) {
        matrix[12] = translateX;
    }

    private void setTranslateY(float translateY) {
        matrix[13] = translateY;
    }

    // 左侧留有空隙
    private boolean hasLeftGap() {
        // Reads the corner fields left by the last isOutOfBounds call, so the answer reflects
        // whichever matrix that call transformed, not necessarily the live one.
        return topLeft[0] > -1f;// x 在屏幕坐标系中最左边为 -1f
    }

    // 右侧留有空隙
    private boolean hasRightGap() {
        return bottomRight[0] < 1f;// x 在屏幕坐标系中最右边为 1f
    }

    // 上方留有空隙
    private boolean hasTopGap() {
        return topLeft[1] > -1f;
    }

    // 下方留有空隙
    private boolean hasBottomGap() {
        return bottomRight[1] < 1f;
    }

    // 计算两指中点 (GL坐标)
    private void computeMidpoint(PointF outPoint, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        // Needs at least two pointers; the pixel average is converted to GL units so it can be
        // combined with the translation elements.
        outPoint.set(toGlX(x), toGlY(y));
    }

    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Pixel distance between the first two pointers, e.g. a 30 by 40 px offset gives 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Spreads the gap between current and target values evenly over the frames, applies one
     * increment per frame on a worker thread, then snaps to the exact target so accumulated float
     * error cannot leave it slightly off.
     */
    private void animateTo(final AnimationTarget target) {
        if (target == null || target.durationSteps < 0) {
            return;
        }

        // With 0 frames the per-frame steps divide by zero and become infinite or NaN, but the
        // loop never runs and only the final snap applies.
        final int count = scaleSteps(target.durationSteps);
        final int generation;
        final float scaleStep;
        final float translateXStep;
        final float translateYStep;
        synchronized (matrix) {
            // Claiming a new generation makes any earlier animation stop at its next check, so
            // only the latest target is written.
            generation = ++animationGeneration;
            scaleStep = (target.scale - getScale()) / count;
            translateXStep = (target.translateX - getTranslateX()) / count;
            translateYStep = (target.translateY - getTranslateY()) / count;
        }

        ThreadPoolManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {

                    synchronized (matrix) {
                        // A later animateTo or onPinchStart has bumped the counter, so this
                        // animation stops without touching the matrix again.
                        if (generation != animationGeneration) {
                            return;
                        }

                        if (scaleStep != 0) {
                            setScale(getScale() + scaleStep);
                        }

                        if (translateXStep != 0) {
                            setTranslateX(getTranslateX() + translateXStep);
                        }

                        if (translateYStep != 0) {
                            setTranslateY(getTranslateY() + translateYStep);
                        }
                    }

                    // Requested outside the lock so the lock is not held across a call into the
                    // view.
                    requestRender();

                    try {
                        Thread.sleep(frameDelayMs);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop goes on with the next frame.
                        e.printStackTrace();
                    }

                }

                synchronized (matrix) {
                    // Checked again so a superseded animation does not overwrite a newer one's
                    // values at the end.
                    if (generation != animationGeneration) {
                        return;
                    }
                    setScale(target.scale);
                    setTranslateX(target.translateX);
                    setTranslateY(target.translateY);
                }
                requestRender();
            }
        });
    }

    /**
     * At or below scale 1 the target is identity; above maxScale the scale is clamped around the
     * last pinch midpoint; otherwise the scale is kept and nothing happens when the image already
     * covers the screen. Each axis is then pulled so an image edge meets a screen edge.
     */
    private void animateBackToBounds(int steps) {

        AnimationTarget target = new AnimationTarget();
        target.durationSteps = steps;

        float translateX = getTranslateX();
        float translateY = getTranslateY();

        if (getScale() <= 1f) {
            // 弹回初始缩放和位置
            target.scale = 1f;
            target.translateX = 0f;
            target.translateY = 0f;
        } else {

            // 1. 超过最大缩放回弹到最大缩放
            if (getScale() > maxScale) {
                target.scale = maxScale;
                // 以当前缩放和位置为基准，计算目标缩放下的目标位置
                translateX = currentMidpoint.x - (currentMidpoint.x - getTranslateX()) / getScale() * maxScale;
                // Same fixed-point rule as onPinchMove: midpoint 0.5, translation 0 and scale 10
                // give 0.5 − 0.5 / 10 × 8 = 0.1.
                translateY = currentMidpoint.y - (currentMidpoint.y - getTranslateY()) / getScale() * maxScale;

                // 构造目标矩阵
                float[] targetMatrix = new float[16];
                // A scratch matrix with the clamped values; isOutOfBounds runs on it only to fill
                // the corner fields that the gap checks below read, and its result is ignored.
                Matrix.setIdentityM(targetMatrix, 0);
                targetMatrix[0] = target.scale;  // 缩放X
                targetMatrix[5] = target.scale;  // 缩放Y
                targetMatrix[12] = translateX;   // 平移X
                targetMatrix[13] = translateY;   // 平移Y

                // 计算目标矩阵下的顶点位置
                isOutOfBounds(targetMatrix);
            } else {
                target.scale = getScale();
                // Tests the live matrix; when every corner covers the screen square no animation
                // starts.
                float[] targetMatrix = matrix;
                boolean outOfBounds = isOutOfBounds(targetMatrix);
                if (!outOfBounds) {
                    return;
                }
            }

            // 2. 超过边界回弹到边界
            if (hasLeftGap() && hasRightGap()) {
                // Gaps on both sides mean the image spans less than the screen horizontally, so it
                // is centered.
                target.translateX = 0f;
            } else if (hasRightGap()) {
                // Pulls toward the right edge: scale 2 with factor 1 gives 1 − 2 = −1, so a vertex
                // at x 1 lands at 2 × 1 − 1 = 1; an extent of 1 or less centers instead.
                if (target.scale * getHeightFactor() > 1f) {
                    target.translateX = 1f - target.scale * getHeightFactor();
                } else {
                    target.translateX = 0f;
                }
            } else if (hasLeftGap()) {
                if (target.scale * getHeightFactor() > 1f) {
                    // Mirror case: scale 2 and factor 1 give +1, putting a vertex at x −1 at −2 +
                    // 1 = −1.
                    target.translateX = target.scale * getHeightFactor() - 1f;
                } else {
                    target.translateX = 0f;
                }
            } else {
                // No gap: keeps the current offset, or the one recomputed for the maxScale clamp.
                target.translateX = translateX;
            }

            if (hasBottomGap() && hasTopGap()) {
                target.translateY = 0f;
            } else if (hasTopGap()) {
                // Same pattern on y using getWidthFactor: scale 3 and factor 0.5 give 1.5 − 1 =
                // 0.5.
                if (target.scale * getWidthFactor() > 1f) {
                    target.translateY = target.scale * getWidthFactor() - 1f;
                } else {
                    target.translateY = 0f;
                }
            } else if (hasBottomGap()) {
                if (target.scale * getWidthFactor() > 1f) {
                    target.translateY = 1f - target.scale * getWidthFactor();
                } else {
                    target.translateY = 0f;
                }
            } else {
                target.translateY = translateY;
            }
        }
        animateTo(target);
    }

    // 判断矩阵是否超出边界
    private boolean isOutOfBounds(float[] targetMatrix) {
        // Transforms the first eight vertex floats as four (x, y, 0, 1) points into the corner
        // fields, then returns true unless the first reaches x ≤ −1 and y ≤ −1, the second x ≥ 1
        // and y ≤ −1, the third x ≤ −1 and y ≥ 1, and the fourth x ≥ 1 and y ≥ 1.
        float[] vertex = MTOpenGLUtil.VERTEX;
        if (renderer != null) {
            float[] vertices = renderer.getVertices();
            if (vertices != null) {
                vertex = vertices;
            } else {
                vertex = MTOpenGLUtil.VERTEX;
            }
        }

        float x1 = vertex[0], y1 = vertex[1];
        float x2 = vertex[2], y2 = vertex[3];
        float x3 = vertex[4], y3 = vertex[5];
        float x4 = vertex[6], y4 = vertex[7];
        float v1[] = {x1, y1, 0f, 1f};
        float v2[] = {x2, y2, 0f, 1f};
        float v3[] = {x3, y3, 0f, 1f};
        float v4[] = {x4, y4, 0f, 1f};

        // 计算矩阵变换后的坐标
        Matrix.multiplyMV(topLeft, 0, targetMatrix, 0, v1, 0);
        Matrix.multiplyMV(topRight, 0, targetMatrix, 0, v2, 0);
        Matrix.multiplyMV(bottomLeft, 0, targetMatrix, 0, v3, 0);
        Matrix.multiplyMV(bottomRight, 0, targetMatrix, 0, v4, 0);

        // 判断上下左右是否超出边界
        boolean left = topLeft[0] > -1 || topLeft[1] > -1;
        boolean right = topRight[0] < 1 || topRight[1] > -1;
        boolean bottom = bottomLeft[0] > -1 || bottomLeft[1] < 1;
        boolean top = bottomRight[0] < 1 || bottomRight[1] < 1;
        if (left || right || bottom || top) {
            return true;
        }
        return false;
    }

    public void settleToBounds() {
        // Called when a gesture ends, using the default 200 steps, which is 24 frames.
        animateBackToBounds(animationSteps);
    }

    private float getHeightFactor() {
        // Without a renderer both factors are 1, so the edge offsets depend on the scale alone.
        return renderer != null ? 1f / renderer.getScaleY() : 1f;
    }

    private float getWidthFactor() {
        return renderer != null ? 1f / renderer.getScaleX() : 1f;
    }

    private void requestRender() {
        if (glView != null) {
            glView.requestRender();
        }
    }

    /*** 双指缩放处理 ***/
    public void onPinchStart(MotionEvent event) {
        synchronized (matrix) {
            // Bumping the generation stops any settle animation still running before the new pinch
            // takes over the matrix.
            animationGeneration++;
        }
        computeMidpoint(lastMidpoint, event);
        lastPinchDistance = pointerDistance(event);
    }

    public void setRenderer(MTGLRenderer renderer) {
        // A null renderer is ignored, so an earlier one stays in place.
        if (renderer != null) {
            this.renderer = renderer;
        }
    }

    public void onPinchMove(MotionEvent event) {
        float oldScale = getScale();
        float currentDistance = pointerDistance(event);
        // 添加缩放阻尼
        float rawSF = currentDistance / lastPinchDistance;
        float scaleFactor;
        // 1. 低于限定值缩小，感觉卡住
        if (getScale() < 1f && currentDistance < lastPinchDistance) {
            float excess = 1f - rawSF;
            scaleFactor = rawSF + excess * zoomDamping;
        }
        // 2. 超过限定值放大
        else if (getScale() > maxScale && currentDistance > lastPinchDistance) {
            // Above maxScale while growing: a raw 1.2 gives 1.2 − 0.15 = 1.05.
            float excess = rawSF - 1f;
            scaleFactor = rawSF - excess * zoomDamping;
        } else {
            scaleFactor = rawSF;
        }

        // 更新状态
        lastPinchDistance = currentDistance;

        // 缩放
        Matrix.scaleM(matrix, 0, scaleFactor, scaleFactor, 0.0f);

        //  计算当前中点
        computeMidpoint(currentMidpoint, event);

        // 偏移
        float prevPosX = lastMidpoint.x;
        float curPosX = currentMidpoint.x;
        float prevPosY = lastMidpoint.y;
        float curPosY = currentMidpoint.y;
        lastMidpoint.x = curPosX;
        lastMidpoint.y = curPosY;

        // translateM multiplies its offsets by the current scale, so dividing first makes the
        // translation move by two thirds of the midpoint shift, e.g. a 0.3 shift adds 0.2.
        float panX = ((curPosX - prevPosX) / getScale()) * panFactor;
        float panY = ((curPosY - prevPosY) / getScale()) * panFactor;

        Matrix.translateM(matrix, 0, panX, panY, 0.0f);
        // 保证双指中点，在缩放的时候，中点所在位置不变
        setTranslateX(currentMidpoint.x - (currentMidpoint.x - getTranslateX()) / oldScale * getScale());
        // These two lines recompute the translation from the pre- and post-scale values so the
        // image point under the midpoint stays there: midpoint 0.5, translation 0 and scale 1 → 2
        // give 0.5 − 0.5 × 2 = −0.5, and that point maps to 2 × 0.5 − 0.5 = 0.5.
        setTranslateY(currentMidpoint.y - (currentMidpoint.y - getTranslateY()) / oldScale * getScale());

        requestRender();
    }
}
