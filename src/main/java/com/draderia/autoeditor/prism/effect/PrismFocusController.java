/*
 * Turns gestures on a GL surface into parameters for the prism shader, which has a focus whose
 * center and radius come from a PrismFocusView. FocusTouchListener handles raw touches and gesture
 * results. FocusListener receives the gesture callbacks and forwards them to a DrawListener and a
 * FocusCallback. updateFocus maps the focus view's center and radius into the centerX, centerY and
 * prismR uniforms of the PrismEffectGroupTune. Drags count only when the gesture began inside the
 * focus view, which onTouch records for canDraw. setScaleParams fills the bounds that
 * computeAlphaX and computeAlphaY clamp against.
 */
package com.draderia.autoeditor.prism.effect;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.draderia.autoeditor.edit.view.widget.PrismFocusView;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.draw.DrawListener;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass;
import org.dallator.library.opengl.listener.GestureTouchListener;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.listener.TouchEvent;

public class PrismFocusController extends ScrawlView<PrismEffectGroupTune> {
    /**
     * Set on each ACTION_DOWN from whether the touch lies inside the focus view. canDraw requires
     * it for the rest of the gesture.
     */
    private boolean touchOnFocus;

    private DrawListener drawListener;
    private FocusCallback focusCallback;
    private PrismFocusView focusView;

    /**
     * World-space bounds taken from the listener's inverse ratios. They stay 0 until
     * setScaleParams calls updateFromTune.
     */
    private float xMin;
    private float xMax;
    private float yMax;
    private float yMin;
    /**
     * Divisor that scaleRadius applies to the effect radius. It defaults to 1, so the radius is
     * not reduced until setScaleParams sets it.
     */
    private float scaleDivisor = 1;

    private float scale = 1;//压边

    private FocusTouchListener touchListener;

    public PrismFocusController(Context context, MTGLSurfaceView view, BackgroundColor backgroundColor, PrismFocusView focusView) {
        super(context, view, null, backgroundColor);
        this.focusView = focusView;
        touchOnFocus = false;
        // attachListener runs before the first uniform write, so the tune's zoom already matches
        // the view. The focus then starts centered at 0.5, 0.5.
        attachListener();
        notifyResume();
        hasImage = true;
        setFocusCenter(0.5f, 0.5f);
    }
    private void setFocusCenter(float x, float y) {
        tuneGroup.addFloatParam(new EffectTextureTunePass.FloatUniform(x,"centerX"),"色散", 0);
        tuneGroup.addFloatParam(new EffectTextureTunePass.FloatUniform(y,"centerY"),"色散", 0);
    }
    private void updateFromTune() {
        // The listener's accessors cross axes, and these assignments cross them back. xMin and
        // xMax are -getInvRatioX() and +getInvRatioX(), and yMin and yMax are -getInvRatioY() and
        // +getInvRatioY(), so each pair is symmetric about zero.
        xMin = touchListener.getNegativeY();
        yMax = touchListener.getOffsetX();
        xMax = touchListener.getOffsetY();
        yMin = touchListener.getNegativeX();
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public boolean canRedo() {
        return false;
    }

    /**
     * Example: uiRadius 200 with getScale() 2 gives 100. Scale 0.9 and divisor 3 give 30, and times 0.25
     * that is 7.5.
     */
    private float scaleRadius(float uiRadius) {
        float efc = scaleToEffect(uiRadius);
        float zomsc = this.scale;
        float withoutEn = efc * zomsc / scaleDivisor;
        float out = withoutEn * 0.25f;
        return out;
    }

    @Override
    public void attachListener() {
        if (listener != null) {
            listener.setCallback(new FocusListener());
        }
        // The tune's zoom starts at the view's current scale, and onScaleChanged keeps it in step
        // afterwards.
        tuneGroup.setZoom(view.getScale());
    }

    private class FocusListener implements GestureTouchListener.GestureCallback {
        @Override
        public void onTapOutside(TouchEvent point) {
            // Taps and drags reach the controller only while hasImage() and canDraw() hold.
            // canDraw() also needs the touch to have started on the focus view.
            if (hasImage() && canDraw()) {
                PrismFocusController.this.scrawlMove(point);
            }
        }

        @Override
        public void onMove(TouchEvent point) {

        }

        @Override
        public void onScaleChanged(float scale) {
            tuneGroup.setZoom(scale);
        }

        @Override
        public void onOperateStart(TouchEvent point) {
            if (drawListener != null) {
                drawListener.onOperateStart();
            }
        }

        @Override
        public void onQuickZoomStart() {
            if (drawListener != null) {
                drawListener.onQuickZoomStart();
            }
            if(focusCallback != null) {
                // A quick zoom reports onFocusTouchEnd to the callback. This is separate from
                // onFocusTouchUp, which is sent at operate end.
                focusCallback.onFocusTouchEnd();
            }
        }

        @Override
        public void onOperateEnd() {
            if (hasImage() && canDraw()) {
                if(focusCallback != null) {
                    // The callback hears touch-up before the redraw is requested and before the
                    // draw listener's onOperateEnd.
                    focusCallback.onFocusTouchUp();
                }
                view.requestRender();
                if (drawListener != null) {
                    drawListener.onOperateEnd();
                }
            }
        }

        @Override
        public void onPanStart(TouchEvent point) {
            if(hasImage() && canDraw()) {
                if (focusCallback != null) {
                    focusCallback.onFocusDragStart(point);
                }
                view.requestRender();
            }
            //向外传点击坐标
        }

        @Override
        public void onPanning(TouchEvent point) {
            if (hasImage() && canDraw()) {
                // Each pan step is committed as a scrawl, and only while the gesture started on
                // the focus view.
                PrismFocusController.this.commitScrawl(point);
            }
        }

        @Override
        public void onRelease() {
            if (drawListener != null) {
                drawListener.onRelease();
            }
        }
    }

    public void updateFocus() {
        if (touchListener == null) {
            return;
        }
        // While focus is disabled the uniforms keep their last values.
        if (focusView.getEnableFocus()) {
            //换算成渲染的坐标
            float x = touchListener.applyTransY(focusView.getCenterX());
            float y = touchListener.mapYToView(focusView.getCenterY());
            // transformedRadius holds the horizontal center and is passed to centerX.
            float transformedRadius = touchListener.computeAlphaX(x);
            float transformedY = touchListener.computeAlphaY(y);
            setPrismRadius(scaleRadius(focusView.getCurrentRadius()));
            setFocusCenter(transformedRadius, transformedY);
        }
    }

    public void setRenderCallback(FocusCallback callback) {
        this.focusCallback = callback;
    }

    @Override
    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
        super.setDrawListener(drawListener);
    }

