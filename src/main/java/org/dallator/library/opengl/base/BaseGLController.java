/*
 * Wires a tuning filter, an optional gesture listener and a renderer to one MTGLSurfaceView, then
 * forwards camera, matrix, bitmap, touch and render requests to them. The constructor fixes the
 * order: it stores the fields, the subclass builds the filter and the listener, and the listener
 * is bound to the view. Then the onInit hook runs, the renderer is found or made around the
 * filter, and the background flags finally adjust touch and drag. Most public methods pass
 * straight through to the view, the renderer or the listener, so they rely on the constructor
 * having finished.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.core.parse.MteDict;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLRenderer;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.tune.BaseGlFilter;

/**
 * 基础GL控制类
 * 采用泛型，将Tune泛型作为渲染核心，Listener作为GLSurfaceView需要绑定的手势监听
 *
 * 此渲染必须绑定一个GLSurfaceView，渲染将在此SurfaceView中发生
 *
 * @param <Tune>     渲染核心，由子类提供，用于传递给底层渲染器
 * @param <Listener> 需要绑定的手势监听，本类会自动绑定
 */
public abstract class BaseGLController<Tune extends BaseGlFilter, Listener extends MTGLBaseListener> {
    protected Tune tuneGroup;                   //渲染核心，由子类提供
    protected Listener listener;                //GLSurfaceView绑定的手势监听，由子类提供
    protected MTGLRenderer renderer;            //底层渲染器，视图中没有时由本类根据渲染核心创建
    protected BackgroundColor params;           //渲染背景的配置数据
    protected Context context;                  //android上下文
    protected MTGLSurfaceView view;             //渲染输出窗口和显示控制
    protected MteDict dict;

    public BaseGLController(Context context, MTGLSurfaceView view, BackgroundColor params) {
        this(context, view, params, null);
    }

    /**
     * Context and dict are assigned before createTuneGroup because subclass factories read them;
     * TuneRenderController, for example, builds its chain from both. A null listener is bound as
     * it is, which leaves the view without gestures.
     */
    public BaseGLController(Context context, MTGLSurfaceView view, BackgroundColor params, MteDict dict) {
        this.context = context;
        this.dict = dict;
        this.params = params;
        this.view = view;

        this.tuneGroup = createTuneGroup();

        this.listener = createListener();
        this.view.setGestureListener(listener);

        // onInit runs after the filter and listener exist but before setupRenderer, so a subclass
        // hook cannot use the renderer field yet.
        onInit();
        setupRenderer();
        initListeners();
    }

    protected void onInit() {

    }

    public Listener getListener() {
        return listener;
    }

    protected void initListeners() {
        // With params null nothing changes. animated false disables drag and blendEnabled false
        // disables touch; the two checks are independent, so both can apply.
        if (params != null) {
            if (!params.animated) {
                notifyInit();
            }

            if (!params.blendEnabled) {
                notifyStart();
            }
        }
    }

    protected void setupRenderer() {
        // A renderer the view already holds is kept and only given the new filter. Otherwise one
        // is created around the filter and installed on the view, so the renderer field always
        // ends up as the object the view draws with.
        this.renderer = view.getGLRenderer();

        if (renderer == null) {
            renderer = new MTGLRenderer(tuneGroup);
            view.setGLRenderer(renderer);
        } else {
            renderer.setFilter(tuneGroup);
        }
    }

    public boolean isSurfaceReady() {
        return view.isDefaultTransform();
    }

    //将当前的投影矩阵同步给渲染核心
    public void syncMatrix() {
        tuneGroup.setMatrix(view.getProjectionMatrix());
    }

    //设置绘制回调接口
    public void setRenderCallback(MTGLRenderer.RenderListener callback) {
        // The null check only matters if this is reached before setupRenderer has run.
        if (renderer != null) {
            renderer.setRenderListener(callback);
        }
    }

    //带动画重置视图，动画结束后执行callback
    public void runOnGlThread(final Runnable callback) {
        runOnGlThread(callback, 200);
    }

