/*
 * Base controller for brush-style editing on the GL surface. Gestures from a GestureTouchListener,
 * attached either to the surface or to an UpShowView overlay, become strokes on an
 * AbsBaseScrawlGroup. A stroke begins in commitScrawl, which switches the group to a scrawl show
 * mode and records a step in the FboStack or defers to a StepCallback. Later moves add touch
 * points until onOperateEnd switches back to redraw. Undo and redo move through the same stack and
 * then recapture or reset the preview, and initStack must have run through initListeners before
 * any method reads the stack.
 */
package org.dallator.library.opengl.base;

import android.content.Context;
import android.graphics.Paint;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.draw.DrawListener;
import org.dallator.library.opengl.listener.TouchEvent;
import org.dallator.library.opengl.listener.GestureTouchListener;
import org.dallator.library.opengl.stack.FboStack;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.widget.MagnifierFrameView;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * 基础涂抹处理控制器，统一处理涂抹的撤销、重做。
 *
 */
public abstract class ScrawlView<Tune extends AbsBaseScrawlGroup> extends
        BaseTuneController<Tune, GestureTouchListener> {
    /**
     * Created by initStack and shared with the tune group; null until then.
     */
    protected FboStack stack;
    /**
     * Current brush mode, kept in step with the tune group by each mode setter and tagged onto
     * each new step.
     */
    protected AbsBaseScrawlGroup.ScrawlMode scrawlMode = AbsBaseScrawlGroup
            .ScrawlMode.SCRAWL_SEVERE;
    protected UpShowView upShowView;
    /**
     * Set only by loadBitmap; while false, panning and stroke gestures do nothing unless a
     * subclass overrides hasImage.
     */
    protected boolean hasImage = false;
    private MagnifierFrameView magnifier;

    private GestureTouchListener.GestureCallback gestureCallback = new GestureTouchListener.GestureCallback() {
        @Override
        public void onOperateStart(TouchEvent event) {
            if (drawListener != null) {
                drawListener.onOperateStart();
            }
            tuneGroup.clearPoints();
            tuneGroup.addTouchPoint(event, view);
        }

        @Override
        public void onScaleChanged(float scale) {
            tuneGroup.setZoom(scale);
        }

        @Override
        public void onPanning(TouchEvent event) {
            // The overlay follows the finger even when drawing is blocked, because its position is
            // updated before the canDraw check.
            if (hasImage()) {
                if (upShowView != null) {
                    upShowView.updatePosition(event.getX(), event.getY());
                }
                if (!canDraw()) {
                    return;
                }
                // Touch moves are fed to the group here only while a magnifier is set.
                if (magnifier != null) {
                    tuneGroup.onTouchMove(event, view);
                }
                view.requestRender();
            }
        }

        @Override
        public void onOperateEnd() {
            // Switching to SHOW_REDRAW ends the stroke: the next move then sees a non-scrawl mode
            // in scrawlMove and starts a new step through commitScrawl.
            if (hasImage() && canDraw()) {
                tuneGroup.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
                view.requestRender();
                if (drawListener != null) {
                    drawListener.onOperateEnd();
                }
            }
        }

        @Override
        public void onPanStart(TouchEvent event) {
            if (hasImage() && upShowView != null) {
                // Once a revise request has been made from params.hidden in initListeners, every
                // pan start copies the renderer transform and the projection into the overlay.
                if (reviseMatrix) {
                    upShowView.updateMatrix(renderer.getTransformMatrix(), view.getProjectionMatrix());
                }
                upShowView.updatePosition(event.getX(), event.getY());
            }
            if (!hasImage() || !canDraw()) {
                return;
            }
            commitScrawl(event);
        }

        @Override
        public void onTapOutside(TouchEvent event) {
            tuneGroup.addTouchPoint(event, view);
        }

        // Hides the overlay, clears the magnifier content and tells the draw listener, whether or
        // not a stroke was drawn.
        @Override
        public void onRelease() {
            if (upShowView != null) {
                upShowView.hide();
            }
            if (magnifier != null) {
                tuneGroup.clearMagnifier(view);
            }
            if (drawListener != null) {
                drawListener.onRelease();
            }
        }

        @Override
        public void onQuickZoomStart() {
            if (drawListener != null) {
                drawListener.onQuickZoomStart();
            }
        }

        @Override
        public void onMove(TouchEvent event) {
            if (hasImage() && canDraw()) {
                scrawlMove(event);
            }
        }
    };
    private boolean blurArea = false;
    private boolean enabled = true;
    private DrawListener drawListener;
    protected boolean btnTouchDown;
    private boolean reviseMatrix = false;
    private StepCallback stepCallback;

    public ScrawlView(Context context, MTGLSurfaceView surface, UpShowView showView) {
        this(context, surface, showView, null);
    }

    /**
     * upShowView must be assigned before attachGesture, which routes touches through it when
     * present.
     */
    public ScrawlView(Context context, MTGLSurfaceView surface, UpShowView showView, BackgroundColor params) {
        super(context, surface, params);
        upShowView = showView;
        tuneGroup.loadCoverTexture(context);
        attachGesture();
    }

    public boolean canRedo() {
        return stack.canRedo();
    }

    public boolean canUndo() {
        return stack.canUndo();
    }

    public void suspendDrawing() {
        enabled = false;
    }

    public void clearListener() {
        if (listener != null) {
            listener.setCallback(null);
        }
    }

    public void hideUpShowView() {
        if (upShowView != null) {
            upShowView.hide();
        }
    }

    public void requestRevise() {
        reviseMatrix = true;
    }

    public void resumeDrawing() {
        enabled = true;
    }

    public void attachListener() {
        if (listener != null) {
            listener.setCallback(gestureCallback);
        }
        tuneGroup.setZoom(view.getScale());
    }

    public AbsBaseScrawlGroup.ScrawlMode getScrawlMode() {
        return scrawlMode;
    }

    public FboStack getStack() {
        return stack;
    }

    public boolean hasImage() {
        return hasImage;
    }

    public boolean hasSteps() {
        return stack.hasProcess();
    }

    /**
     * Drawing needs the enabled flag, and the eraser also needs at least one recorded step; for
     * example, with an empty stack the eraser cannot draw but a scrawl mode can.
     */
    protected boolean canDraw() {
        return enabled && (stack.hasProcess() ||
                scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER);
    }

    public void refreshTune() {
        tuneGroup.captureCurrentFbo();
    }

    /**
     * After stepping forward, the group recaptures the current framebuffer so the redone stroke
     * shows.
     */
    public boolean redo() {
        if (canRedo()) {
            stack.redo();
            tuneGroup.captureCurrentFbo();
            view.requestRender();
            return true;
        }
        return false;
    }

    public void refreshEmpty() {
        tuneGroup.drawOriginalPreview();
    }

    /**
     * Blocks the caller until the GL thread has read the pixels into the new bitmap.
     */
    public NativeBitmap copyBitmap() {
        final NativeBitmap bitmap = NativeBitmap.createBitmap();
        runOnGlThreadAndWait(new Runnable() {
            @Override
            public void run() {
                tuneGroup.readPixelsInto(bitmap);
            }
        });
        return bitmap;
    }

    public void useEraser() {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.ERASER;
        tuneGroup.setScrawlMode(scrawlMode);
    }

    public void useMildScrawl() {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.SCRAWL_MILD;
        tuneGroup.setScrawlMode(scrawlMode);
    }

    public void useSevereScrawl() {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE;
        tuneGroup.setScrawlMode(scrawlMode);
    }

    /**
     * Tells the tool a tool button (such as the eraser) is held while the finger draws.
     */
    public void setBtnTouchDown(boolean btnTouchDown) {
        this.btnTouchDown = btnTouchDown;
    }

    public void resetUpShowView() {
        if (upShowView != null) {
            upShowView.reset();
        }
    }

    /**
     * When the undo leaves no recorded steps, the group draws the original preview; otherwise it
     * recaptures the current framebuffer.
     */
    public boolean undo() {
        if (canUndo()) {
            stack.undo();
            if (stack.hasProcess()) {
                tuneGroup.captureCurrentFbo();
            } else {
                tuneGroup.drawOriginalPreview();
            }
            view.requestRender();
            return true;
        }
        return false;
    }

    public void setRadius(float radius) {
        tuneGroup.setScrawlSize(radius);
    }

    public void setTouchPoint(float x, float y) {
        if (upShowView != null) {
            upShowView.updatePosition(x, y);
        }
    }

    public void onFloatIntChanged(float opacity, int strength) {
        tuneGroup.onFloatIntChanged(opacity, strength);
    }

    /**
     * All four values are treated as dp and converted to pixels, and bottom also sets the
     * magnifier frame stroke width.
     */
    public void setRect(int left, int top, int right, int bottom) {
        if (magnifier != null) {
            magnifier.setFrameStrokeWidth(
                    DensityUtils.dpToPx((float) bottom));
        }
        tuneGroup.setFrameRect(
                DensityUtils.dpToPx((float) left), DensityUtils.dpToPx((float) top),
                DensityUtils.dpToPx((float) right), DensityUtils.dpToPx((float) bottom));
    }

    /**
     * A covering stack reserves exactly size extra slots, otherwise one more; for example, size 5
     * without cover gives 6. The stack and the group share the same instance.
     */
    public void initStack(int size, boolean cover) {
        if (cover) {
            tuneGroup.setExtraCount(size);
        } else {
            tuneGroup.setExtraCount(size + 1);
        }
        stack = new FboStack(size, tuneGroup.getFlag(), cover);
        tuneGroup.setFboStack(stack);
    }

    public void setCirclePaint(Paint paint) {
        if (upShowView != null) {
            upShowView.setCirclePaint(paint);
        }
        if (magnifier != null) {
            magnifier.setCirclePaint(paint);
        }
    }

    /**
     * Null or already recycled bitmaps are ignored and hasImage stays unchanged. The caller's
     * bitmap is recycled only when recycle is true, and only after its image was loaded.
     */
    public void loadBitmap(NativeBitmap bitmap, boolean recycle) {
        if (bitmap != null && !bitmap.isRecycled()) {
            tuneGroup.loadMaskBitmap(bitmap.getImage(), true);
            hasImage = true;
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    public void setDrawListener(DrawListener listener) {
        drawListener = listener;
    }

    public void setStepCallback(StepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    /**
     * While a stroke is active the point is appended. In any other show mode, such as SHOW_REDRAW
     * after onOperateEnd, a new step is committed, which calls back here once the mode is set.
     */
    protected void scrawlMove(TouchEvent event) {
        if (tuneGroup.getShowMode() == BaseTuneGroup.ShowMode.SHOW_SCRAWL
                || tuneGroup.getShowMode() ==
                BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
            tuneGroup.addTouchPoint(event, view);
        } else {
            commitScrawl(event);
        }
    }

    public void setMagnifier(MagnifierFrameView mrView) {
        magnifier = mrView;
        tuneGroup.setMagnifierView(magnifier);
    }

    public void setEnabledFlag(boolean enabled) {
        tuneGroup.switchFbo(enabled);
    }

    public boolean hasMode(AbsBaseScrawlGroup.ScrawlMode scrawlMode) {
        return stack.hasIncludeStaMode(scrawlMode);
    }

    public void setPenSize(float size) {
        if (upShowView != null) {
            upShowView.setPenSize(size);
        }
        if (magnifier != null) {
            magnifier.setPenSize(size);
        }
        tuneGroup.setStrokeWidth(size);
    }

    public void setMode(int mode) {
        tuneGroup.onFboChanged(mode);
    }

    public void setContentPaint(Paint paint) {
        if (upShowView != null) {
            upShowView.setContentPaint(paint);
        }
        if (magnifier != null) {
            magnifier.setContentPaint(paint);
        }
    }

    /**
     * Chooses the blur-area show mode when setBlurArea(true) was called. With a StepCallback set,
     * recording the step is left to the callback; otherwise the framebuffer is switched and a step
     * tagged with scrawlMode is pushed. The trailing scrawlMove adds the first point, because the
     * show mode is now a scrawl mode.
     */
    protected void commitScrawl(TouchEvent event) {
        if (drawListener != null) {
            drawListener.onScrawlStart();
        }
        BaseTuneGroup.ShowMode fillMode =
                blurArea ? BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL
                        : BaseTuneGroup.ShowMode.SHOW_SCRAWL;
        tuneGroup.setShowMode(fillMode);
        if (stepCallback != null) {
            stepCallback.onStepStart();
            stepCallback.onStepEnd();
        } else {
            tuneGroup.switchFbo(false);
            stack.addSteps(scrawlMode);
        }
        scrawlMove(event);
    }

    public void setScrawlMode(AbsBaseScrawlGroup.ScrawlMode mode) {
        scrawlMode = mode;
        tuneGroup.setScrawlMode(mode);
    }

    public void setBlurArea(boolean flag) {
        blurArea = flag;
    }

    public void setMatrix(float[] matrix) {
        tuneGroup.onTexCoordsSet(matrix);
    }

    public void setScale(float scale) {
        tuneGroup.setBlurRadius(scale);
    }

    public void setFramePaint(Paint paint) {
        if (magnifier != null) {
            magnifier.setFramePaint(paint);
        }
    }

    public void loadBitmap(NativeBitmap bitmap) {
        this.loadBitmap(bitmap, false);
    }

    /**
     * Without params nothing more is set up; isDrawn prepares the blur renderer and isDirty
     * creates framebuffers, each checked on its own.
     */
    @Override
    protected void onInit() {
        super.onInit();
        BackgroundColor data = params;
        if (data == null) {
            return;
        }
        if (data.isDrawn()) {
            tuneGroup.initBlurRenderer();
        }
        if (data.isDirty()) {
            tuneGroup.createFramebuffers();
        }
    }

    /**
     * Start and resume only toggle touch handling on the listener and leave the callback bound.
     */
    @Override
    public void notifyStart() {
        if (listener != null) {
            listener.disableTouch();
        }
    }

    @Override
    public void detachGesture() {
        super.detachGesture();
        if (upShowView != null) {
            upShowView.setOnTouchListener(null);
        }
    }

    @Override
    public void notifyResume() {
        if (listener != null) {
            listener.enableTouch();
        }
    }

    /**
     * With an overlay, the surface's gesture listener is cleared, so touches reach the listener
     * only through the overlay. attachListener then binds the callback and syncs the brush zoom
     * with the surface scale.
     */
    @Override
    public void attachGesture() {
        super.attachGesture();
        if (upShowView != null) {
            view.setGestureListener(null);
            upShowView.setOnTouchListener(listener);
        } else {
            view.setGestureListener(listener);
        }
        attachListener();
    }

    /**
     * Without params the stack gets five covering slots; otherwise params.count and params.visible
     * set it, and params.hidden turns on matrix revising.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        BackgroundColor params = this.params;
        if (params == null) {
            this.initStack(5, true);
        } else {
            this.initStack(params.count, params.visible);
            if (params.hidden) {
                requestRevise();
            }
        }
    }

    /**
     * Keeps the brush zoom equal to the surface scale after the matrix sync.
     */
    @Override
    public void syncMatrix() {
        super.syncMatrix();
        tuneGroup.setZoom(view.getScale());
    }

    @Override
    protected GestureTouchListener createListener() {
        return new GestureTouchListener(view);
    }

    /**
     * When set, it replaces the default step recording in commitScrawl, and onStepStart and
     * onStepEnd are called back to back.
     */
    public interface StepCallback {
        void onStepStart();

        void onStepEnd();
    }
}
