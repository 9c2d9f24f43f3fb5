/*
 * Drives a MeshWarpGroup warp through touch gestures and keeps its states on a
 * ReshapeUndoRedoStack. Callbacks from the LockTouchListener move the warp anchor and set the
 * pixel scale, while zoomBy and rotateBy change the warp itself. commitStep and the pendingStep
 * flag fold repeated commits into one stack entry until a release, undo, redo or rotate closes
 * that entry. undoStack is created in initListeners and seeded by recordStep, so stack queries
 * made before initListeners would find a null field.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.LockTouchListener;
import org.dallator.library.opengl.listener.TouchInfo;
import org.dallator.library.opengl.stack.ReshapeUndoRedoStack;
import org.dallator.library.opengl.tune.MeshWarpGroup;

/**
 * 名称：控制步骤的编辑器，撤销、恢复、绘制、放大。
 * <br>Name: Controlled step editor, undo, restore, draw, enlarge.
 *
 * @see MeshWarpGroup
 * @see ReshapeUndoRedoStack
 */
public class UndoRedoEditor extends BaseTuneController<MeshWarpGroup, LockTouchListener> {
    private ReshapeUndoRedoStack undoStack;
    /**
     * Last point passed to setAnchor. It is reapplied to the group after undo, redo and rotate so
     * the warp keeps the same centre.
     */
    private float anchorX, anchorY;
    private StepCallback stepCallback;
    /**
     * True while the newest stack entry is still open, so the next commitStep overwrites that
     * entry instead of adding one.
     */
    private boolean pendingStep = false;
    /**
     * Converts a gesture distance into a warp scale. For example, a distance of 500 gives 500 ×
     * 0.0006 = 0.3.
     */
    private static final float ZOOM_STEP = 0.0006f;

    public interface StepCallback {
        void onStart();

        void onGestureChanged(TouchInfo info);
    }

    public UndoRedoEditor(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public UndoRedoEditor(Context context, MTGLSurfaceView view, BackgroundColor color) {
        super(context, view, color);

        // The superclass constructor has already built the listener, so the bridge can be attached
        // to it here.
        listener.setCallback(new ListenerBridge());
    }

    private class ListenerBridge implements LockTouchListener.LockCallback {
        @Override
        public void onTouchPoint(TouchInfo info) {
            setAnchor(info.getMapX(), info.getMapY());
            if (stepCallback != null) {
                stepCallback.onGestureChanged(info);
            }
        }

        @Override
        public void onScaleChanged(float scale) {
            tuneGroup.setPixelScale(scale);
        }

        @Override
        public void onRelease() {
            // Closes the open step so the commit from the next gesture starts a new undo entry.
            pendingStep = false;
            if (stepCallback != null) {
                stepCallback.onStart();
            }
        }
    }

    @Override
    public NativeBitmap captureBitmap() {
        tuneGroup.showRedraw();
        return super.captureBitmap();
    }

    /**
     * 是否有下一步
     * <br> Is there a next step?
     *
     * @return 是
     */
    public boolean canRedo() {
        return undoStack.canRedo();
    }

    /**
     * 是否可以撤销
     * <br> Can undo.
     *
     * @return 是
     */
    public boolean canUndo() {
        return undoStack.canUndo();
    }

    /**
     * 是否处理过
     * <br> Whether it has been processed.
     *
     * @return 是
     */
    public boolean hasProcess() {
        return undoStack.hasProcess();
    }


    /**
     * 以视图中心创建触控事件
     * <br> Create a touch event at the center of the view.
     *
     * @return 对应的触控事件
     */
    public TouchInfo createCenterGestureEvent() {
        // These are integer halves of the view size; for example, a width of 1081 gives x = 540.
        // The listener then maps the point to texture coordinates for the anchor.
        float x = view.getWidth() / 2;
        float y = view.getHeight() / 2;
        TouchInfo info = new TouchInfo(x, y, listener.toTextureX(x), listener.toTextureY(y));
        setAnchor(info.getMapX(), info.getMapY());
        return info;
    }

    /**
     * 重做
     * <br>redo
     */
    public void redo() {
        if (undoStack.redo()) {
            pendingStep = false;
            // Only after a successful move is the model reloaded from the new current step and the
            // anchor reapplied. The open step is also closed, so a later commit adds a fresh
            // entry.
            tuneGroup.setReshapeModel(undoStack.getCurrentStepModel());
            tuneGroup.setWarpPoint(anchorX, anchorY);
            view.requestRender();
        }
    }

    /**
     * 撤销
     * <br> undo
     */
    public void undo() {
        if (undoStack.undo()) {
            pendingStep = false;
            tuneGroup.setReshapeModel(undoStack.getCurrentStepModel());
            tuneGroup.setWarpPoint(anchorX, anchorY);
            view.requestRender();
        }
    }

    /**
     * 改变放大倍数
     * <br> Change the zoom ratio
     *
     * @param distance 接口回调的距离
     */
    public void zoomBy(float distance) {
        tuneGroup.setWarpScale(distance * ZOOM_STEP);
        view.requestRender();
    }

    /**
     * 设置一个点
     * <br> Set an anchor point
     *
     * @param x x
     * @param y y
     */
    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        tuneGroup.setWarpPoint(x, y);

    }

    /**
     * 建立初始步骤
     * <br> Set the original step
     *
     * @param weight     网格参数
     * @param centralCol 网格参数
     */
    public void recordStep(int weight, int centralCol) {

        // Grid, pixel scale and projection matrix are all set before the framebuffers are
        // captured, so the original step stores the group in the current view state.
        tuneGroup.initGrid(weight, centralCol);
        tuneGroup.setPixelScale(view.getScale());
        tuneGroup.setMatrix(view.getProjectionMatrix());

        undoStack.addOriStep(tuneGroup.createFramebuffers());

    }

    /**
     * 初始化一个新的堆栈
     * <br> Initialize a new stack
     *
     * @param maxCount 上限
     * @param showAll  是否显示所有动态步骤
     */
    public void initUndoStack(int maxCount, boolean showAll) {
        undoStack = new ReshapeUndoRedoStack(maxCount, showAll);
    }

    public void setStepCallback(StepCallback callback) {
        stepCallback = callback;
    }

    /**
     * 保存当前步骤。
     * <br> Save the current step.
     */
    public void commitStep(boolean encodeHex) {
        // For example, three commits during one drag give one stack entry: the first adds it and
        // the next two update it. encodeHex reaches the stack as 1 or 0.
        if (!pendingStep) {
            pendingStep = true;
            undoStack.addStep(tuneGroup.createFramebuffers(), encodeHex ? 1 : 0);
        } else {
            undoStack.updateStep(tuneGroup.createFramebuffers(), encodeHex ? 1 : 0);
        }
    }

    public void rotateBy(float delta) {
        tuneGroup.setRadius(delta);
        // Changing the radius ends an open step so the next commit is recorded separately, and the
        // stored anchor is pushed back to the group.
        if (pendingStep) {
            pendingStep = false;
            tuneGroup.setWarpPoint(anchorX, anchorY);

        }
    }

    public boolean hasMode(int mode) {
        return undoStack.hasIncludeStaMode(mode);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        if (params == null) {
            // Without params, the stack falls back to a limit of 5 with showAll set to true.
            initUndoStack(5, true);
        } else {
            initUndoStack(params.count, params.visible);
        }
    }

    @Override
    protected LockTouchListener createListener() {
        return new LockTouchListener(view);
    }

    @Override
    protected MeshWarpGroup createTuneGroup() {
        return new MeshWarpGroup(context);
    }
}