    public void runOnGlThread(final Runnable callback, int animation_duration) {
        // Nothing is posted to a GL thread here: the view is reset with an animation of the given
        // duration, and the callback runs when the view reports the animation's end. A null
        // callback is allowed.
        view.resetWithAnimation(new MTGLSurfaceView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (callback != null) callback.run();
            }
        }, animation_duration);
    }

    //更新渲染纹理的图像
    public void setBitmap(NativeBitmap bitmap) {
        // Null or recycled bitmaps are ignored without error. setBitmap updates the existing
        // texture, while setOverlayBitmap hands the image to setImage.
        if (bitmap == null || bitmap.isRecycled()) return;
        renderer.updateTexture(bitmap.getImage(), true);
    }

    //设置渲染器的图像
    public void setOverlayBitmap(NativeBitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        renderer.setImage(bitmap.getImage(), true);
    }

    //通过视图延时投递任务
    public void queueRunnable(Runnable task) {
        queueRunnable(task, 200);
    }

    public void queueRunnable(Runnable task, int delayMillis) {
        // The delay is passed unchanged to the view; the one-argument form uses 200.
        view.postToListener(task, delayMillis);
    }

    //获取窗口高度
    public int viewHeight() {
        return view.getHeight();
    }

    //获取窗口宽度
    public int viewWidth() {
        return view.getWidth();
    }

    //禁用触摸
    public void notifyStart() {
        // notifyStart disables touch and notifyResume re-enables it; notifyInit and notifyDestroy
        // do the same pair for drag. Each does nothing when no listener was created.
        if (listener != null) listener.disableTouch();
    }

    //解绑手势监听
    public void detachGesture() {
        // detachGesture and attachGesture only change the view's binding. The listener object and
        // its touch and drag state are kept, so reattaching binds the same listener again.
        view.setGestureListener(null);
    }

    //禁用拖动
    public void notifyInit() {
        if (listener != null) listener.disableDrag();
    }

    //启用触摸
    public void notifyResume() {
        if (listener != null) listener.enableTouch();
    }

    //重新绑定手势监听
    public void attachGesture() {
        view.setGestureListener(listener);
    }

    //启用拖动
    public void notifyDestroy() {
        if (listener != null) listener.enableDrag();
    }

    //重置视图矩阵并同步给渲染核心
    public void pause() {
        // The view is reset first and then synced, which pushes the reset projection into the
        // filter. Reversing the order would hand the filter the old matrix.
        view.resetMatrix();
        syncMatrix();
    }

    //获取projection的矩阵参数
    public float[] getProjection() {
        return view.getProjectionMatrix();
    }

    //获取渲染器的横向缩放
    public float getZoom() {
        // Returns the renderer's horizontal scale; getAspectRatio likewise returns the vertical
        // scale, not a ratio.
        return renderer.getScaleX();
    }

    //获取渲染器的纵向缩放
    public float getAspectRatio() {
        return renderer.getScaleY();
    }

    //强制进行一次渲染
    public void requestRender() {
        view.requestRender();
    }

    //移动视图到指定位置, override决定使用哪种动画方式
    protected void moveCamera(float pos_x, float pos_y, float pos_k, MTGLSurfaceView.AnimationEndListener listener, int duration, boolean override) {
        // The current projection is copied into the filter's texture matrix before the animation
        // starts, so it holds the pose the move begins from. override true uses animateTo; false
        // uses animateAnimTo.
        tuneGroup.setTextureMatrix(view.getProjectionMatrix());

        if (override) {
            view.animateTo(pos_x, pos_y, pos_k, listener, duration);
        } else {
            view.animateAnimTo(pos_x, pos_y, pos_k, listener, duration);
        }
    }

    protected void moveCamera(float pos_x, float pos_y, float pos_k, final Runnable runnable, int duration, boolean override) {
        moveCamera(pos_x, pos_y, pos_k, new MTGLSurfaceView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (runnable != null) runnable.run();
            }
        }, duration, override);
    }

    protected void moveCamera(float pos_x, float pos_y, float pos_k, final Runnable runnable, boolean override) {
        // The default duration is 200, the same as runOnGlThread.
        moveCamera(pos_x, pos_y, pos_k, runnable, 200, override);
    }

    //设置渲染模式
    public void setRenderMode(int renderMode) {
        view.setRenderMode(renderMode);
    }

    //设置长按监听
    public void handleEvent(MTGLBaseListener.LongPressListener listener) {
        if (this.listener != null) this.listener.setLongPressListener(listener);
    }

    public void applyParams(int red, int green, int blue) {        //设置背景色
        // The colour goes through the static BackgroundColor.setColor, so it is not stored on this
        // instance's params field.
        BackgroundColor.setColor(red, green, blue);
    }

    //设置矩阵变换的矩阵
    public void setProjectionMatrix(float[] matrix) {
        view.setProjectionMatrix(matrix);
    }

    //创建渲染器需要的Tune泛型，使用类需要显式提供
    protected abstract Tune createTuneGroup();

    //创建手势监听类，使用类需要显式提供，允许返回空
    protected abstract Listener createListener();
}
