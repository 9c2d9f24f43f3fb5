/*
 * Copies the image region around a focus point into a square window in a top corner of the
 * container, at the same scale as on screen, with the focus at the window centre. The focus comes
 * from moveTo, which FOLLOW mode calls from the major-finger handlers. Every setter except
 * setDefaultVisible invalidates the container, and so does a changed focus. onDraw works out the
 * window's size and corner again on each frame from the container's current size. An optional
 * listener can replace the background and the centre marker, and can draw over the copied image.
 */
package org.dallator.widget.layeredimageview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.dallator.widget.layeredimageview.AbsLayerContainer;

/**
 * 镜像窗口图层：把焦点周围被手指挡住的区域按视图中的大小复制到角落的窗口中显示。
 * 窗口在左上角，焦点进入左上角时移到右上角。
 */
public class MirrorWindowLayer extends AbsLayer<AbsLayerContainer> {

    /**
     * Only the three major-finger handlers read this; in MANUAL mode they do nothing.
     */
    public enum Mode {
        /**
         * 焦点由moveTo设定，窗口的显示由调用者控制
         */
        MANUAL,
        /**
         * 焦点跟随主手指，按下时显示窗口，抬起时恢复默认可见性
         */
        FOLLOW
    }

    /**
     * onDraw calls these in the order drawOverlay, drawMirrorWindow, drawPoints. Each runs with
     * the canvas clipped to the window and gets the layer's own paint, so settings drawOverlay
     * leaves on that paint carry into the bitmap draw that follows it. drawMirrorWindow is skipped
     * when the container has no bitmap or the bitmap is recycled.
     */
    public interface MirrorWindowListener {
        /**
         * 描画窗口底色前调用，返回true时不再描画默认底色
         */
        boolean drawOverlay(Canvas canvas, Paint paint, int windowSize, float windowLeft, float windowTop, float centerX, float centerY);

        /**
         * 图像复制到窗口后调用，可在同一区域追加内容
         *
         * @param from 窗口显示的图像区域（图像像素）
         * @param to   窗口区域（视图坐标）
         */
        void drawMirrorWindow(Canvas canvas, Bitmap bitmap, Paint paint, Rect from, RectF to);

        /**
         * 在窗口内容之上调用，centerX/centerY为焦点在窗口中的位置；返回false时描画默认的焦点圆圈
         */
        boolean drawPoints(Canvas canvas, Paint paint, int windowSize, float windowLeft, float windowTop, float centerX, float centerY);
    }

    private final Mode mode;
    private final MirrorWindowListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read only at finger up in FOLLOW mode, so changing it does not redraw.
     */
    private boolean defaultVisible = true;
    private boolean windowVisible = true;
    private boolean indicatorVisible = true;
    private float windowOffset;
    /**
     * Focus in view coordinates. It starts at (0, 0), inside the top-left zone, so until moveTo is
     * called the window is drawn at the top right.
     */
    private float focusX;
    private float focusY;

    public MirrorWindowLayer(AbsLayerContainer container, Mode mode, MirrorWindowListener listener) {
        super(container);
        this.mode = mode;
        this.listener = listener;
        this.windowOffset = container.dpToPx(10f);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(container.dpToPx(2f));
    }

    /**
     * FOLLOW模式下手指抬起后窗口的可见性
     */
    public void setDefaultVisible(boolean visible) {
        this.defaultVisible = visible;
    }

    public void setWindowVisible(boolean visible) {
        this.windowVisible = visible;
        getContainer().invalidate();
    }

    /**
     * 窗口边框
     */
    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
        getContainer().invalidate();
    }

    /**
     * 窗口与视图边缘的距离（像素）
     */
    public void setWindowOffset(float offset) {
        this.windowOffset = offset;
        getContainer().invalidate();
    }

    /**
     * 设定焦点（视图坐标）
     */
    public void moveTo(float x, float y) {
        // layers may report their point while drawing, so an unchanged focus must not ask for another frame
        if (x != focusX || y != focusY) {
            focusX = x;
            focusY = y;
            getContainer().invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        AbsLayerContainer container = getContainer();
        // Integer third of the shorter side: a 1080x1920 view gives 360, and a view under 3 pixels
        // on a side gives 0, so nothing is drawn.
        int size = Math.min(container.getWidth(), container.getHeight()) / 3;
        if (!windowVisible || size <= 0) {
            return;
        }
        float left = windowOffset;
        float top = windowOffset;
        // The zone is the window grown by the offset to the right and below. With width 1080, size
        // 360 and offset 30, a focus at (300, 200) is inside it (both values are below 420), so
        // left becomes 1080 - 30 - 360 = 690.
        if (focusX < left + size + windowOffset && focusY < top + size + windowOffset) {
            left = container.getWidth() - windowOffset - size;
        }
        RectF window = new RectF(left, top, left + size, top + size);
        float centerX = window.centerX();
        float centerY = window.centerY();
        canvas.save();
        canvas.clipRect(window);
        if (listener == null || !listener.drawOverlay(canvas, paint, size, left, top, centerX, centerY)) {
            canvas.drawColor(Color.BLACK);
        }
        Bitmap bitmap = container.getImageBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            Matrix matrix = new Matrix(container.getImageMatrix());
            // The image matrix keeps the on-screen scale, and the extra shift moves the focus
            // point onto the window centre.
            matrix.postTranslate(centerX - focusX, centerY - focusY);
            canvas.drawBitmap(bitmap, matrix, paint);
            if (listener != null) {
                // The window-sized square around the focus in view coordinates, mapped back to
                // image pixels: the part of the bitmap the window shows.
                RectF area = new RectF(focusX - size / 2f, focusY - size / 2f, focusX + size / 2f, focusY + size / 2f);
                container.getImageInvertMatrix().mapRect(area);
                Rect from = new Rect();
                area.round(from);
                listener.drawMirrorWindow(canvas, bitmap, paint, from, window);
            }
        }
        if (listener == null || !listener.drawPoints(canvas, paint, size, left, top, centerX, centerY)) {
            canvas.drawCircle(centerX, centerY, container.dpToPx(4f), framePaint);
        }
        // Restored before the frame is drawn, so the half of its stroke that lies outside the
        // window is not clipped away.
        canvas.restore();
        if (indicatorVisible) {
            canvas.drawRect(window, framePaint);
        }
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        if (mode == Mode.FOLLOW && isEnabled()) {
            moveTo(event.getX(), event.getY());
            setWindowVisible(true);
        }
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (mode == Mode.FOLLOW && isEnabled()) {
            moveTo(moveEvent.getX(), moveEvent.getY());
        }
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        // Unlike down and scroll, this does not check isEnabled, so the default visibility comes
        // back even if the layer was disabled during the gesture.
        if (mode == Mode.FOLLOW) {
            setWindowVisible(defaultVisible);
        }
        return false;
    }
}
