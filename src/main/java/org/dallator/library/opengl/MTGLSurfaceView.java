/*
 * Extends GLSurfaceView to hold the zoom and pan state as a 4x4 projection matrix and to animate
 * it. Only the uniform scale at [0] and [5] and the translation at [12] and [13] change. A second,
 * lazily created matrix is animated the same way and sent to the renderer as the filter's texture
 * matrix. Each animation runs on its own thread in small sleeping steps. Every step is pushed to
 * the renderer through queueEvent plus requestRender, because rendering happens only when dirty. A
 * background color read from XML goes into BackgroundColor, where the renderer takes its clear
 * color.
 */
package org.dallator.library.opengl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import java.util.concurrent.atomic.AtomicInteger;

import org.dallator.library.opengl.anim.AnimationTiming;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.MTGLBaseListener;

public class MTGLSurfaceView extends GLSurfaceView {

    /**
     * Number of animation threads still running; isAnimating reports whether it is above zero.
     */
    private final AtomicInteger animationCount = new AtomicInteger();

    /**
     * Null until the first animateAnimTo, which creates it and delivers it through setAnimMatrix.
     */
    private float[] animMatrix;
    protected MTGLRenderer renderer;
    private MTGLBaseListener gestureListener;
    private float[] projectionMatrix      = new float[16];

    public MTGLSurfaceView(Context context) {
        super(context);
        init(context, null);
    }

