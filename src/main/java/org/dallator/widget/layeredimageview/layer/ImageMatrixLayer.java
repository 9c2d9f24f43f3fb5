/*
 * Drives a layer container, set to ImageView's matrix scale type, through one shared Matrix: the
 * image is first fitted and centred in the view, then taps, long presses, drags and pinches scale
 * and move it. Drags and pinches edit the matrix at once. Once the image leaves its allowed range
 * they are damped by stepCount, and they set needsSnap so that lifting or cancelling the gesture
 * calls snapToBounds. Animated changes set up their target with prepareZoom, most after setting
 * pivotX/pivotY, then start the animator. Its start callback copies matrix into startMatrix, and
 * its update callback rebuilds matrix from that copy each frame. Listeners hear each matrix
 * change, and the restore and fill listeners fire when their animation ends.
 */
package org.dallator.widget.layeredimageview.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import org.dallator.widget.layeredimageview.AbsLayerContainer;
import org.dallator.widget.layeredimageview.LayerEvent;

/**
 * 一个支持双指缩放、滑动、缩放至填满视图或者自适应视图的图层，不支持双指旋转
 */
public class ImageMatrixLayer extends AbsLayer<AbsLayerContainer> implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * 私有常量
     */
    private final static String CLASS_NAME = "org.dallator.widget.layeredimageview.layer.ImageMatrixLayer";
    /**
     * 公有常量
     */
    /**
     * 默认的最大缩放倍数
     */
    public final static float DEFAULT_MAX_SCALE = 3.0f;
    /**
     * 默认的最小缩放倍数
     */
    public final static float DEFAULT_MIN_SCALE = 0.5f;
    /**
     * 默认的单步放大倍数
     */
    public final static float DEFAULT_ZOOM_IN_STEP = 1.1f;
    /**
     * 默认的单步缩小倍数
     */
    public final static float DEFAULT_ZOOM_OUT_STEP = 0.9f;
    /**
     * 默认的动画时长
     */
    public final static int DEFAULT_DURATION = 250;
    /**
     * 默认的阻尼步数（超出边界时，拖动的平移量或缩放的增量除以该值）
     */
    public final static int DEFAULT_STEP_COUNT = 3;
    /**
     * 公有接口
     */
    /**
     * 矩阵事件监听器，当矩阵发生变化时回调
     * 请不要在回调里修改矩阵值
     */
    public interface MatrixListener {
        /**
         * 当矩阵发生变化时回调
         *
         * @param sender 调用该回调的图层
         * @param matrix 变化后的新矩阵
         */
        void onMatrixChanged(ImageMatrixLayer sender, Matrix matrix);

        /**
         * 将图像大小改变以适应视图时回调（设置图像或视图大小改变时会执行适应操作）
         *
         * @param sender    调用该回调的图层
         * @param matrix    适应视图状态下的初始矩阵
         * @param baseScale 适应视图状态下的初始缩放比例
         */
        void onFit(ImageMatrixLayer sender, Matrix matrix, float baseScale);

        /**
         * 当缩放发生变化时回调
         *
         * @param sender          调用该回调的图层
         * @param scaleFactor     本次变化后的缩放比例相对于变化前的缩放比例
         * @param fromAnimation   该缩放比例变化是否由动画产生
         */
        void onScale(ImageMatrixLayer sender, float scaleFactor, boolean fromAnimation);

        /**
         * 当矩阵发生平移时回调
         *
         * @param sender        调用该回调的图层
         * @param x             x轴平移距离
         * @param y             y轴平移距离
         * @param fromAnimation 该平移是否由动画产生
         */
        void onTranslate(ImageMatrixLayer sender, float x, float y, boolean fromAnimation);

        /**
         * 当图像在视图坐标系中的显示区域发生变化时回调
         * @param sender 调用该回调的图层
         * @param displayRect 在视图坐标系中的显示区域
         */
        void onDisplayRectChanged(ImageMatrixLayer sender, RectF displayRect);
    }

    /**
     * 恢复至适应视图的状态完成时回调
     */
    public interface RestoreCompleteListener {
        /**
         * 恢复至适应视图的状态完成时回调
         *
         * @param sender 调用该回调的图层
         */
        void onRestoreComplete(ImageMatrixLayer sender);
    }

    /**
     * 缩放至充满视图完成时回调
     */
    public interface FitCompleteListener {
        /**
         * 缩放至充满视图完成时回调
         *
         * @param sender 调用该回调的图层
         */
        void onFitComplete(ImageMatrixLayer sender);
    }

    /**
     * 双击操作，未指定或NONE时都表示什么都不做
     */
    public enum DoubleTapAction {
        /**
         * 不执行操作
         */
        NONE(0),
        /**
         * 放大至最大缩放倍数
         */
        ZOOM_IN_TO_MAX_SCALE(1),
        /**
         * 缩小至最小缩放倍数
         */
        ZOOM_OUT_TO_MIN_SCALE(2),
        /**
         * 按单步放大倍数放大
         */
        ZOOM_IN_STEP_BY_STEP(3),
        /**
         * 按单步缩小倍数缩小
         */
        ZOOM_OUT_STEP_BY_STEP(4),
        /**
         * 恢复至适应视图的状态
         */
        RESTORE(5),
        /**
         * 如果处于初始缩放，则缩放至最大缩放倍数，否则恢复至初始缩放
         */
        SCALE_MAX_OR_RESTORE(6),
        /**
         * 如果处于初始缩放，则缩放至最小缩放倍数，否则恢复至初始缩放
         */
        SCALE_MIN_OR_RESTORE(7);
        /**
         * 枚举值
         */
        private int mAction;

        /**
         * 构造函数
         *
         * @param action 枚举值
         */
        DoubleTapAction(int action) {
            // The number stored here is what value() returns and what valueOf(int) matches, so
            // each constructor argument needs a matching case in valueOf or that constant maps
            // back to NONE.
            this.mAction = action;
        }

        /**
         * 根据值获取枚举，未知值返回NONE
         *
         * @param value 枚举对应的值
         * @return 对应的枚举
         */
        public static DoubleTapAction valueOf(int value) {
            // This static overload takes an int, so it sits beside the enum's built-in
            // valueOf(String) rather than replacing it; 0 and any number outside 1 to 7 fall to
            // NONE.
            switch (value) {
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 3:
                    return ZOOM_IN_STEP_BY_STEP;
                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 5:
                    return RESTORE;
                case 6:
                    return SCALE_MAX_OR_RESTORE;
                case 7:
                    return SCALE_MIN_OR_RESTORE;
                default:
                    return NONE;
            }
        }

        /**
         * 获取该枚举值对应的值
         *
         * @return 该枚举对应的值
         */
        public int value() {
            return this.mAction;
        }
    }

    /**
     * 长按事件的操作，未指定或NONE时都表示什么都不做
     */
    public enum LongPressAction {
        /**
         * 不执行操作
         */
        NONE(0),
        /**
         * 放大至最大缩放倍数
         */
        ZOOM_IN_TO_MAX_SCALE(1),
        /**
         * 缩小至最小缩放倍数
         */
        ZOOM_OUT_TO_MIN_SCALE(2),
        /**
         * 按单步放大倍数放大
         */
        ZOOM_IN_STEP_BY_STEP(3),
        /**
         * 按单步缩小倍数缩小
         */
        ZOOM_OUT_STEP_BY_STEP(4),
        /**
         * 恢复至适应视图的状态
         */
        RESTORE(5),
        /**
         * 如果处于初始缩放，则缩放至最大缩放倍数，否则恢复至初始缩放
         */
        SCALE_MAX_OR_RESTORE(6),
        /**
         * 如果处于初始缩放，则缩放至最小缩放倍数，否则恢复至初始缩放
         */
        SCALE_MIN_OR_RESTORE(7);
        /**
         * 枚举值
         */
        private int mAction;

        /**
         * 构造函数
         *
         * @param action 枚举值
         */
        LongPressAction(int action) {
            this.mAction = action;
        }

        /**
         * 根据值获取枚举，未知值返回NONE
         *
         * @param value 枚举对应的值
         * @return 对应的枚举
         */
        public static LongPressAction valueOf(int value) {
            // Uses the same numbering as DoubleTapAction, so one stored number converts to the
            // matching constant in either enum.
            switch (value) {
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 3:
                    return ZOOM_IN_STEP_BY_STEP;
                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 5:
                    return RESTORE;
                case 6:
                    return SCALE_MAX_OR_RESTORE;
                case 7:
                    return SCALE_MIN_OR_RESTORE;
                default:
                    return NONE;
            }
        }

        /**
         * 获取该枚举值对应的值
         *
         * @return 该枚举对应的值
         */
        public int value() {
            return this.mAction;
        }
    }

    /**
     * 单击操作，未指定或NONE时都表示什么都不做
     */
    public enum SingleTapAction {
        /**
         * 不执行操作
         */
        NONE(0),
        /**
         * 放大至最大缩放倍数
         */
        ZOOM_IN_TO_MAX_SCALE(1),
        /**
         * 缩小至最小缩放倍数
         */
        ZOOM_OUT_TO_MIN_SCALE(2),
        /**
         * 按单步放大倍数放大
         */
        ZOOM_IN_STEP_BY_STEP(3),
        /**
         * 按单步缩小倍数缩小
         */
        ZOOM_OUT_STEP_BY_STEP(4),
        /**
         * 恢复至适应视图的状态
         */
        RESTORE(5),
        /**
         * 如果处于初始缩放，则缩放至最大缩放倍数，否则恢复至初始缩放
         */
        SCALE_MAX_OR_RESTORE(6),
        /**
         * 如果处于初始缩放，则缩放至最小缩放倍数，否则恢复至初始缩放
         */
        SCALE_MIN_OR_RESTORE(7);
        /**
         * 枚举值
         */
        private int mAction;

        /**
         * 构造函数
         *
         * @param action 枚举值
         */
        SingleTapAction(int action) {
            this.mAction = action;
        }

        /**
         * 根据值获取枚举，未知值返回NONE
         *
         * @param value 枚举对应的值
         * @return 对应的枚举
         */
        public static SingleTapAction valueOf(int value) {
            // Same numbering as the double-tap and long-press enums; the shared numbers let one
            // stored setting drive any of the three.
            switch (value) {
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 3:
                    return ZOOM_IN_STEP_BY_STEP;
                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 5:
                    return RESTORE;
                case 6:
                    return SCALE_MAX_OR_RESTORE;
                case 7:
                    return SCALE_MIN_OR_RESTORE;
                default:
                    return NONE;
            }
        }

        /**
         * 获取该枚举值对应的值
         *
         * @return 该枚举对应的值
         */
        public int value() {
            return this.mAction;
        }
    }

    /**
     * 双指捏合操作，未指定或NONE时都表示什么都不做
     */
    public enum PinchAction {
        /**
         * 不执行操作
         */
        NONE(0),
        /**
         * 以捏合焦点为枢纽缩放
         */
        SCALE(1);
        /**
         * 枚举值
         */
        private int mAction;

        /**
         * 构造函数
         *
         * @param action 枚举值
         */
        PinchAction(int action) {
            this.mAction = action;
        }

        /**
         * 根据值获取枚举，未知值返回NONE
         *
         * @param value 枚举对应的值
         * @return 对应的枚举
         */
        public static PinchAction valueOf(int value) {
            // Only 1 maps to SCALE; every other number, including 0, gives NONE.
            switch (value) {
                case 1:
                    return SCALE;
                default:
                    return NONE;
            }
        }

        /**
         * 获取该枚举值对应的值
         *
         * @return 该枚举对应的值
         */
        public int value() {
            return this.mAction;
        }
    }

    /**
     * 滑动过程中的动作，未指定或NONE时都表示什么都不做
     */
    public enum ScrollAction {
        /**
         * 不执行操作
         */
        NONE(0),
        /**
         * 仅支持单指拖动
         */
        SINGLE_POINTER_DRAG(1),
        /**
         * 仅支持多指拖动（指2或以上数量的）
         */
        MULTIPLE_POINTERS_DRAG(2),
        /**
         * 支持单指和多指拖动
         */
        BOTH_SINGLE_AND_MULTIPLE(3);
        /**
         * 枚举值
         */
        private int mAction;

        /**
         * 构造函数
         *
         * @param action 枚举值
         */
        ScrollAction(int action) {
            this.mAction = action;
        }

        /**
         * 根据值获取枚举，未知值返回NONE
         *
         * @param value 枚举对应的值
         * @return 对应的枚举
         */
        public static ScrollAction valueOf(int value) {
            // 1 to 3 select the drag modes that onScroll checks against the pointer count;
            // anything else gives NONE.
            switch (value) {
                case 1:
                    return SINGLE_POINTER_DRAG;
                case 2:
                    return MULTIPLE_POINTERS_DRAG;
                case 3:
                    return BOTH_SINGLE_AND_MULTIPLE;
                default:
                    return NONE;
            }
        }

        /**
         * 获取该枚举值对应的值
         *
         * @return 该枚举对应的值
         */
        public int value() {
            return this.mAction;
        }
    }
    /**
     * 私有变量
     */
    /**
     * 是否已初始化
     */
    private boolean initialized;
    /**
     * 图像尺寸是否改变，是则需要重新适应视图
     */
    private boolean sizeChanged;
    /**
     * 图像宽度
     */
    private int imageWidth;
    /**
     * 图像高度
     */
    private int imageHeight;
    /**
     * 动画是否正在进行
     */
    private boolean zooming;
    /**
     * 是否执行了拖动或缩放（松手后需要动画回弹）
     */
    private boolean needsSnap;
    /**
     * 是否执行恢复操作（用于恢复后执行监听器，恢复完成后置false）
     */
    private boolean restoring;
    /**
     * 是否执行充满视图操作（用于充满视图后执行监听器，完成后置false）
     */
    private boolean fitting;
    /**
     * 动作枚举
     */
    private SingleTapAction singleTapAction;
    private DoubleTapAction doubleTapAction;
    private LongPressAction longPressAction;
    private ScrollAction scrollAction;
    private PinchAction pinchAction;
    /**
     * 最大缩放比例，大于等于1的值
     */
    private float maxScale;
    /**
     * 最小缩放比例，大于0且小于等于1的值
     */
    private float minScale;
    /**
     * 单次步进式放大比例
     */
    private float zoomInStep;
    /**
     * 单次步进式缩小比例
     */
    private float zoomOutStep;
    /**
     * 超出边界时拖动或缩放的阻尼步数
     */
    private int stepCount;
    /**
     * 适应视图时的缩放比例
     */
    private float baseScale;
    /**
     * 当前缩放比例（相对于适应视图时的缩放）
     */
    private float currentScale;
    /**
     * 动画控制器
     */
    private ValueAnimator animator;
    /**
     * 在动画过程中要额外附加的缩放量（矩阵和监听器）
     */
    private float scaleDelta;
    /**
     * 在动画过程中要额外x轴平移量（矩阵和监听器）
     */
    private float translateX;
    /**
     * 在动画过程中要额外y轴平移量（矩阵和监听器）
     */
    private float translateY;
    /**
     * 缩放枢纽点x坐标
     */
    private float pivotX;
    /**
     * 缩放枢纽点y坐标
     */
    private float pivotY;
    /**
     * 视图边界
     */
    private RectF viewBounds;
    /**
     * 当前矩阵
     */
    private Matrix matrix;
    /**
     * 当前矩阵的逆矩阵
     */
    private Matrix inverseMatrix;
    /**
     * 开始缩放时的原始矩阵
     */
    private Matrix startMatrix;
    /**
     * 适应视图时图像的显示区域
     */
    private RectF imageBounds;
    /**
     * 在视图坐标系的显示区域大小
     */
    private RectF displayRect;
    /**
     * 矩阵事件监听器
     */
    private MatrixListener matrixListener;
    /**
     * 恢复完成事件监听器
     */
    private RestoreCompleteListener restoreListener;
    /**
     * 充满视图完成事件监听
     */
    private FitCompleteListener fitListener;
    /**
     * 构造函数和重载
     */
    /**
     * 实例化对象
     *
     * @param attachedObject 所属的图层容器
     */
    public ImageMatrixLayer(AbsLayerContainer attachedObject) {
        // Passes a null MatrixListener, so no matrix callbacks fire until setMatrixListener is
        // called; the restore and fill listeners also start null via the four-argument
        // constructor.
        this(attachedObject, null);
    }

    /**
     * 构造函数重载
     *
     * @param context        无用
     * @param attachedObject 所属的图层容器
     * @param listener       该图层的矩阵事件监听器
     * @deprecated 请使用不带上下文的构造函数
     */
    @Deprecated
    public ImageMatrixLayer(AbsLayerContainer attachedObject, Context context, MatrixListener listener) {
        // The context argument is dropped, so this behaves exactly like the two-argument
        // constructor.
        this(attachedObject, listener, null, null);
    }

    /**
     * 构造函数重载
     *
     * @param attachedObject 所属的图层容器
     * @param listener       该图层的矩阵事件监听器
     */
    public ImageMatrixLayer(AbsLayerContainer attachedObject, MatrixListener listener) {
        this(attachedObject, listener, null, null);
    }

    /**
     * 构造函数重载
     *
     * @param attachedObject 所属的图层容器
     * @param listener       该图层的矩阵事件监听器
     * @param restoreListener 恢复完成时的回调
     * @param fitListener     充满视图完成时的回调
     */
    public ImageMatrixLayer(AbsLayerContainer attachedObject, MatrixListener listener, RestoreCompleteListener restoreListener, FitCompleteListener fitListener) {
        // Every matrix and rectangle is allocated once here and reused for the layer's life;
        // getMatrix, getDisplayRect and getImageBounds hand out these same objects.
        super(attachedObject);
        this.viewBounds = new RectF();
        this.matrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.startMatrix = new Matrix();
        this.imageBounds = new RectF();
        this.displayRect = new RectF();
        this.singleTapAction = SingleTapAction.NONE;
        this.doubleTapAction = DoubleTapAction.NONE;
        this.longPressAction = LongPressAction.NONE;
        this.scrollAction = ScrollAction.NONE;
        this.pinchAction = PinchAction.NONE;
        this.maxScale = DEFAULT_MAX_SCALE;
        this.minScale = DEFAULT_MIN_SCALE;
        this.zoomInStep = DEFAULT_ZOOM_IN_STEP;
        this.zoomOutStep = DEFAULT_ZOOM_OUT_STEP;
        this.stepCount = DEFAULT_STEP_COUNT;
        // The animator runs from 0 to 1, and only its animated fraction is read in
        // onAnimationUpdate, so the interpolator shapes how scale and shift progress.
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.matrixListener = listener;
        this.restoreListener = restoreListener;
        this.fitListener = fitListener;
        // Matrix scale type makes the container draw with the matrix this layer sets, rather than
        // its own fit logic.
        this.getContainer().setScaleType(ImageView.ScaleType.MATRIX);
        // The layer listens to its own animator: start snapshots the matrix, each update rebuilds
        // it, and end clears the deltas and fires the completion listeners.
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        // 250 is the same value as DEFAULT_DURATION.
        this.setAnimationDuration(250);
        // initialized is set last, so any fitToView reached before this point, including from the
        // superclass constructor, does nothing.
        this.initialized = true;
    }

    /**
     * Recomputes displayRect and currentScale from the given matrix; the gesture, clamp and bounds
     * code reads both, so they are only as current as the last matrix passed here or set by
     * fitToView.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        this.updateDisplayRect(matrix);
        this.updateCurrentScale(matrix);
    }

    /**
     * Resets viewBounds to the new size and, when a drawable exists, refits with force=true, so a
     * resize always discards the current zoom and pan even if the image size is unchanged.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewBounds.set(0, 0, w, h);
        Drawable drawable = this.getContainer().getDrawable();
        if (drawable != null) {
            this.setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.fitToView(true, w, h);
        }
    }

    /**
     * Refits only when setImageSize recorded a new positive size; a bitmap of the same dimensions
     * keeps the current matrix because fitToView is called with force=false.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            this.setImageSize(bm.getWidth(), bm.getHeight());
            this.fitToView(false, this.getContainer().getWidth(), this.getContainer().getHeight());
        }
    }

    /**
     * Drawables without an intrinsic size report -1, which fails the positive check in
     * setImageSize, so no refit happens for them.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            this.setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.fitToView(false, this.getContainer().getWidth(), this.getContainer().getHeight());
        }
    }

    /**
     * The snapshot is taken here rather than in prepareZoom, because prepareZoom uses startMatrix
     * as scratch for its target bounds; this overwrites it with the untouched current matrix that
     * every update frame starts from.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        this.startMatrix.set(this.matrix);
        this.zooming = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Zeroing the deltas keeps the next start from replaying this animation's values;
        // restoring and fitting are cleared whether or not a listener is set, so each completion
        // listener fires once per started restore or fill.
        this.translateX = this.translateY = this.scaleDelta = 0.0F;
        this.zooming = false;
        if (this.restoring) {
            if (null != this.restoreListener) {
                this.restoreListener.onRestoreComplete(this);
            }
        }
        this.restoring = false;
        if (this.fitting) {
            if (null != this.fitListener) {
                this.fitListener.onFitComplete(this);
            }
        }
        this.fitting = false;
    }

    /**
     * Left empty: Android animators also call onAnimationEnd after a cancel, so the resets and
     * completion listeners are still handled there.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Ignores ticks unless onAnimationStart has set zooming.
        if (this.zooming) {
            float progress = animation.getAnimatedFraction();
            // progress runs from 0 to 1, so the added scale goes from 1 to the full scaleFactor;
            // e.g. scaleDelta 1.0 (doubling) gives 1.5 at the halfway point.
            float addedScale = 1.0F + this.scaleDelta * progress;
            float deltaX = this.translateX * progress;
            float deltaY = this.translateY * progress;
            // Rebuilding from startMatrix each frame, rather than composing onto matrix, makes
            // every frame absolute so no rounding builds up. Translating first and then scaling
            // about the shifted pivot equals scaling about the pivot and then translating, the
            // order prepareZoom used for its target: a point p lands at (p − pivot)·s + pivot + d
            // either way.
            this.matrix.set(this.startMatrix);
            this.matrix.postTranslate(deltaX, deltaY);
            this.matrix.postScale(addedScale, addedScale, this.pivotX + deltaX, this.pivotY + deltaY);
            this.getContainer().setImageMatrix(this.matrix);
            // The shifts and scale sent here are cumulative from the animation start, not
            // per-frame steps.
            if (null != this.matrixListener) {
                this.matrixListener.onMatrixChanged(this, this.matrix);
                if (0 != deltaX || 0 != deltaY) {
                    this.matrixListener.onTranslate(this, deltaX, deltaY, true);
                }
                if (addedScale != 1.0F) {
                    this.matrixListener.onScale(this, addedScale, true);
                }
            }
        }
    }

    protected RectF getDisplayRect() {
        // Returns the live rectangle, refreshed by updateDisplayRect and fitToView, so callers see
        // later changes through the same object.
        return this.displayRect;
    }

    protected boolean hasImageSize() {
        // False until a positive image size arrives through setImageSize; prepareZoom and
        // updateDisplayRect do nothing while it is false.
        return imageHeight > 0 && imageWidth > 0;
    }

    protected RectF getImageBounds() {
        // Set only in fitToView: the image's rectangle under the fitted matrix, not under the
        // current one.
        return this.imageBounds;
    }

    protected void setViewBounds(float left, float top, float right, float bottom) {
        this.viewBounds.set(left, top, right, bottom);
        // New bounds can leave the image outside them, so snapToBounds animates it back whenever
        // prepareZoom reports that a correction is needed.
        this.snapToBounds();
    }
    /**
     * 重写的接口
     */
    @Override
    public void onSingleTap(MotionEvent downEvent, MotionEvent upEvent) {
        if (!this.isEnabled()) {
            return;
        }
        // Every action goes to a public zoom method that does nothing while the animator runs, so
        // taps during an animation are dropped.
        switch (this.singleTapAction) {
            case NONE:
                break;
            case ZOOM_IN_TO_MAX_SCALE:
                this.zoomToMax();
                break;
            case ZOOM_OUT_TO_MIN_SCALE:
                this.zoomToMin();
                break;
            case ZOOM_IN_STEP_BY_STEP:
                this.zoomIn(this.zoomInStep);
                break;
            case ZOOM_OUT_STEP_BY_STEP:
                this.zoomOut(this.zoomOutStep);
                break;
            case RESTORE:
                this.restore();
                break;
            case SCALE_MAX_OR_RESTORE:
                this.toggleMaxScale();
                break;
            case SCALE_MIN_OR_RESTORE:
                this.toggleMinScale();
                break;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent downEvent, MotionEvent upEvent, MotionEvent moveEvent) {
        // Returns true for every action including NONE; false only when the layer is disabled.
        if (this.isEnabled()) {
            switch (this.doubleTapAction) {
                case NONE:
                    break;
                case ZOOM_IN_TO_MAX_SCALE:
                    this.zoomToMax();
                    break;
                case ZOOM_OUT_TO_MIN_SCALE:
                    this.zoomToMin();
                    break;
                case ZOOM_IN_STEP_BY_STEP:
                    this.zoomIn(this.zoomInStep);
                    break;
                case ZOOM_OUT_STEP_BY_STEP:
                    this.zoomOut(this.zoomOutStep);
                    break;
                case RESTORE:
                    this.restore();
                    break;
                case SCALE_MAX_OR_RESTORE:
                    this.toggleMaxScale();
                    break;
                case SCALE_MIN_OR_RESTORE:
                    this.toggleMinScale();
                    break;
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        if (this.isEnabled()) {
            // Snaps only when a drag or pinch set needsSnap and no animation is running; if one is
            // running the flag stays set and a later finger-up snaps instead. The flag is cleared
            // first so the next finger-up does not start a second snap.
            if (this.needsSnap && !this.animator.isRunning()) {
                this.needsSnap = false;
                this.snapToBounds();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        if (this.isEnabled()) {
            // Same snap logic as onMinorFingerUp.
            if (this.needsSnap && !this.animator.isRunning()) {
                this.needsSnap = false;
                this.snapToBounds();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCancel(PointF startPoint, MotionEvent downEvent) {
        // A cancelled gesture still snaps back, so a drag cut off midway does not leave the image
        // out of bounds.
        if (this.isEnabled()) {
            if (this.needsSnap && !this.animator.isRunning()) {
                this.needsSnap = false;
                this.snapToBounds();
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentMoveEvent, float scrollX, float scrollY) {
        if (this.isEnabled()) {
            // The pointer count of the latest move event decides between the single and multiple
            // modes, so a drag that changes finger count midway switches between moving and not
            // moving.
            switch (this.scrollAction) {
                case NONE:
                    break;
                case SINGLE_POINTER_DRAG:
                    if (currentMoveEvent.getPointerCount() == 1) {
                        // The reported scroll amounts are negated, then scrollBy adds them
                        // straight to the matrix translation.
                        this.scrollBy(-scrollX, -scrollY);
                    }
                    break;
                case MULTIPLE_POINTERS_DRAG:
                    if (currentMoveEvent.getPointerCount() > 1) {
                        this.scrollBy(-scrollX, -scrollY);
                    }
                    break;
                case BOTH_SINGLE_AND_MULTIPLE:
                    this.scrollBy(-scrollX, -scrollY);
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (!this.isEnabled()) {
            return;
        }
        // Same dispatch as onSingleTap; every target method does nothing while the animator runs.
        switch (this.longPressAction) {
            case NONE:
                break;
            case ZOOM_IN_TO_MAX_SCALE:
                this.zoomToMax();
                break;
            case ZOOM_OUT_TO_MIN_SCALE:
                this.zoomToMin();
                break;
            case ZOOM_IN_STEP_BY_STEP:
                this.zoomIn(this.zoomInStep);
                break;
            case ZOOM_OUT_STEP_BY_STEP:
                this.zoomOut(this.zoomOutStep);
                break;
            case RESTORE:
                this.restore();
                break;
            case SCALE_MAX_OR_RESTORE:
                this.toggleMaxScale();
                break;
            case SCALE_MIN_OR_RESTORE:
                this.toggleMinScale();
                break;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Checked against the container width and 0, not viewBounds: positive direction asks
        // whether content extends past the right edge, negative whether it starts left of 0. e.g.
        // displayRect 100 to 2100 in a 1080-wide container gives true for positive and false for
        // negative; direction 0 returns true.
        if (direction > 0) {
            if (this.displayRect.right > this.getContainer().getWidth()) {
                return true;
            }
            return false;
        } else if (direction < 0) {
            if (this.displayRect.left < 0f) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(LayerEvent event) {
        // Only the enabled state decides whether the scale gesture begins; pinchAction is checked
        // later in onScale.
        return this.isEnabled();
    }

    @Override
    public boolean onScale(LayerEvent event) {
        if (this.isEnabled()) {
            // Returns true when enabled, even if pinchAction is NONE and nothing scales.
            switch (this.pinchAction) {
                case NONE:
                    break;
                case SCALE:
                    // The factor is applied with postScale on each event, so it is treated as the
                    // change since the previous scale event, not since the pinch began.
                    float scaleFactor = event.getScaleFactor();
                    this.applyPinchScale(scaleFactor);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 公有方法
     */
    /**
     * 获取适应视图时相对于原图的缩放比例
     *
     * @return 适应视图时相对于原图的缩放比例
     */
    public float getFitScale() {
        // Set by fitToView from computeFitScale; it stays 0 until the first fit.
        return this.baseScale;
    }

    /**
     * 获取当前矩阵，请勿修改该矩阵
     *
     * @return 当前矩阵
     */
    public Matrix getMatrix() {
        // This is the live matrix and changes with every gesture and animation frame, so copy it
        // to keep a snapshot.
        return this.matrix;
    }

    /**
     * 获取当前矩阵的逆矩阵
     *
     * @return 当前矩阵的逆矩阵
     */
    public Matrix getInverseMatrix() {
        // Inverts into one reused Matrix, so each call overwrites the object returned by the
        // previous call.
        this.matrix.invert(this.inverseMatrix);
        return this.inverseMatrix;
    }

    /**
     * 动画是否在运行中
     *
     * @return 动画是否在运行中
     */
    public boolean isTransforming() {
        // Covers every animated zoom, restore, fill and snap; the zoom methods and the drag and
        // pinch handlers all refuse to act while this is true.
        return this.animator.isRunning();
    }

    /**
     * 设置双击动作
     *
     * @param action 双击动作
     */
    public void setDoubleTapAction(DoubleTapAction action) {
        this.doubleTapAction = action;
    }

    /**
     * 设置长按动作
     *
     * @param action 长按动作
     */
    public void setLongPressAction(LongPressAction action) {
        this.longPressAction = action;
    }

    /**
     * 设置双指缩放动作
     *
     * @param action 双指缩放动作
     */
    public void setPinchAction(PinchAction action) {
        this.pinchAction = action;
    }

    /**
     * 设置滑动动作
     *
     * @param action 滑动动作
     */
    public void setScrollAction(ScrollAction action) {
        this.scrollAction = action;
    }

    /**
     * 设置单击动作
     *
     * @param action 单击动作
     */
    public void setSingleTapAction(SingleTapAction action) {
        this.singleTapAction = action;
    }

    /**
     * 设置动画时长（毫秒）
     *
     * @param duration 动画时长，大于等于0的值，否则将使用0代替
     */
    public void setAnimationDuration(int duration) {
        // Negative durations become 0.
        if (duration < 0) {
            duration = 0;
        }
        this.animator.setDuration(duration);
    }

    /**
     * 设置动画补间器
     *
     * @param context 上下文对象
     * @param resId   资源id
     */
    public void setInterpolator(Context context, int resId) {
        // Loads the interpolator from resources through AnimationUtils and passes it to the
        // overload below.
        this.setInterpolator(AnimationUtils.loadInterpolator(context, resId));
    }

    /**
     * 设置动画补间器
     *
     * @param interpolator 补间器
     */
    public void setInterpolator(Interpolator interpolator) {
        // Applies to every later zoom, restore, fill and snap, since they all share this one
        // animator.
        this.animator.setInterpolator(interpolator);
    }

    /**
     * 以指定点为枢纽缩放，同时将该点移向视图中心，动画运行中将不对该操作进行响应
     *
     * @param x           枢纽点x坐标
     * @param y           枢纽点y坐标
     * @param scaleFactor 缩放倍数
     */
    public void animateFocus(float x, float y, float scaleFactor) {
        // Ignored while an animation runs, so rapid calls cannot stack.
        if (this.animator.isRunning()) {
            return;
        }
        this.pivotX = x;
        this.pivotY = y;
        // The shift is the vector from the point to the container centre, so after scaling about
        // the point it lands in the centre; e.g. centre (540, 960) and point (200, 300) give a
        // shift of (340, 660). prepareZoom may still clamp the scale and replace the shift to keep
        // the image in bounds.
        this.prepareZoom(this.getContainer().getCenterX() - x, this.getContainer().getCenterY() - y, scaleFactor, false);
        this.animator.start();
    }

    /**
     * 缩放到最大缩放比例，动画运行中将不对该操作进行响应
     */
    public void zoomToMax() {
        if (!this.animator.isRunning()) {
            // The factor is relative to the current zoom; e.g. currentScale 1.5 and maxScale 3
            // give 2, taking the image to three times its fitted size.
            float scaleFactor = this.maxScale / this.currentScale;
            // The pivot is whatever focus the container's gesture detector reports at call time,
            // even when this is called from code rather than from a gesture.
            this.pivotX = getContainer().getGestureDetector().getFocusX();
            this.pivotY = getContainer().getGestureDetector().getFocusY();
            this.prepareZoom(0, 0, scaleFactor, false);
            this.animator.start();
        }
    }

    /**
     * 恢复到适应视图的大小，动画运行中将不对该操作进行响应
     * 放置在父视图正中心
     */
    public void restore() {
        if (!this.animator.isRunning()) {
            // Dividing by currentScale brings the zoom back to 1, the fitted size.
            // centerOnView=true then makes prepareZoom move the result to the view centre, so the
            // pivot shapes only the path of the animation, not where it ends.
            float scaleFactor = 1.0F / this.currentScale;
            this.pivotX = getContainer().getGestureDetector().getFocusX();
            this.pivotY = getContainer().getGestureDetector().getFocusY();
            this.prepareZoom(0, 0, scaleFactor, true);
            // Set after prepareZoom and before start, so onAnimationEnd calls the restore listener
            // for this run.
            this.restoring = true;
            this.animator.start();
        }
    }

    /**
     * 如果当前处于初始缩放，则缩小到最小缩放比例，否则恢复到初始缩放
     */
    public void toggleMinScale() {
        // Uses the 0.000001 tolerance of isAtOriginalScale; any scale outside it, even one barely
        // off, restores instead.
        if (this.isAtOriginalScale()) {
            this.zoomToMin();
        } else {
            this.restore();
        }
    }

    /**
     * 如果当前处于初始缩放，则放大到最大缩放比例，否则恢复到初始缩放
     */
    public void toggleMaxScale() {
        if (this.isAtOriginalScale()) {
            this.zoomToMax();
        } else {
            this.restore();
        }
    }

    /**
     * 缩小到最小缩放比例，动画运行中将不对该操作进行响应
     */
    public void zoomToMin() {
        if (!this.animator.isRunning()) {
            // e.g. currentScale 1 and minScale 0.5 give a factor of 0.5; the halved image then
            // fits both ways, so prepareZoom centres it.
            float scaleFactor = this.minScale / this.currentScale;
            this.pivotX = getContainer().getGestureDetector().getFocusX();
            this.pivotY = getContainer().getGestureDetector().getFocusY();
            this.prepareZoom(0, 0, scaleFactor, false);
            this.animator.start();
        }
    }

    /**
     * 按指定倍数放大，动画运行中将不对该操作进行响应
     *
     * @param zoomIn 放大倍数，须大于1
     */
    public void zoomIn(float zoomIn) {
        if (!this.animator.isRunning()) {
            // Factors of 1 or less are ignored; because setZoomInStep raises small values to
            // exactly 1, such a step makes the step-by-step action do nothing.
            if (zoomIn > 1) {
                this.pivotX = getContainer().getGestureDetector().getFocusX();
                this.pivotY = getContainer().getGestureDetector().getFocusY();
                this.prepareZoom(0, 0, zoomIn, false);
                this.animator.start();
            }
        }
    }

    /**
     * 按指定倍数缩小，动画运行中将不对该操作进行响应
     *
     * @param zoomOut 缩小倍数，须小于1
     */
    public void zoomOut(float zoomOut) {
        if (!this.animator.isRunning()) {
            // Factors of 1 or more are ignored; setZoomOutStep turns invalid values into exactly
            // 1, which makes the step-by-step action do nothing.
            if (zoomOut < 1) {
                this.pivotX = getContainer().getGestureDetector().getFocusX();
                this.pivotY = getContainer().getGestureDetector().getFocusY();
                this.prepareZoom(0, 0, zoomOut, false);
                this.animator.start();
            }
        }
    }

    /**
     * 是否处于初始缩放（适应视图）状态，允许绝对误差为正负0.000001f
     *
     * @return 是否处于初始缩放状态
     */
    public boolean isAtOriginalScale() {
        // currentScale is relative to the fitted scale, so 1 means fitted; the tolerance absorbs
        // float error from matrix arithmetic such as 1/currentScale followed by multiplication.
        return Math.abs(this.currentScale - 1.0F) < 0.000001F;
    }


    /**
     * 缩放为充满视图
     *
     * @param centerOnView 是否将图像居中
     */
    public void zoomToFill(boolean centerOnView) {
        if (!this.animator.isRunning()) {
            // Measured from displayRect, so the factor is relative to the current on-screen size.
            // e.g. a 1080×540 image in a 1080×1920 container gives ratios 1 and about 3.56, and
            // the larger one makes the height fill. prepareZoom clamps to maxScale, so with the
            // default 3 and a fitted start the fill stops at 3.
            float currentImageWidth = this.displayRect.width();
            float currentImageHeight = this.displayRect.height();
            //计算宽高方向各自需要的缩放比例，取较大者
            float scaleXRatio = (float) getContainer().getWidth() / currentImageWidth;
            float scaleYRatio = (float) getContainer().getHeight() / currentImageHeight;
            float scaleFactor = Math.max(scaleXRatio, scaleYRatio);
            //设定中心点
            this.pivotX = getContainer().getCenterX();
            this.pivotY = getContainer().getCenterY();
            this.prepareZoom(0.0F, 0.0F, scaleFactor, centerOnView);
            // Raised only after prepareZoom, so onAnimationEnd fires the fill listener for this
            // run.
            this.fitting = true;
            //执行动画
            this.animator.start();
        }
    }

    /**
     * 设置最大缩放比例
     *
     * @param max 最大缩放比例，小于1时使用1
     */
    public void setMaxScale(float max) {
        // Values below 1 are raised to 1, so maxScale never drops below the fitted size.
        if (max < 1F) {
            max = 1F;
        }
        this.maxScale = max;
    }

    /**
     * 设置最小缩放比例
     *
     * @param min 最小缩放比例，大于1或小于等于0时使用1
     */
    public void setMinScale(float min) {
        // Invalid values become 1, not DEFAULT_MIN_SCALE, which stops zooming out below the fitted
        // size.
        if (min > 1 || min <= 0) {
            min = 1;
        }
        this.minScale = min;
    }

    /**
     * 设置单步放大倍数
     *
     * @param zoomIn 单步放大倍数，小于1时使用1
     */
    public void setZoomInStep(float zoomIn) {
        // Values below 1 are raised to 1, which zoomIn then ignores.
        if (zoomIn < 1F) {
            zoomIn = 1F;
        }
        this.zoomInStep = zoomIn;
    }

    /**
     * 设置单步缩小倍数
     *
     * @param zoomOut 单步缩小倍数，大于1或小于等于0时使用1
     */
    public void setZoomOutStep(float zoomOut) {
        // Invalid values become 1, which zoomOut then ignores.
        if (zoomOut > 1 || zoomOut <= 0) {
            zoomOut = 1;
        }
        this.zoomOutStep = zoomOut;
    }

    /**
     * 设置矩阵事件监听器
     *
     * @param listener 矩阵事件监听器
     */
    public void setMatrixListener(MatrixListener listener) {
        this.matrixListener = listener;
    }

    /**
     * 设置充满视图完成监听器
     *
     * @param listener 回调
     */
    public void setFitListener(FitCompleteListener listener) {
        this.fitListener = listener;
    }

    /**
     * 设置恢复完成监听器
     *
     * @param listener 回调
     */
    public void setRestoreListener(RestoreCompleteListener listener) {
        this.restoreListener = listener;
    }

    /**
     * 设置超出边界时的阻尼步数，范围1到5
     * 默认为 DEFAULT_STEP_COUNT
     *
     * @param step 阻尼步数
     */
    public void setStepCount(int step) {
        // stepCount divides drag offsets and pinch increments while out of bounds: 1 means no
        // damping and 5 the strongest. The clamp also keeps it away from 0.
        if (step < 1) {
            step = 1;
        } else if (step > 5) {
            step = 5;
        }
        this.stepCount = step;
    }

    /**
     * 私有方法
     */
    private void setImageSize(int w, int h) {
        // Ignores non-positive and unchanged sizes; only a real change raises sizeChanged, so that
        // the next non-forced fitToView refits.
        if (w > 0 && h > 0 && (w != imageWidth || h != imageHeight)) {
            this.imageWidth = w;
            this.imageHeight = h;
            this.sizeChanged = true;
        }
    }

    private void fitToView(boolean force, int viewWidth, int viewHeight) {
        // Runs only after construction, and only when the size changed or the caller forces it;
        // the flag is cleared first so one change causes one refit.
        if (this.initialized && (this.sizeChanged || force)) {
            this.sizeChanged = false;
            // e.g. a 1080×1920 view and a 2000×1000 image give baseScale 0.54, a 1080×540 result,
            // and a vertical offset of (1920 − 540)/2 = 690 to centre it.
            this.baseScale = this.computeFitScale(viewWidth, viewHeight, imageWidth, imageHeight);
            float scaledWidth = (float) imageWidth * this.baseScale;
            float scaledHeight = (float) imageHeight * this.baseScale;
            this.matrix.setScale(this.baseScale, this.baseScale);
            this.matrix.postTranslate(((float) viewWidth - scaledWidth) / 2.0F, ((float) viewHeight - scaledHeight) / 2.0F);
            this.getContainer().setImageMatrix(this.matrix);
            if (this.matrixListener != null) {
                this.matrixListener.onMatrixChanged(this, this.matrix);
            }
            // imageBounds keeps this fitted rectangle as a fixed reference, while displayRect
            // starts equal to it and then follows the live matrix.
            this.imageBounds.set(0.0F, 0.0F, (float) imageWidth, (float) imageHeight);
            this.displayRect.set(0.0F, 0.0F, (float) imageWidth, (float) imageHeight);
            this.matrix.mapRect(this.imageBounds);
            this.matrix.mapRect(this.displayRect);
            // Reset directly to 1 rather than derived, since the matrix just set is the fitted one
            // by definition.
            this.currentScale = 1.0F;
            if (this.matrixListener != null) {
                this.matrixListener.onFit(this, this.matrix, this.baseScale);
            }
        }
    }

    private void updateDisplayRect(Matrix matrix) {
        if (this.hasImageSize()) {
            // Maps the full image rectangle through the given matrix to get its on-screen bounds;
            // e.g. scale 0.54 at offset (0, 690) maps a 2000×1000 image to 0,690 – 1080,1230.
            this.displayRect.set(0.0F, 0.0F, (float) this.imageWidth, (float) this.imageHeight);
            matrix.mapRect(this.displayRect);

            if (this.matrixListener != null) {
                this.matrixListener.onDisplayRectChanged(this, this.displayRect);
            }
        }
    }

    private void updateCurrentScale(Matrix matrix) {
        // Reads only MSCALE_X, which holds the scale because this layer never rotates or skews;
        // dividing by baseScale makes it relative to the fitted size, e.g. 1.08 / 0.54 = 2.
        float[] values = new float[9];
        matrix.getValues(values);
        this.currentScale = values[Matrix.MSCALE_X] / this.baseScale;
    }

    private float computeFitScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // Both ratios are width divided by height. When the view's ratio is the smaller, width
        // limits the fit; otherwise height does. e.g. view 0.5625 against image 2.0 picks 1080 /
        // 2000 = 0.54.
        float viewHeightDivWidth = (float) viewWidth / (float) viewHeight;
        float imageHeightDivWidth = (float) imageWidth / (float) imageHeight;
        float scale = viewHeightDivWidth < imageHeightDivWidth ? (float) viewWidth / (float) imageWidth : (float) viewHeight / (float) imageHeight;
        return scale;
    }

    /**
     * 计算动画的目标缩放量和平移量，把缩放限制在最小和最大缩放之间，并让图像回到视图边界内
     *
     * @return 是否需要执行动画
     */
    private boolean prepareZoom(float deltaX, float deltaY, float scaleFactor, boolean centerOnView) {
        boolean result = false;
        if (this.hasImageSize()) {
            // Clamps the target into minScale..maxScale by rewriting scaleFactor; e.g.
            // currentScale 2.5, factor 1.5 and max 3 give 3 / 2.5 = 1.2. A clamp alone makes the
            // result true.
            float targetScale = this.currentScale * scaleFactor;
            if (targetScale < this.minScale) {
                scaleFactor = this.minScale / this.currentScale;
                result = true;
            } else if (targetScale > this.maxScale) {
                scaleFactor = this.maxScale / this.currentScale;
                result = true;
            }

            // scaleDelta and the shift are what onAnimationUpdate interpolates; without a bounds
            // correction the shift is just the requested delta.
            this.scaleDelta = scaleFactor - 1.0F;
            this.translateX = deltaX;
            this.translateY = deltaY;
            RectF destBounds = new RectF();
            destBounds.set(0.0F, 0.0F, (float) this.imageWidth, (float) this.imageHeight);
            // startMatrix is borrowed here to work out where the image would end up;
            // onAnimationStart later overwrites it with the current matrix, which is the start
            // point every frame is built from.
            this.startMatrix.set(this.matrix);
            this.startMatrix.postScale(scaleFactor, scaleFactor, this.pivotX, this.pivotY);
            this.startMatrix.postTranslate(deltaX, deltaY);
            // destBounds is the image's on-screen rectangle after the requested scale and shift,
            // with the delta already included.
            this.startMatrix.mapRect(destBounds);
            if (centerOnView) {
                // The added deltaX offsets destBounds already being shifted by deltaX, so the
                // final shift is the whole move onto the view centre. e.g. view centre 540, target
                // centre 700 and deltaX 100 give 540 − 700 + 100 = −60, moving the unshifted
                // centre 600 to 540.
                this.translateX = this.viewBounds.centerX() - destBounds.centerX() + deltaX;
                this.translateY = this.viewBounds.centerY() - destBounds.centerY() + deltaY;
            } else if (destBounds.width() > this.viewBounds.width() || destBounds.height() > this.viewBounds.height()) {
                // Taller than the view only: centre it horizontally, then pull the top up or the
                // bottom down so no empty band shows at either end.
                if (destBounds.width() <= this.viewBounds.width() && destBounds.height() > this.viewBounds.height()) {
                    if (destBounds.centerX() != this.viewBounds.centerX()) {
                        this.translateX = this.viewBounds.centerX() - destBounds.centerX() + deltaX;
                        result = true;
                    }

                    if (destBounds.top > this.viewBounds.top) {
                        this.translateY = this.viewBounds.top - destBounds.top + deltaY;
                        result = true;
                    } else if (destBounds.bottom < this.viewBounds.bottom) {
                        this.translateY = this.viewBounds.bottom - destBounds.bottom + deltaY;
                        result = true;
                    }
                } else if (destBounds.width() > this.viewBounds.width() && destBounds.height() <= this.viewBounds.height()) {
                    if (destBounds.centerY() != this.viewBounds.centerY()) {
                        this.translateY = this.viewBounds.centerY() - destBounds.centerY() + deltaY;
                        result = true;
                    }

                    if (destBounds.left > this.viewBounds.left) {
                        this.translateX = this.viewBounds.left - destBounds.left + deltaX;
                        result = true;
                    } else if (destBounds.right < this.viewBounds.right) {
                        this.translateX = this.viewBounds.right - destBounds.right + deltaX;
                        result = true;
                    }
                } else if (destBounds.width() > this.viewBounds.width() && destBounds.height() > this.viewBounds.height()) {
                    if (destBounds.left > this.viewBounds.left) {
                        this.translateX = this.viewBounds.left - destBounds.left + deltaX;
                        result = true;
                    } else if (destBounds.right < this.viewBounds.right) {
                        this.translateX = this.viewBounds.right - destBounds.right + deltaX;
                        result = true;
                    }

                    if (destBounds.top > this.viewBounds.top) {
                        this.translateY = this.viewBounds.top - destBounds.top + deltaY;
                        result = true;
                    } else if (destBounds.bottom < this.viewBounds.bottom) {
                        this.translateY = this.viewBounds.bottom - destBounds.bottom + deltaY;
                        result = true;
                    }
                }
            } else {
                // Fits both ways: centre it, unless both centres already match exactly.
                if (destBounds.centerX() != this.viewBounds.centerX() || destBounds.centerY() != this.viewBounds.centerY()) {
                    this.translateX = this.viewBounds.centerX() - destBounds.centerX() + deltaX;
                    this.translateY = this.viewBounds.centerY() - destBounds.centerY() + deltaY;
                    result = true;
                }
            }
        }
        return result;
    }

    private void snapToBounds() {
        // Asks for no extra scale or shift, so only the clamp and bounds corrections apply, using
        // whatever pivot the last pinch or zoom left in pivotX/pivotY. The animator starts only
        // when prepareZoom reports a correction.
        if (this.prepareZoom(0, 0, 1, false)) {
            this.animator.start();
        }
    }

    private void applyPinchScale(float scale) {
        if (!this.animator.isRunning()) {
            // This local shadows the field of the same name; the field that the animator reads is
            // untouched.
            float scaleDelta = scale;
            // The range check uses currentScale from before this step, so the step that crosses a
            // limit applies in full and only later steps are damped; e.g. scale 1.3 with stepCount
            // 3 becomes (1.3 − 1)/3 + 1 = 1.1.
            boolean needAdjustScale = this.currentScale < this.minScale || this.currentScale > this.maxScale;
            this.pivotX = getContainer().getGestureDetector().getFocusX();
            this.pivotY = getContainer().getGestureDetector().getFocusY();
            //超出缩放范围时按阻尼步数衰减缩放增量
            if (needAdjustScale) {
                scaleDelta = (scale - 1) / this.stepCount + 1;
            }
            // Applied straight onto the live matrix, not animated; needsSnap lets the finger-up
            // handlers correct any overshoot later.
            this.matrix.postScale(scaleDelta, scaleDelta, this.pivotX, this.pivotY);
            this.getContainer().setImageMatrix(this.matrix);
            if (this.matrixListener != null) {
                this.matrixListener.onMatrixChanged(this, this.matrix);
                this.matrixListener.onScale(this, scaleDelta, false);
            }
            this.needsSnap = true;
        }
    }

    private void scrollBy(float x, float y) {
        // Drags are dropped while an animation runs, so a snap or zoom is never fought by the
        // finger.
        if (!this.animator.isRunning()) {
            //图像在某个方向上没有填满视图或已越过边界时，按阻尼步数衰减该方向的平移量
            boolean changedX = (this.displayRect.width() < this.viewBounds.width()) || this.displayRect.left > this.viewBounds.left || this.displayRect.right < this.viewBounds.right;
            boolean isVer = (this.displayRect.height() < this.viewBounds.height()) || (this.displayRect.top > this.viewBounds.top || this.displayRect.bottom < this.viewBounds.bottom);
            // e.g. with stepCount 3, a 30-pixel drag on a damped axis moves the image 10 pixels;
            // an image narrower than the view is always damped horizontally, so it can be nudged
            // but snaps back.
            if (changedX) {
                x = x / this.stepCount;
            }

            if (isVer) {
                y = y / this.stepCount;
            }
            // The checks above read displayRect, which this method does not update itself; it
            // changes only when setImageMatrix(Matrix) or fitToView runs.
            this.matrix.postTranslate(x, y);
            this.getContainer().setImageMatrix(this.matrix);
            if (this.matrixListener != null) {
                this.matrixListener.onMatrixChanged(this, this.matrix);
                this.matrixListener.onTranslate(this, x, y, false);
            }
            // Tells the finger-up and cancel handlers to animate the image back within bounds once
            // the drag ends.
            this.needsSnap = true;
        }
    }
}
