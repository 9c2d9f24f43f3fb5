package com.draderia.autoeditor.prism.effect;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.draderia.autoeditor.edit.view.widget.PrismFocusView;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.effect.tune.a_2;
import org.dallator.library.opengl.base.c_2;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.listener.b_2;
import org.dallator.library.opengl.listener.d_2;
import org.dallator.library.opengl.tune.f_2;

/**
 * Feeds PrismFocusView's center and radius to the effect as centerX, centerY and prismR. Gestures
 * count only if they begin inside the focus view.
 */
public class PrismFocusController extends c_2 {
    private boolean touchOnFocus;

    private org.dallator.library.opengl.d.a_2 drawListener;
    private FocusCallback focusCallback;
    private PrismFocusView focusView;

    private float xMin;
    private float xMax;
    private float yMax;
    private float yMin;
    /**
     * Starts at 1 so scaleRadius can run before setScaleParams.
     */
    private float scaleDivisor = 1;

    private float scale = 1;//压边

    private FocusTouchListener touchListener;

    public PrismFocusController(Context context, MTGLSurfaceView view, org.dallator.library.opengl.e.a_2 backgroundColor, PrismFocusView focusView) {
        super(context, view, null, backgroundColor);
        this.focusView = focusView;
        touchOnFocus = false;
        K();
        V();
        m = true;
        // The focus starts centered at (0.5, 0.5).
        setFocusCenter(0.5f, 0.5f);
    }
    private void setFocusCenter(float x, float y) {
        ((PrismEffectGroupTune) d).addFloatParam(new a_2.c_2(x,"centerX"),"色散", 0);
        ((PrismEffectGroupTune) d).addFloatParam(new a_2.c_2(y,"centerY"),"色散", 0);
    }
    private void updateFromTune() {
        xMin = touchListener.getNegativeY();
        yMax = touchListener.getOffsetX();
        xMax = touchListener.getOffsetY();
        yMin = touchListener.getNegativeX();
    }

    @Override
    public boolean D() {
        return false;
    }

    @Override
    public boolean E() {
        return false;
    }

