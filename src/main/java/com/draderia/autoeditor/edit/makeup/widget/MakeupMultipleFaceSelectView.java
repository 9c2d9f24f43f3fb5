/*
 * Overlays a picture with face frames that the user taps to choose faces for makeup. The faces
 * come in a SparseArray of MakeupFaceData whose mIsTouched and mIsSelected flags this view writes
 * directly, so a caller holding the same array sees the changes. Drawing darkens everything
 * outside the enlarged face squares, then frames each face and puts a marker icon on its corner,
 * cutting borders where frames overlap. Touches arrive through LayerEvent: a major finger down
 * marks a face as touched, moving off the face cancels, and lifting either toggles the face's
 * selection in multiple mode or reports it through FaceSelectListener in single mode, optionally
 * after a short blink that suspends touch handling and normal drawing.
 */
package com.draderia.autoeditor.edit.makeup.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.elrovan.core.DrawableRes;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.locale.DensityUtils;
import org.dallator.widget.layeredimageview.LayerEvent;

/**
 * Single or multiple face select view
 */
public class MakeupMultipleFaceSelectView extends View implements LayerEvent.Listener {

    /**
     * Ratios for the frame size, the marker's inward offset, and the marker scale with its clamp
     * range.
     */
    private static final float FACE_EDGE_RATIO = 0.7f;
    private static final float MARK_OFFSET_RATIO = 0.6f;
    private static final float MARK_ICON_RATIO = 0.64f;
    private static final float MAX_ICON_RATIO = 1.0f;
    private static final float MIN_ICON_RATIO = 0.42f;


    /**
     * Border color for faces selected in multiple mode, highlight color for the touched or
     * blinking face, and default border color.
     */
    private final int colorSelected = 0xFFFF0000;
    private final int colorFocus = 0xDDFFFFFF;
    private final int colorNormal = 0xFFFF813C;

    private final float padding;
    private final float strokeWidth;
    private final float baseOffset;

    /**
     * Face frame size in pixels at which the marker is drawn at exactly MARK_ICON_RATIO scale.
     */
    private final int maxFaceSize;

    private Paint borderPaint;
    private Paint highlightPaint;
    private Bitmap markerBitmap;
    private RectF tempRect;
    private Matrix markerMatrix;
    /**
     * Read with get(i) for i from 0 to size-1, which looks up by key, so keys are expected to run
     * from 0 without gaps.
     */
    private SparseArray<MakeupFaceData> faceData;
    private boolean singleSelectMode;
    private LayerEvent gestureDetector;
    private Path facePath;
    private RectF markerRect;
    private RectF highlightRect;
    /**
     * Records overlap pairs already cut during one drawFaces pass, stored as "(a,b)(b,a)" keys.
     */
    private StringBuilder drawnPairKeys;

    private RectF animRect;
    /**
     * The face under the finger between down and up, or null.
     */
    private MakeupFaceData touchedFace;
    private boolean showBlingAnimation;
    /**
     * True while the blink runs; it blocks touch handling and replaces normal drawing.
     */
    private boolean isAnimating;
    private FaceSelectListener listener;