    public boolean handleFocusTouch(MotionEvent event) {
        return focusView.containsPoint(event);
    }

    protected PrismEffectGroupTune createEffect() {
        return new PrismEffectGroupTune(context);
    }


    /**
     * @param scale       压边比例
     * @param maxXYDevide 最大的一边缩小倍数
     */
    public void setScaleParams(float scale, int maxXYDevide) {
        this.scale = scale;
        this.scaleDivisor = maxXYDevide;
        //设置个默认值
        setPrismRadius(0.25f);
        // updateFromTune dereferences touchListener, so this may be called only after
        // createListener has run.
        updateFromTune();
    }


    public float scaleToEffect(float uiRadius) {
        float ratio = uiRadius;
        if (touchListener != null) {//有转换因子
            // With no listener the UI radius is returned as is. Otherwise applyTransX divides it
            // by the current gesture scale.
            ratio = touchListener.applyTransX(uiRadius);
        }
        return ratio;
    }


    class FocusTouchListener extends GestureTouchListener {
        /**
         * Both flags are reset on each ACTION_DOWN.
         */
        private boolean touchEnded = false;
        private boolean needsUpdate = true;

        public FocusTouchListener(MTGLSurfaceView view) {
            super(view);
        }

        @Override
        protected void onTouchMove(MotionEvent event) {
            // Passed to onFocusUpdate as the move flag. It is false from ACTION_DOWN until
            // onTouchMove() runs.
            needsUpdate = true;
            super.onTouchMove(event);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A new gesture resets both flags and records whether it began on the focus view.
            // canDraw() reads that flag for the rest of the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                needsUpdate = false;
                touchEnded = false;
                touchOnFocus = handleFocusTouch(event);
            }
            // Every event is forwarded, not only ACTION_DOWN. focusCallback is used here without a
            // null check, so setRenderCallback must be called before touches arrive.
            focusCallback.onFocusTouchEvent(event);
            return super.onTouch(v, event);
        }

        @Override
        protected void onTouchUp(MotionEvent event) {
            super.onTouchUp(event);
            // Lets onGestureEnd() report a final update at getScale() values down to 0.5.
            touchEnded = true;
        }

        @Override
        protected void onGestureEnd() {
            super.onGestureEnd();

            if (focusCallback != null) {
                // Gestures that end in OPERATE or LOCK mode report nothing.
                if (touchMode == MTGLBaseListener.TouchMode.OPERATE || touchMode == MTGLBaseListener.TouchMode.LOCK) {
                    return;
                }
                // Reports only for getScale() in (1, 8], or after the touch has ended with
                // getScale() at least 0.5.
                if (getScale() > 1 && getScale() <= 8 || (touchEnded && getScale() >= 0.5f)) {
                    // Offsets go out in view pixels. For example, transX 0.5 at scale 2 on a view
                    // 1000 wide gives 0.5 / 2 * 1000 / 2 = 125.
                    focusCallback.onFocusUpdate(this.scaleXToView(getTransX()), this.scaleYToView(getTransY()),
                            getScale(), needsUpdate);

                }
            }

        }