    /**
     * Example: uiRadius 200 with q() 2 gives 100. Scale 0.9 and divisor 3 give 30, and times 0.25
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
    public void K() {
        if (e != null) {
            ((b_2) e).a(new FocusListener());
        }
        ((PrismEffectGroupTune) d).c(a.getScale());
    }

    private class FocusListener implements b_2.a_2 {
        @Override
        public void a(d_2 point) {
            // Taps and drags reach the controller only while N() and P() hold. P() also needs the
            // touch to have started on the focus view.
            if (N() && P()) {
                PrismFocusController.this.a(point);
            }
        }

        @Override
        public void d(d_2 point) {

        }

        @Override
        public void a(float scale) {
            ((PrismEffectGroupTune) d).c(scale);
        }

        @Override
        public void e(d_2 point) {
            if (drawListener != null) {
                drawListener.a();
            }
        }

        @Override
        public void c() {
            if (drawListener != null) {
                drawListener.e();
            }
            if(focusCallback != null) {
                focusCallback.onFocusTouchEnd();
            }
        }

        @Override
        public void b() {
            if (N() && P()) {
                if(focusCallback != null) {
                    focusCallback.onFocusTouchUp();
                }
                a.requestRender();
                if (drawListener != null) {
                    drawListener.d();
                }
            }
        }

        @Override
        public void b(d_2 point) {
            if(N() && P()) {
                if (focusCallback != null) {
                    focusCallback.onFocusDragStart(point);
                }
                a.requestRender();
            }
            //向外传点击坐标
        }

        @Override
        public void c(d_2 point) {
            if (N() && P()) {
                PrismFocusController.this.b(point);
            }
        }

        @Override
        public void a() {
            if (drawListener != null) {
                drawListener.b();
            }
        }
    }

    public void updateFocus() {
        if (touchListener == null) {
            return;
        }
        if (focusView.getEnableFocus()) {
            //换算成渲染的坐标
            float x = touchListener.applyTransY(focusView.getCenterX());
            float y = touchListener.mapYToView(focusView.getCenterY());
            // The clamps use the bounds from updateFromTune. Those stay 0 until setScaleParams has
            // run.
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
    public void a(org.dallator.library.opengl.d.a_2 drawListener) {
        this.drawListener = drawListener;
        super.a(drawListener);
    }

    public boolean handleFocusTouch(MotionEvent event) {
        return focusView.containsPoint(event);
    }

    protected PrismEffectGroupTune createEffect() {
        return new PrismEffectGroupTune(c);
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
        // The bounds are captured only here. Later pan or zoom is not reflected until
        // setScaleParams runs again.
        updateFromTune();
    }


    public float scaleToEffect(float uiRadius) {
        float ratio = uiRadius;
        if (touchListener != null) {//有转换因子
            ratio = touchListener.applyTransX(uiRadius);
        }
        return ratio;
    }


    class FocusTouchListener extends b_2 {
        private boolean touchEnded = false;
        private boolean needsUpdate = true;

        public FocusTouchListener(MTGLSurfaceView view) {
            super(view);
        }

        @Override
        protected void c(MotionEvent event) {
            // Passed to onFocusUpdate as the move flag. It is false from ACTION_DOWN until c()
            // runs.
            needsUpdate = true;
            super.c(event);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A new gesture resets both flags and records whether it began on the focus view. P()
            // reads that flag for the rest of the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                needsUpdate = false;
                touchEnded = false;
                touchOnFocus = handleFocusTouch(event);
            }
            // setRenderCallback must have been called before touches arrive.
            focusCallback.onFocusTouchEvent(event);
            return super.onTouch(v, event);
        }

        @Override
        protected void e(MotionEvent event) {
            super.e(event);
            // Lets y() report a final update at q() values down to 0.5.
            touchEnded = true;
        }

        @Override
        protected void y() {
            super.y();

            if (focusCallback != null) {
                // Operate and lock modes never report focus updates.
                if (q == MTGLBaseListener.TouchMode.OPERATE || q == MTGLBaseListener.TouchMode.LOCK) {
                    return;
                }
                // Reports only for q() in (1, 8], or after the touch has ended with q() at least
                // 0.5.
                if (q() > 1 && q() <= 8 || (touchEnded && q() >= 0.5f)) {
                    focusCallback.onFocusUpdate(this.scaleXToView(t()), this.scaleYToView(u()),
                            q(), needsUpdate);

                }
            }

        }

        public float getOffsetX() {
            return n();

        }

        public float getNegativeX() {
            return -n();
        }

        public float getOffsetY() {
            return o();
        }

        public float getNegativeY() {
            return -o();
        }

        public float applyTransX(float transX) {
            return transX/q();
        }


        public float applyTransY(float transY) {
            float worldY = b(transY);
            // Example: b() gives 50, t() is 0 and q() is 100. The fraction is 0.5, the percent
            // 1.5, normalized 0.75, and times a v() of 1000 that is 750.
            float fraction = (worldY - t()) / q();
            float percent = 1f + fraction;
            float normalized = percent / 2f;
            return normalized * v();
        }

        public float mapYToView(float screenY) {
            float worldY = c(screenY);
            // The sign is flipped against applyTransY. A fraction of 0.5 gives 0.25 times m().
            float fraction = (worldY - u()) / q();
            float percent = 1f - fraction;
            float normalized = percent / 2f;
            return normalized * m();
        }

        public float scaleXToView(float transX) {
            return transX/q()* v()/2;
        }

        public float scaleYToView(float transY) {
            return transY/q()* m()/2;
        }

        public float computeAlphaX(float screenX) {
            float alpha;
            float worldX = b(screenX);
            if (worldX < xMin) {
                alpha = 0;
            } else if (worldX > xMax) {
                alpha = 1;
            } else {
                // Maps worldX in -xMax..xMax linearly onto 0..1. 0 gives 0.5 and xMax/2 gives
                // 0.75.
                float percent = worldX / xMax + 1f;
                alpha = percent / 2f;
            }
            return alpha;
        }

        public float computeAlphaY(float screenY) {
            float alpha;
            float worldY = c(screenY);
            if (worldY >= yMax) {
                alpha = 0;
            } else if (worldY <= yMin) {
                alpha = 1;
            } else {
                // worldY 0 gives 0.5 and yMax/2 gives 0.25. A larger worldY lowers the result.
                float percent = 1f - worldY / yMax;
                alpha = percent / 2f;
            }
            return alpha;
        }
    }

    @Override
    protected b_2 v() {
        // Until v() runs, touchListener is null and updateFocus returns early.
        this.touchListener = new FocusTouchListener(a);
        return touchListener;
    }



    @Override
    protected f_2 w() {
        return createEffect();
    }

    @Override
    protected boolean P() {
        // Gestures act only if the touch started on the focus view.
        return super.P() && touchOnFocus;
    }

    @Override
    public boolean O() {
        return true;
    }

    public void setAlphaValue(float alpha) {
        ((PrismEffectGroupTune) d).addFloatParam(new a_2.c_2(alpha,"alpha"),"色散", 0);
    }
    public void setPrismRadius(float prismR) {
        ((PrismEffectGroupTune) d).addFloatParam(new a_2.c_2(prismR,"prismR"),"色散", 0);
    }




    public interface FocusCallback {
        void onFocusUpdate(float offsetX, float offsetY, float scale, boolean move);

        void onFocusTouchEvent(MotionEvent event);

        void onFocusTouchEnd();

        void onFocusTouchUp();

        void onFocusDragStart(d_2 point);
    }
}