    public MTGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setEGLContextClientVersion(2);
        Matrix.setIdentityM(projectionMatrix, 0);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.MTGLSurfaceView);
            // Only red, green and blue are passed on, so any alpha in the attribute is dropped.
            // Without attrs, BackgroundColor keeps whatever values it already holds.
            int color = array.getColor(ResourceIds.Styleable.MTGLSurfaceView_background_color, 0xF0F0F0);
            BackgroundColor.setColor(Color.red(color), Color.green(color), Color.blue(color));
            array.recycle();
        }
    }

    /**
     * Copies the current projection scale and translation in, so each animation of this matrix
     * starts from where the view currently is.
     */
    private void initAnimMatrix() {
        if (animMatrix == null) {
            animMatrix = new float[16];
            Matrix.setIdentityM(animMatrix, 0);
        }

        setAnimScale(getScale());
        setAnimTransX(getTransX());
        setAnimTransY(getTransY());
    }

    private float getAnimScale() {
        return animMatrix[0];
    }

    private float getAnimTransX() {
        return animMatrix[12];
    }

    private float getAnimTransY() {
        return animMatrix[13];
    }

    private void setAnimScale(float scale) {
        animMatrix[0] = scale;
        animMatrix[5] = scale;
    }

    private void setAnimTransX(float x) {
        animMatrix[12] = x;
    }

    private void setAnimTransY(float y) {
        animMatrix[13] = y;
    }

    public void resetMatrix() {
        android.opengl.Matrix.setIdentityM(projectionMatrix, 0);
    }

    /**
     * x and y are pixel offsets converted to clip-space units, where the full width spans 2. y is
     * negated because view y grows downward and GL y grows upward. Example: on a 1080-wide view, x
     * = 540 gives transX 1.0.
     */
    public void animateTo(final float targetScale, float x, float y, final AnimationEndListener listener, int timing) {
        final float transX = (x / getWidth()) * 2;
        final float transY = (-y / getHeight()) * 2;
        // Exact float comparison: only an unchanged target skips the animation. In that case the
        // listener is called at once on the caller's thread.
        if (getScale() == targetScale && getTransX() == transX && getTransY() == transY) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        // Used as a step count. Each step sleeps 8 ms, so 30 steps take about 240 ms plus
        // scheduling time.
        final int steps = AnimationTiming.getDuration(timing);
        animationCount.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deltas come from the values at the moment the thread starts. With zero steps
                // these divisions give infinite or NaN deltas, but then the loop never runs.
                float dScale = (targetScale - getScale()) / steps;
                float dx = (transX - getTransX()) / steps;
                float dy = (transY - getTransY()) / steps;

                for (int i = 0; i < steps; i++) {
                    setScale(getScale() + dScale);
                    setTransX(getTransX() + dx);
                    setTransY(getTransY() + dy);
                    pushProjectionMatrix();

                    try {
                        // An interruption is only logged, and the loop continues with its
                        // remaining steps.
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Setting the exact target after the loop removes the float error summed over the
                // steps.
                setScale(targetScale);
                setTransX(transX);
                setTransY(transY);
                pushProjectionMatrix();

                // The listener runs on this background thread before the count drops, so
                // isAnimating still returns true inside it.
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                animationCount.decrementAndGet();
            }
        }).start();
    }

    public void postToListener(Runnable r, int timing) {
        if (gestureListener != null) {
            gestureListener.zoomTo(r, timing);
        }
    }

    public void resetWithAnimation(AnimationEndListener listener, int timing) {
        animateTo(1.0f, 0.0f, 0.0f, listener, timing);
    }

    /**
     * Steps through animMatrix the same way animateTo does. The early exit still compares against
     * the projection values, not against animMatrix.
     */
    public void animateAnimTo(final float targetScale, float x, float y, final AnimationEndListener listener, int timing) {
        final float transX = (x / getWidth()) * 2;
        final float transY = (-y / getHeight()) * 2;
        if (getScale() == targetScale && getTransX() == transX && getTransY() == transY) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        final int steps = AnimationTiming.getDuration(timing);
        initAnimMatrix();
        animationCount.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                float dScale = (targetScale - getAnimScale()) / steps;
                float dx = (transX - getAnimTransX()) / steps;
                float dy = (transY - getAnimTransY()) / steps;

                for (int i = 0; i < steps; i++) {
                    setAnimScale(getAnimScale() + dScale);
                    setAnimTransX(getAnimTransX() + dx);
                    setAnimTransY(getAnimTransY() + dy);
                    pushAnimMatrix();

                    try {
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                setAnimScale(targetScale);
                setAnimTransX(transX);
                setAnimTransY(transY);
                pushAnimMatrix();

                if (listener != null) {
                    listener.onAnimationEnd();
                }
                animationCount.decrementAndGet();
            }
        }).start();
    }

    /**
     * 是否处于动画中
     */
    public boolean isAnimating() {
        return animationCount.get() > 0;
    }

    public boolean isDefaultTransform() {
        return getScale() == 1.0f && getTransX() == 0.0f && getTransY() == 0.0f;
    }

    /**
     * queueEvent moves the update onto the GL thread. requestRender is needed because the view
     * redraws only when dirty. Without a renderer the change stays in the matrix alone.
     */
    public void pushAnimMatrix() {
        //渲染器已设置时才更新矩阵
        if (renderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.setAnimMatrix(animMatrix);
                    requestRender();
                }
            });
        }
    }

    public void pushProjectionMatrix() {
        //渲染器已设置时才更新矩阵
        if (renderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.setProjectionMatrix(projectionMatrix);
                    requestRender();
                }
            });
        }
    }

    public MTGLRenderer getGLRenderer() {
        return renderer;
    }

    public float[] getProjectionMatrix() {
        // Returns the live array, so writes into it change the view's transform directly.
        return projectionMatrix;
    }

    public float getScale() {
        return projectionMatrix[0];
    }

    public float getScaleMax() {
        if (gestureListener != null) {
            return gestureListener.getMaxScale();
        }
        // Zero stands for "no gesture listener set".
        return 0;
    }

    public float getTransX() {
        return projectionMatrix[12];
    }

    public float getTransY() {
        return projectionMatrix[13];
    }

    /**
     * The client version must be set before setRenderer, which GLSurfaceView allows only once per
     * view. The render mode can be set only after a renderer exists.
     */
    public void setGLRenderer(MTGLRenderer renderer) {
        setEGLContextClientVersion(2);
        setRenderer(renderer);

        this.renderer = renderer;
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setGestureListener(MTGLBaseListener listener) {
        // The touch listener is replaced even by null. A null argument still keeps the previously
        // stored gesture listener, which is then pointed at the current renderer (null if
        // setGLRenderer has not run yet).
        setOnTouchListener(listener);

        if (listener != null) {
            gestureListener = listener;
        }
        if (gestureListener != null) {
            gestureListener.setTransform(renderer);
        }
    }

    /**
     * Keeps the caller's array itself, so later setScale and setTrans calls and animations write
     * into it.
     */
    public void setProjectionMatrix(float[] projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    public void setScale(float scale) {
        projectionMatrix[0] = scale;
        projectionMatrix[5] = scale;
    }

    public void setScaleMax(float scaleMax) {
        if (gestureListener != null) {
            gestureListener.setMaxScale(scaleMax);
        }
    }

    public void setTransX(float x) {
        projectionMatrix[12] = x;
    }

    public void setTransY(float y) {
        projectionMatrix[13] = y;
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