        /**
         * These four accessors cross axes: the X-named ones return ±getInvRatioY() and the Y-named
         * ones ±getInvRatioX().
         */
        public float getOffsetX() {
            return getInvRatioY();

        }

        public float getNegativeX() {
            return -getInvRatioY();
        }

        public float getOffsetY() {
            return getInvRatioX();
        }

        public float getNegativeY() {
            return -getInvRatioX();
        }

        public float applyTransX(float transX) {
            // Converts a UI length into effect units by dividing it by the gesture scale.
            return transX/getScale();
        }


        public float applyTransY(float transY) {
            float worldY = toWorldX(transY);
            // Example: toWorldX() gives 50, getTransX() is 0 and getScale() is 100. The fraction
            // is 0.5, the percent 1.5, normalized 0.75, and times a getViewWidth() of 1000 that
            // is 750.
            float fraction = (worldY - getTransX()) / getScale();
            float percent = 1f + fraction;
            float normalized = percent / 2f;
            return normalized * getViewWidth();
        }

        public float mapYToView(float screenY) {
            float worldY = toWorldY(screenY);
            // The sign is flipped against applyTransY. A fraction of 0.5 gives 0.25 times
            // getViewHeight().
            float fraction = (worldY - getTransY()) / getScale();
            float percent = 1f - fraction;
            float normalized = percent / 2f;
            return normalized * getViewHeight();
        }

        public float scaleXToView(float transX) {
            return transX/getScale()* getViewWidth()/2;
        }

        public float scaleYToView(float transY) {
            return transY/getScale()* getViewHeight()/2;
        }

        public float computeAlphaX(float screenX) {
            float alpha;
            float worldX = toWorldX(screenX);
            // The middle branch maps -xMax..xMax onto 0..1, so with xMax 2, worldX 1 gives (1/2 +
            // 1)/2 = 0.75. Values below xMin give 0 and above xMax give 1, and both comparisons
            // are strict.
            if (worldX < xMin) {
                alpha = 0;
            } else if (worldX > xMax) {
                alpha = 1;
            } else {
                float percent = worldX / xMax + 1f;
                alpha = percent / 2f;
            }
            return alpha;
        }

        public float computeAlphaY(float screenY) {
            float alpha;
            float worldY = toWorldY(screenY);
            // Y is inverted and the bounds are inclusive: worldY at or above yMax gives 0 and at
            // or below yMin gives 1. With yMax 2, worldY 1 gives (1 - 1/2)/2 = 0.25.
            if (worldY >= yMax) {
                alpha = 0;
            } else if (worldY <= yMin) {
                alpha = 1;
            } else {
                float percent = 1f - worldY / yMax;
                alpha = percent / 2f;
            }
            return alpha;
        }
    }

    @Override
    protected GestureTouchListener createListener() {
        // Until createListener() runs, touchListener is null and updateFocus returns early.
        this.touchListener = new FocusTouchListener(view);
        return touchListener;
    }



    @Override
    protected PrismEffectGroupTune createTuneGroup() {
        return createEffect();
    }

    @Override
    protected boolean canDraw() {
        return super.canDraw() && touchOnFocus;
    }

    @Override
    public boolean hasSteps() {
        return true;
    }

    public void setAlphaValue(float alpha) {
        // Written as the alpha uniform, which the group's applyEffect tests before it draws.
        tuneGroup.addFloatParam(new EffectTextureTunePass.FloatUniform(alpha,"alpha"),"色散", 0);
    }
    public void setPrismRadius(float prismR) {
        // setScaleParams sets this to 0.25, and updateFocus sets it to the output of scaleRadius.
        tuneGroup.addFloatParam(new EffectTextureTunePass.FloatUniform(prismR,"prismR"),"色散", 0);
    }




    /**
     * onFocusTouchEvent gets every raw touch and onFocusDragStart the start of a pan.
     * onFocusTouchUp comes at operate end, onFocusTouchEnd when a quick zoom starts, and
     * onFocusUpdate brings view-pixel offsets after a gesture.
     */
    public interface FocusCallback {
        void onFocusUpdate(float offsetX, float offsetY, float scale, boolean move);

        void onFocusTouchEvent(MotionEvent event);

        void onFocusTouchEnd();

        void onFocusTouchUp();

        void onFocusDragStart(TouchEvent point);
    }
}