    /**
     * Feeds the animated 0-255 value into the highlight alpha and redraws on each frame.
     */
    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int v = (int) animation.getAnimatedValue();
            highlightPaint.setAlpha(v);
            invalidate();
        }
    };

    public MakeupMultipleFaceSelectView(Context context) {
        this(context, null);
    }

    public MakeupMultipleFaceSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MakeupMultipleFaceSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pixel sizes are fixed at construction from dp values.
        padding = DensityUtils.dpToPx(2f);
        strokeWidth = DensityUtils.dpToPx(1.5f);
        baseOffset = DensityUtils.dpToPxFloat(0f);

        maxFaceSize = DensityUtils.dpToPx(100f);
        initPaints();
    }

    /**
     * Returns the overlap of two rectangles, or null when overlaps says they are apart. Rectangles
     * that only touch edges give a zero-width or zero-height result.
     */
    private RectF intersect(RectF rect, RectF other) {
        RectF r = null;
        if (overlaps(rect, other)) {
            r = new RectF();
            r.set(Math.max(rect.left, other.left), Math.max(rect.top, other.top),
                    Math.min(rect.right, other.right), Math.min(rect.bottom, other.bottom));
        }
        return r;
    }

    /**
     * Besides the paints, this creates the gesture detector, decodes the marker once, and
     * allocates the path and rects reused on every draw. The SOLID blur gives the highlight stroke
     * a soft outer glow.
     */
    private void initPaints() {
        gestureDetector = new LayerEvent(getContext(), this);

        markerBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.ic_face_marker);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint.setColor(colorNormal);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        highlightPaint.setColor(colorFocus);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(strokeWidth);
        BlurMaskFilter filter = new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID);
        highlightPaint.setMaskFilter(filter);

        facePath = new Path();
        tempRect = new RectF();
        markerMatrix = new Matrix();
        markerRect = new RectF();
        highlightRect = new RectF();
    }

    private void drawFaces(Canvas canvas) {
        // A fresh key buffer each pass, so overlap cutting is decided anew on every frame.
        drawnPairKeys = new StringBuilder();

        facePath.reset();
        if (faceData != null && faceData.size() > 0) {
            for (int i = 0; i < this.faceData.size(); i++) {
                RectF faceRect = expandFaceRect(this.faceData.get(i).mFaceRect);
                if (faceRect != null) {
                    facePath.addRect(faceRect, Path.Direction.CW);
                }
            }
        }

        // Clipping out every face square and filling the rest with a mostly opaque dark gray
        // leaves the faces clear. The save and restore keep this clip from reaching later drawing.
        canvas.save();
        canvas.clipPath(facePath, Region.Op.DIFFERENCE);
        canvas.drawColor(0xE6222222);
        canvas.restore();

        if (faceData != null && faceData.size() > 0) {
            for (int i = 0; i < this.faceData.size(); i++) {
                MakeupFaceData curFaceData = faceData.get(i);
                if (curFaceData == null) {
                    continue;
                }
                // The dash intervals are w/4 on, w/2 off, w/4 on, 0 off, so one pattern spans one
                // side. A 144-px square therefore draws about 36 on, 72 off and 36 on along each
                // edge, which leaves corner brackets.
                if (curFaceData.mIsTouched) {
                    DashPathEffect effect = new DashPathEffect(new float[]{expandFaceRect(curFaceData.mFaceRect).width() / 4, expandFaceRect(curFaceData.mFaceRect).width() / 2,
                            expandFaceRect(curFaceData.mFaceRect).width() / 4, 0}, 1);
                    highlightPaint.setPathEffect(effect);
                    canvas.drawRect(expandFaceRect(curFaceData.mFaceRect), highlightPaint);
                }
                // Single mode always uses the default color because the touch handlers never set
                // mIsSelected in that mode.
                if (singleSelectMode) {
                    borderPaint.setColor(colorNormal);
                } else {
                    borderPaint.setColor(curFaceData.mIsSelected ? colorSelected : colorNormal);
                }
                float faceMaxSize = Math.max(expandFaceRect(curFaceData.mFaceRect).width(), expandFaceRect(curFaceData.mFaceRect).height());
                // Example: a 300-px frame with maxFaceSize 200 gives 0.64 * 1.5 = 0.96. Any result
                // above 1 becomes 1, and any below 0.42 becomes 0.42.
                float iconScaleRatio =  MARK_ICON_RATIO * (faceMaxSize / maxFaceSize);
                if (iconScaleRatio > 1) {
                    iconScaleRatio = MAX_ICON_RATIO;
                } else if (iconScaleRatio < MIN_ICON_RATIO) {
                    iconScaleRatio = MIN_ICON_RATIO;
                }
                markerMatrix.reset();
                markerMatrix.postScale(iconScaleRatio, iconScaleRatio);
                float markerWidth = markerBitmap.getWidth();
                float markerHeight = markerBitmap.getHeight();
                // Pulls the scaled icon back from the frame's bottom-right corner by 60% of a
                // scaled bitmap side so it straddles the corner. Mapping the bitmap bounds through
                // the matrix then gives the destination rect.
                markerMatrix.postTranslate(expandFaceRect(curFaceData.mFaceRect).right - markerHeight * iconScaleRatio * MARK_OFFSET_RATIO,
                        expandFaceRect(curFaceData.mFaceRect).bottom - markerWidth * iconScaleRatio * MARK_OFFSET_RATIO);
                markerRect.set(0, 0, markerWidth, markerHeight);
                markerMatrix.mapRect(markerRect);
                canvas.save();
                // The clip is grown by the stroke width because a stroke is centered on the rect
                // edge, so half of it lies outside.
                highlightRect.set(expandFaceRect(curFaceData.mFaceRect));
                highlightRect.inset(-strokeWidth, -strokeWidth);
                Path pairPath = new Path();
                Path facesPath = new Path();
                canvas.clipRect(highlightRect);
                // Gathers the frames of faces from this position onward for the marker clip. Each
                // overlapping pair not yet recorded adds its overlap, widened by 1.5 strokes, to
                // the area cut from this face's border.
                for (int j = curFaceData.mIndex; j < this.faceData.size(); j++) {
                    MakeupFaceData otherFace = this.faceData.get(j);
                    // The parentheses keep keys unambiguous for indexOf, so "(1,2)" is not found
                    // inside "(11,2)". Recording both orders stops the partner face from cutting
                    // the same overlap again, so one of the two borders stays visible there.
                    String pairKey = "(" + curFaceData.mIndex + "," + otherFace.mIndex + ")";
                    String reversedPairKey = "(" + otherFace.mIndex + "," + curFaceData.mIndex + ")";
                    if (curFaceData.mIndex != otherFace.mIndex) {
                        facesPath.addRect(expandFaceRect(otherFace.mFaceRect), Path.Direction.CW);
                        if (drawnPairKeys.indexOf(pairKey) == -1) {
                            RectF intersect = intersect(expandFaceRect(curFaceData.mFaceRect), expandFaceRect(otherFace.mFaceRect));
                            if (intersect != null) {
                                intersect.inset(-strokeWidth * 1.5f, -strokeWidth * 1.5f);
                                pairPath.addRect(intersect, Path.Direction.CW);
                                drawnPairKeys.append(pairKey);
                                drawnPairKeys.append(reversedPairKey);
                            }
                        }
                    }
                }
                canvas.clipPath(pairPath, Region.Op.DIFFERENCE);
                // A touched face shows only the dashed highlight, so its border and marker are
                // skipped.
                if (!curFaceData.mIsTouched) {
                    canvas.drawRect(expandFaceRect(curFaceData.mFaceRect), borderPaint);
                }
                canvas.restore();

                if (!curFaceData.mIsTouched) {
                    canvas.save();
                    // The marker is hidden wherever it would cover another face's frame.
                    canvas.clipPath(facesPath, Region.Op.DIFFERENCE);
                    canvas.drawBitmap(markerBitmap, null, markerRect, null);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Two rectangles overlap when, on both axes, their centers are no farther apart than the sum
     * of their half sizes. For example, widths 100 and 60 with centers 80 apart overlap, since 80
     * <= 50 + 30. A null input counts as no overlap.
     */
    private boolean overlaps(RectF rect, RectF other) {
        final boolean overX;
        final boolean overY;
        if (rect != null && other != null) {
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            float centerXOther = other.centerX();
            float centerYOther = other.centerY();

            overX = Math.abs(centerXOther - centerX) <= rect.width() / 2 + other.width() / 2;
            overY = Math.abs(centerYOther - centerY) <= rect.height() / 2 + other.height() / 2;
            return overX && overY;
        }
        return false;
    }

    /**
     * Builds a square from the face width alone, with half side = width * 0.7 + padding around the
     * face center. A 100-px-wide face centered at (200, 300) with 2-px padding becomes (128, 228,
     * 272, 372), and the height is ignored.
     */
    public RectF expandFaceRect(RectF faceRect) {
        float centerX = (faceRect.right + faceRect.left) / 2;
        float centerY = (faceRect.top + faceRect.bottom) / 2;
        float v = (faceRect.right - faceRect.left) * FACE_EDGE_RATIO;
        return new RectF(centerX - v - padding, centerY - v - padding,
                centerX + v + padding, centerY + v + padding);
    }

    /**
     * Leaves the listener and the blink setting untouched. A blink already running still fires its
     * end callback, which finds single mode off after this reset and so reports nothing.
     */
    public void reset() {
        faceData = null;
        singleSelectMode = false;
        highlightPaint.setColor(colorFocus);
        animRect = null;
        isAnimating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch events go to LayerEvent, which calls back the Listener methods below.
        return gestureDetector.onTouchEvent(event);
    }

    public int[] getSelectFaceIndex() {
        // Returns null when there is no face data and an empty array when none is selected. The
        // values are the faces' mIndex fields, in iteration order.
        if (faceData == null || faceData.size() == 0) {
            return null;
        }
        List<Integer> selectList = new ArrayList<>();
        for (int i = 0; i < faceData.size(); i++) {
            MakeupFaceData face = faceData.get(i);
            if (face != null && face.mIsSelected) {
                selectList.add(face.mIndex);
            }
        }

        int[] indexes = new int[selectList.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = selectList.get(i);
        }
        return indexes;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both old sizes are 0 only on the first layout, so data is re-fetched from the listener
        // only on later resizes. A null result keeps the current data.
        if (oldw != 0 || oldh != 0) {
            if (listener != null) {
                SparseArray<MakeupFaceData> remoteFaceData = listener.getFaceData();
                if (remoteFaceData != null) {
                    this.faceData = remoteFaceData;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // During the blink only the flashing frame is drawn, with no dim overlay and no other
        // frames.
        if (!isAnimating) {
            drawFaces(canvas);
        } else {
            if (animRect != null) {
                canvas.drawRect(animRect, highlightPaint);
            }
        }
    }

    @Override
    public void onLayerUpdate(LayerEvent event) {

    }

    @Override
    public boolean onLayerStart(LayerEvent event) {
        return false;
    }

    @Override
    public boolean onLayerMove(LayerEvent event) {
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent event, MotionEvent secondPoint) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent event, MotionEvent secondPoint, MotionEvent third) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent n1) {

    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        // Marks the first face, in iteration order, whose enlarged square contains the touch, and
        // ignores touches during a blink. Returning true keeps the rest of the gesture's events
        // coming.
        if (faceData != null && faceData.size() > 0 && !isAnimating) {
            for (int i = 0; i < faceData.size(); i++) {
                MakeupFaceData faceData = this.faceData.get(i);
                if (!expandFaceRect(faceData.mFaceRect).contains(event.getX(), event.getY())) {
                    continue;
                }
                faceData.mIsTouched = true;
                touchedFace = faceData;
                invalidate();
                break;
            }
        }

        return true;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        if (touchedFace != null && touchedFace.mIsTouched && !isAnimating) {
            final int faceIndex = touchedFace.mIndex;
            // Multiple mode flips the face's selection; single mode never changes mIsSelected.
            if (!singleSelectMode) {
                touchedFace.mIsSelected = !touchedFace.mIsSelected;
            } else if (showBlingAnimation) {
                // Four 150 ms steps fade the highlight in, out, in and out over the touched face's
                // enlarged square, about 600 ms in total.
                isAnimating = true;
                animRect = expandFaceRect(touchedFace.mFaceRect);
                ValueAnimator startAnim = ValueAnimator.ofInt(0,255);
                startAnim.addUpdateListener(alphaUpdateListener);
                startAnim.setDuration(150);
                ValueAnimator endAnim = ValueAnimator.ofInt(255,0);
                endAnim.addUpdateListener(alphaUpdateListener);
                endAnim.setDuration(150);
                ValueAnimator startAnim2 = ValueAnimator.ofInt(0,255);
                startAnim2.addUpdateListener(alphaUpdateListener);
                startAnim2.setDuration(150);
                ValueAnimator endAnim2 = ValueAnimator.ofInt(255,0);
                endAnim2.addUpdateListener(alphaUpdateListener);
                endAnim2.setDuration(150);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playSequentially(startAnim,endAnim,startAnim2,endAnim2);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isAnimating = false;
                        animRect = null;
                        invalidate();
                        // Sends a second report for the same face with autoUnselect false, after
                        // the immediate report below already sent true.
                        if (listener != null && singleSelectMode) {
                            listener.onFaceToggled(faceIndex, false);
                        }
                    }
                });
                animSet.start();
            }
            // The touch mark is cleared at once, even while the blink plays.
            touchedFace.mIsTouched = false;
            touchedFace = null;
            invalidate();
            if (listener != null) {
                // Single mode reports the face index with the blink setting as autoUnselect;
                // multiple mode reports the full list of selected indexes.
                if (singleSelectMode) {
                    listener.onFaceToggled(faceIndex, showBlingAnimation);
                } else {
                    listener.onFacesSelected(getSelectFaceIndex());
                }
            }
        }
        return true;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onCancel(PointF selection, MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent secondPoint, float xOffset, float yOffset) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent event, MotionEvent secondPoint, float xOffset, float yOffset) {
        if (touchedFace != null && touchedFace.mIsTouched && !isAnimating) {
            // Moving the finger out of the touched face cancels the touch, so lifting it later
            // selects nothing.
            if (!expandFaceRect(touchedFace.mFaceRect).contains(secondPoint.getX(), secondPoint.getY())) {
                touchedFace.mIsTouched = false;
                touchedFace = null;
                invalidate();
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent secondPoint, float xVelocity, float yVelocity) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent event, MotionEvent secondPoint, float xVelocity, float yVelocity) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent event, MotionEvent secondPoint, float xVelocity, float yVelocity) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent event, MotionEvent secondPoint, float xVelocity, float yVelocity) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent event, MotionEvent secondPoint, float xVelocity, float yVelocity) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent event, MotionEvent secondPoint) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent n1) {

    }

    /**
     * Clears stale touch marks on the new data. Every key from 0 to size-1 must have a non-null
     * entry here.
     */
    public void setFaceDataSource(SparseArray<MakeupFaceData> faces) {
        faceData = faces;
        if (faceData != null) {
            for (int i = 0; i < faceData.size(); i++) {
                faceData.get(i).mIsTouched = false;
            }
        }
    }

    public void setIsSelectSingleFace(boolean singleSelect) {
        singleSelectMode = singleSelect;
    }

    public void setNeedShowBlingAnimation(boolean needShowBlingAnimation) {
        showBlingAnimation = needShowBlingAnimation;
    }

    public void setOnMultipleFaceSelectListener(FaceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * getFaceData supplies fresh data after a resize, onFaceToggled reports a tapped face in
     * single mode, and onFacesSelected reports all selected indexes in multiple mode.
     */
    public interface FaceSelectListener {
        SparseArray<MakeupFaceData> getFaceData();

        void onFaceToggled(int index, boolean autoUnselect);

        void onFacesSelected(int[] index);
    }
}
