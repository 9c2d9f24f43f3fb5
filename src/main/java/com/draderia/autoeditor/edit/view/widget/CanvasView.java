/*
 * Works in three spaces: bitmap pixels inside clipImageRect, turned-image pixels with the origin
 * at the turned image's top-left (cutRect lives here), and view pixels through drawMatrix, rebuilt
 * on every draw. setBitmap clears turns and flip; rotate, flip, setClipImageRect and leaving cut
 * mode put the frame back to the whole turned image, reapplying a kept ratio. A touch down picks a
 * corner handle or the frame body, and each move is mapped back through inverseMatrix into
 * turned-image pixels before dragBy applies it.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image of the crop and rotate tools. Rotation turns the image by quarter turns and
 * flip mirrors it left to right; getOperateValue gives both as the nine values of a matrix. In
 * cut mode a crop frame is drawn over the image; it is dragged by a corner or moved as a whole,
 * optionally kept at a width:height ratio, and getCutViewRect gives it in pixels of the turned
 * image. getMode is not 0 while a turn or flip animates; getIsTouch tells a finger is down.
 */
public class CanvasView extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_ANIM = 1;
    /**
     * Smallest frame side in turned-image pixels, not view pixels; setClipRatio and corner drags
     * both hold to it.
     */
    private static final float MIN_CUT_SIDE = 40f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    private Bitmap bitmap;
    /**
     * Part of the bitmap that is shown and cropped, in bitmap pixels; its sides swap roles on odd
     * quarter turns.
     */
    private final RectF clipImageRect = new RectF();
    /** Crop frame in pixels of the turned image. */
    private final RectF cutRect = new RectF();
    /**
     * Quarter turns clockwise, always 0..3.
     */
    private int quarterTurns;
    private boolean flipped;
    private boolean cutMode;
    /**
     * Both 0 means a free frame; a set ratio survives rotate and flip through resetCutRect.
     */
    private int ratioX;
    private int ratioY;

    private int mode = MODE_NONE;
    /**
     * Extra canvas turn and horizontal scale while animating; they decay to 0 and 1.
     */
    private float animAngle;
    private float animScaleX = 1f;
    private boolean isTouch;
    /**
     * Corner index: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 when no corner is
     * held.
     */
    private int dragCorner = -1;
    private boolean dragMove;
    private float lastX;
    private float lastY;

    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        // Semi-transparent black that dims the image outside the frame.
        maskPaint.setColor(0x99000000);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        quarterTurns = 0;
        flipped = false;
        if (bitmap != null) {
            // A null bitmap keeps the old clipImageRect; onDraw and onTouchEvent then do nothing.
            clipImageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        resetCutRect();
        invalidate();
    }

    public void setClipImageRect(RectF rect) {
        clipImageRect.set(rect);
        resetCutRect();
        invalidate();
    }

    public void setIsCutMode(boolean cutMode) {
        this.cutMode = cutMode;
        if (!cutMode) {
            ratioX = 0;
            ratioY = 0;
            resetCutRect();
        }
        invalidate();
    }

    public boolean isCutMode() {
        return cutMode;
    }

    /**
     * Puts the frame at the largest rect of ratio x:y centred on the image; 0:0 frees the ratio.
     * Refused out of cut mode, or when the image is too small to hold such a frame.
     */
    public boolean setClipRatio(int x, int y) {
        if (bitmap == null || clipImageRect.isEmpty() || !cutMode) {
            return false;
        }
        float w = turnedWidth();
        float h = turnedHeight();
        // Either side 0 or negative frees the ratio and gives the whole image.
        if (x <= 0 || y <= 0) {
            ratioX = 0;
            ratioY = 0;
            cutRect.set(0, 0, w, h);
            invalidate();
            return true;
        }
        // Fits by width first, then by height if too tall. For example, w 1000, h 600 and 1:1 give
        // ch 1000, cut to 600, so the frame is (200, 0, 800, 600); 16:9 gives (0, 18.75, 1000,
        // 581.25).
        float cw = w;
        float ch = cw * y / x;
        if (ch > h) {
            ch = h;
            cw = ch * x / y;
        }
        // On refusal the previous ratio and frame stay as they were.
        if (cw < MIN_CUT_SIDE || ch < MIN_CUT_SIDE) {
            return false;
        }
        ratioX = x;
        ratioY = y;
        cutRect.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
        return true;
    }

    public boolean setRatio(int width, int height) {
        return setClipRatio(width, height);
    }

    /**
     * True in cut mode once the frame covers less than the whole image.
     */
    public boolean hasCutRect() {
        // The half-pixel tolerance keeps float drift from counting as a crop.
        return cutMode && !cutRect.isEmpty()
                && (cutRect.left > 0.5f || cutRect.top > 0.5f
                || cutRect.right < turnedWidth() - 0.5f || cutRect.bottom < turnedHeight() - 0.5f);
    }

    public RectF getCutViewRect() {
        // Whole pixels of the turned image, not offset by clipImageRect's left and top.
        return new RectF(Math.round(cutRect.left), Math.round(cutRect.top),
                Math.round(cutRect.right), Math.round(cutRect.bottom));
    }

    public int getMode() {
        return mode;
    }

    public boolean getIsTouch() {
        return isTouch;
    }

    public void rotate() {
        // The turn takes effect at once; the animation starts the canvas at -90 degrees, showing
        // the old orientation, and eases back to 0.
        quarterTurns = (quarterTurns + 1) % 4;
        resetCutRect();
        startAnim(-90f, 1f);
    }

    public void flip() {
        flipped = !flipped;
        resetCutRect();
        // scaleX runs from -1 through 0 to 1, so the image narrows to a line and opens mirrored.
        startAnim(0f, -1f);
    }

    public boolean isRotated() {
        return quarterTurns != 0;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isTransformed() {
        return isRotated() || isFlipped();
    }

    /**
     * The mirror (if any) followed by the quarter turns, as the nine values of a 3x3 matrix.
     */
    public float[] getOperateValue() {
        Matrix matrix = operateMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private Matrix operateMatrix() {
        Matrix matrix = new Matrix();
        if (flipped) {
            // Mirror first, then turn: with flip and one turn a point (x, y) ends at (-y, -x).
            // There is no translation, so results can be negative; onDraw moves them back to the
            // origin.
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(quarterTurns * 90f);
        return matrix;
    }

    private float turnedWidth() {
        return quarterTurns % 2 == 0 ? clipImageRect.width() : clipImageRect.height();
    }

    private float turnedHeight() {
        return quarterTurns % 2 == 0 ? clipImageRect.height() : clipImageRect.width();
    }

    private void resetCutRect() {
        cutRect.set(0, 0, turnedWidth(), turnedHeight());
        if (cutMode && ratioX > 0 && ratioY > 0) {
            setClipRatio(ratioX, ratioY);
        }
    }

    private void startAnim(float fromAngle, float fromScaleX) {
        mode = MODE_ANIM;
        // The value falls from 1 to 0 over 200 ms and scales both start offsets.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            animAngle = fromAngle * fraction;
            animScaleX = 1f + (fromScaleX - 1f) * fraction;
            // The last update carries the end value 0, which ends MODE_ANIM; until then the frame
            // is hidden and drags are ignored.
            if (fraction == 0f) {
                mode = MODE_NONE;
            }
            invalidate();
        });
        animator.start();
    }

    /**
     * Turned-image pixels to view pixels: the image fitted into the view with a small margin.
     */
    private void updateMatrix() {
        drawMatrix.reset();
        if (bitmap == null || clipImageRect.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = turnedWidth();
        float h = turnedHeight();
        // A 16dp margin on each side of the fitted image.
        float margin = getResources().getDisplayMetrics().density * 16;
        // For example, a 1080x1920 view at density 3 (margin 48) with a 2000x1000 turned image
        // gives scale min(984/2000, 1824/1000) = 0.492, drawn at 984x492 with offset (48, 714).
        float scale = Math.min((getWidth() - 2 * margin) / w, (getHeight() - 2 * margin) / h);
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        drawMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Rebuilt on each draw so size changes and turns need no other hook; pickHandle and move
        // mapping use the matrix of the last draw.
        updateMatrix();
        // Image pixels -> turned image (placed at the origin) -> view.
        Matrix imageMatrix = new Matrix();
        // Example: a 400x300 clip with one turn maps to x in -300..0 and y in 0..400; the shift by
        // -bounds puts it at the origin as 300x400.
        imageMatrix.postTranslate(-clipImageRect.left, -clipImageRect.top);
        imageMatrix.postConcat(operateMatrix());
        RectF bounds = new RectF(0, 0, clipImageRect.width(), clipImageRect.height());
        imageMatrix.mapRect(bounds);
        imageMatrix.postTranslate(-bounds.left, -bounds.top);
        imageMatrix.postConcat(drawMatrix);

        canvas.save();
        // The animation offsets turn and scale about the view centre, on top of the already
        // applied result.
        canvas.rotate(animAngle, getWidth() / 2f, getHeight() / 2f);
        canvas.scale(animScaleX, 1f, getWidth() / 2f, getHeight() / 2f);
        canvas.save();
        // Clipping to the turned image's view bounds hides bitmap pixels outside clipImageRect.
        RectF clip = new RectF(0, 0, turnedWidth(), turnedHeight());
        drawMatrix.mapRect(clip);
        canvas.clipRect(clip);
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        canvas.restore();
        canvas.restore();

        if (cutMode && mode == MODE_NONE) {
            RectF frame = new RectF(cutRect);
            drawMatrix.mapRect(frame);
            Path mask = new Path();
            // Even-odd filling shades the band between image and frame and leaves the inside of
            // the frame clear.
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(clip, Path.Direction.CW);
            mask.addRect(frame, Path.Direction.CW);
            canvas.drawPath(mask, maskPaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no bitmap lets the touch go to other views.
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                lastX = event.getX();
                lastY = event.getY();
                pickHandle(lastX, lastY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (cutMode && mode == MODE_NONE) {
                    // Only the vector is mapped, so translation drops out; at scale 0.5 a 10 px
                    // finger move is 20 image pixels.
                    float[] d = {event.getX() - lastX, event.getY() - lastY};
                    inverseMatrix.mapVectors(d);
                    dragBy(d[0], d[1]);
                    invalidate();
                }
                // Kept up to date even when no drag applies, so a drag that starts after an
                // animation does not jump.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                dragCorner = -1;
                dragMove = false;
                return true;
            default:
                return true;
        }
    }

    private void pickHandle(float x, float y) {
        dragCorner = -1;
        dragMove = false;
        if (!cutMode) {
            return;
        }
        RectF frame = new RectF(cutRect);
        drawMatrix.mapRect(frame);
        // Handles take 24dp of slop; corners are tried in index order and win over moving the
        // body.
        float slop = getResources().getDisplayMetrics().density * 24;
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) < slop && Math.abs(corners[i][1] - y) < slop) {
                dragCorner = i;
                return;
            }
        }
        dragMove = frame.contains(x, y);
    }

    private void dragBy(float dx, float dy) {
        float w = turnedWidth();
        float h = turnedHeight();
        if (dragMove) {
            // The move is clamped to keep the frame inside the image: left 100, right 900, w 1000
            // and dx 150 give dx 100.
            dx = Math.max(-cutRect.left, Math.min(w - cutRect.right, dx));
            dy = Math.max(-cutRect.top, Math.min(h - cutRect.bottom, dy));
            cutRect.offset(dx, dy);
            return;
        }
        if (dragCorner < 0) {
            return;
        }
        RectF r = new RectF(cutRect);
        boolean left = dragCorner == 0 || dragCorner == 3;
        boolean top = dragCorner == 0 || dragCorner == 1;
        if (left) {
            // Each horizontal edge stays inside the image and at least MIN_CUT_SIDE from the other
            // edge.
            r.left = Math.max(0, Math.min(r.right - MIN_CUT_SIDE, r.left + dx));
        } else {
            r.right = Math.min(w, Math.max(r.left + MIN_CUT_SIDE, r.right + dx));
        }
        if (ratioX > 0 && ratioY > 0) {
            // The height follows the width, growing away from the fixed corner.
            float height = r.width() * ratioY / ratioX;
            if (top) {
                r.top = r.bottom - height;
            } else {
                r.bottom = r.top + height;
            }
            // A step whose height would leave the image is dropped whole, e.g. at 1:1, top 500, h
            // 1000, widening to 600 gives bottom 1100, so the frame stays as it was.
            if (r.top < 0 || r.bottom > h) {
                return;
            }
        } else if (top) {
            // With no ratio each vertical edge keeps the same bounds as the horizontal ones.
            r.top = Math.max(0, Math.min(r.bottom - MIN_CUT_SIDE, r.top + dy));
        } else {
            r.bottom = Math.min(h, Math.max(r.top + MIN_CUT_SIDE, r.bottom + dy));
        }
        cutRect.set(r);
    }
}
