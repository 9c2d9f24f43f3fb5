/*
 * Draws face landmark markers over the image in a layered image view and lets the user select and
 * drag them. Points live in image coordinates in the caller's map. Every draw and hit test maps
 * them into view coordinates through the container's image matrix, and drags map them back through
 * its inverse, writing into the same point objects. A touch selects the nearest point, at once in
 * adjust mode or after a short delay otherwise; scrolls move it, and lifting the finger or putting
 * down a second finger clears the selection. Listeners hear the selected label, cancellations, the
 * selected point's view position on each draw, and focus requests that frame one facial feature.
 */
package com.draderia.autoeditor.edit.makeup.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.draderia.autoeditor.edit.makeup.FacialFeatures;
import com.draderia.autoeditor.edit.makeup.MakeupLandmarks;
import com.draderia.autoeditor.edit.makeup.callback.StringCallback;
import com.draderia.autoeditor.edit.makeup.entity.LabeledPoint;
import com.elrovan.core.DrawableRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dallator.library.locale.DensityUtils;
import org.dallator.widget.layeredimageview.AbsLayerContainer;
import org.dallator.widget.layeredimageview.layer.AbsLayer;

/**
 * 绘制特征点
 */
public class FacePointLayer extends AbsLayer<AbsLayerContainer> {
    /**
     * Delay before a touch in normal mode selects a point, during which a scroll past touch slop
     * can cancel it.
     */
    private static final long LONG_PRESS_DELAY_MS = 200L;
    /**
     * Upper bound on the zoom used to enlarge unselected markers in normal mode; larger values,
     * and NaN (which fails the <= test), are drawn at this size.
     */
    private static final float MAX_SCALE = 2.5f;
    private static final float MIN_SCALE = 0.1f;
    /**
     * Touch radius in view pixels, read once from the display density; at density 2 a touch
     * selects a point only within 60 pixels of it.
     */
    private static final float HIT_RADIUS = 30 * DensityUtils.getDensity();

    /**
     * Fixed at construction; chooses which marker bitmaps are loaded and whether a press selects
     * immediately.
     */
    private boolean isAdjustMode;
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private Bitmap eyeBitmap;
    private Bitmap selectedEyeBitmap;
    private Bitmap pointBitmap;
    private Bitmap selectedPointBitmap;
    private Matrix matrix;
    private Paint paint;
    private PointAdjustListener pointListener;
    private Handler handler;
    /**
     * The caller's map of label to point in image coordinates, held by reference, so dragging
     * edits these objects directly.
     */
    private Map<String, LabeledPoint> pointMap;
    /**
     * Scratch point shared by all mapping calls; each caller reads its coordinates right after
     * mapping, before the next call overwrites them.
     */
    private LabeledPoint tempPoint;
    /**
     * One of the values in pointMap, not a copy, so moving it moves the stored point.
     */
    private LabeledPoint selectedPoint;
    private List<StringCallback> pointSelectListeners;
    /**
     * Scratch map for focusOnFeature; created only in normal mode and cleared after each use.
     */
    private HashMap<String, LabeledPoint> featurePoints;
    /**
     * Delayed selection created on each primary finger down; removed on release, on a second
     * finger, or when the finger slides past touch slop.
     */
    private PressRunnable pendingPress;
    /**
     * Margin around the focused feature, computed on the first focus request as a tenth of the
     * container width and reused afterwards.
     */
    private int padding;

    public FacePointLayer(AbsLayerContainer container) {
        this(container, false);
    }

    public FacePointLayer(AbsLayerContainer container, boolean isAdjustMode) {
        super(container);
        initBitmaps(isAdjustMode);
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the point whose view position is closest to the touch, or null if the map is empty
     * or the closest point is farther than HIT_RADIUS. minDist starts at -1 to mean none found
     * yet; with the strict comparison, a tie keeps the entry met first in map iteration order.
     */
    private LabeledPoint findNearestPoint(float touchPointX, float touchPointY) {
        if (pointMap != null && !pointMap.isEmpty()) {
            LabeledPoint nearest = null;
            float minDist = -1f;

            for (Map.Entry<String, LabeledPoint> entry : pointMap.entrySet()) {
                LabeledPoint point = entry.getValue();
                if (point == null) {
                    continue;
                }
                mapPointToView(tempPoint, point);
                float distance = distance(tempPoint.getX(), tempPoint.getY(), touchPointX, touchPointY);
                if (minDist < 0 || minDist > distance) {
                    nearest = point;
                    minDist = distance;
                }
            }

            return minDist > HIT_RADIUS ? null : nearest;
        } else {
            return null;
        }
    }

    /**
     * Uses the container's current image matrix, so the result follows the image as it is zoomed
     * or panned.
     */
    private void mapPointToView(LabeledPoint viewPoint, LabeledPoint imagePoint) {
        Matrix matrix = getContainer().getImageMatrix();
        float[] tmpArr = new float[2];
        matrix.mapPoints(tmpArr, new float[]{imagePoint.getX(), imagePoint.getY()});
        viewPoint.setPosition(tmpArr[0], tmpArr[1]);
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    private void onPointPressed(float touchPointX, float touchPointY) {
        selectedPoint = findNearestPoint(touchPointX, touchPointY);
        if (selectedPoint != null) {
            getContainer().invalidate();
            if (pointSelectListeners != null && pointSelectListeners.size() > 0) {
                for (StringCallback listener : pointSelectListeners) {
                    if (listener != null) {
                        listener.onSelected(selectedPoint.getLabel());
                    }
                }
            }
        }
    }

    /**
     * In normal mode unselected markers grow with the zoom clamped to 1..2.5, while the selected
     * marker stays at its bitmap size; in adjust mode every marker is drawn at scale 1 and eye
     * labels use the eye bitmaps. Example: at zoom 4 an unselected normal marker is drawn 2.5
     * times its bitmap size.
     */
    private void drawPoints(Canvas canvas) {
        if (pointMap != null && !pointMap.isEmpty()) {
            for (Map.Entry<String, LabeledPoint> entry : pointMap.entrySet()) {
                LabeledPoint pointInView = entry.getValue();
                if (pointInView == null) {
                    continue;
                }

                mapPointToView(tempPoint, pointInView);
                float scale = getContainer().getCurrentScale();
                if (!(scale <= MAX_SCALE)) {
                    scale = MAX_SCALE;
                }

                float pointScale = 1.0f;
                if (scale < 1.0f) {
                    scale = 1.0f;
                }

                Bitmap targetBitmap;
                if (!isAdjustMode) {
                    targetBitmap = normalBitmap;
                    if (pointInView.equals(selectedPoint)) {
                        targetBitmap = selectedBitmap;
                    } else {
                        pointScale = scale;
                    }
                } else if ("POINT_ADJUST_LEFT_EYE".equals(pointInView.getLabel()) || "POINT_ADJUST_RIGHT_EYE".equals(pointInView.getLabel())) {
                    targetBitmap = pointInView.equals(selectedPoint) ? selectedEyeBitmap : eyeBitmap;
                } else {
                    targetBitmap = pointInView.equals(selectedPoint) ? selectedPointBitmap : pointBitmap;
                }

                float bitmapWidth = targetBitmap.getWidth();
                float bitmapHeight = targetBitmap.getHeight();
                matrix.reset();
                matrix.postScale(pointScale, pointScale);
                // Centers the scaled bitmap on the point: a 40-pixel bitmap at scale 2 is 80
                // pixels wide, so its top-left corner sits 40 pixels left of and above the point.
                matrix.postTranslate(tempPoint.getX() - bitmapWidth * pointScale / 2f, tempPoint.getY() - bitmapHeight * pointScale / 2f);
                canvas.drawBitmap(targetBitmap, matrix, paint);
            }

            // Reports the selected point's view position after every draw, so the listener can
            // follow it while it is dragged or the image moves.
            if (selectedPoint != null && pointListener != null) {
                mapPointToView(tempPoint, selectedPoint);
                pointListener.onPointMoved(tempPoint.getX(), tempPoint.getY());
            }
        }
    }

    /**
     * Inverse of mapPointToView, using the container's inverted image matrix to turn a view
     * position back into image coordinates.
     */
    private void mapPointFromView(LabeledPoint imagePoint, LabeledPoint viewPoint) {
        Matrix matrix = getContainer().getImageInvertMatrix();
        float[] tmpArr = new float[2];
        matrix.mapPoints(tmpArr, new float[]{viewPoint.getX(), viewPoint.getY()});
        imagePoint.setPosition(tmpArr[0], tmpArr[1]);
    }

    /**
     * Loads only the bitmaps the chosen mode draws; the other mode's bitmap fields stay null.
     */
    private void initBitmaps(boolean isAdjustMode) {
        this.isAdjustMode = isAdjustMode;
        if (!isAdjustMode) {
            normalBitmap = BitmapFactory.decodeResource(getContainer().getResources(), DrawableRes.face_point_normal);
            selectedBitmap = BitmapFactory.decodeResource(getContainer().getResources(), DrawableRes.face_point_selected);
            featurePoints = new HashMap<>();
        } else {
            eyeBitmap = BitmapFactory.decodeResource(getContainer().getResources(), DrawableRes.adjust_eye_point);
            selectedEyeBitmap = BitmapFactory.decodeResource(getContainer().getResources(), DrawableRes.adjust_eye_point_selected);
            pointBitmap = BitmapFactory.decodeResource(getContainer().getResources(), DrawableRes.adjust_point);
            selectedPointBitmap = BitmapFactory.decodeResource(getContainer().getResources(), DrawableRes.adjust_point_selected);
        }

        tempPoint = new LabeledPoint();
        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The no-argument Handler binds to the constructing thread's looper, so delayed presses
        // run on that thread.
        handler = new Handler();
    }

    /**
     * Tells each listener onCancel only if a point was actually selected; any pending delayed
     * press is removed and the view is redrawn either way.
     */
    private void clearSelection() {
        if (selectedPoint != null) {
            selectedPoint = null;
            if (pointSelectListeners != null && pointSelectListeners.size() > 0) {
                for (StringCallback listener : pointSelectListeners) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        }

        if (pendingPress != null) {
            handler.removeCallbacks(pendingPress);
            pendingPress = null;
        }

        getContainer().invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawPoints(canvas);
    }

    /**
     * The list is created on the first add; duplicates are kept, and null entries are skipped when
     * listeners are notified.
     */
    public void addPointSelectListener(StringCallback listener) {
        if (pointSelectListeners == null) {
            pointSelectListeners = new ArrayList<>();
        }
        pointSelectListeners.add(listener);
    }

    public void setPointAdjustListener(PointAdjustListener listener) {
        pointListener = listener;
    }

    public void setPoints(Map<String, LabeledPoint> pointMap) {
        this.pointMap = pointMap;
    }

    /**
     * Centers the selected marker at (bitmapWidth, bitmapHeight) on the given canvas and draws
     * every other point at its view-space offset from the selected one around that center, using
     * the passed paint rather than the layer's own. Nothing is drawn when no point is selected,
     * and it returns true either way.
     */
    public boolean drawOverlay(Canvas canvas, Paint paint, int orientation, float canvasWidth, float canvasHeight, float bitmapWidth, float bitmapHeight) {
        if (selectedPoint != null) {
            if (pointMap != null && !pointMap.isEmpty()) {
                for (Map.Entry<String, LabeledPoint> entry : pointMap.entrySet()) {
                    LabeledPoint otherPoint = entry.getValue();
                    if (otherPoint == null || selectedPoint.equals(otherPoint)) {
                        continue;
                    }

                    // Recomputed on each pass because the second mapping below overwrites the
                    // shared tempPoint.
                    mapPointToView(tempPoint, selectedPoint);
                    float selectedPointX = tempPoint.getX();
                    float selectedPointY = tempPoint.getY();
                    mapPointToView(tempPoint, otherPoint);
                    float otherPointX = tempPoint.getX();
                    float otherPointY = tempPoint.getY();

                    float scale = getContainer().getCurrentScale();
                    if (!(scale <= MAX_SCALE)) {
                        scale = MAX_SCALE;
                    }

                    float pointScale = 1.0f;
                    if (scale < 1.0f) {
                        scale = 1.0f;
                    }

                    Bitmap targetBitmap;
                    if (!isAdjustMode) {
                        targetBitmap = normalBitmap;
                        // Other points in normal mode use the unselected bitmap at the clamped
                        // zoom; in adjust mode they stay at scale 1.
                        pointScale = scale;
                    } else if ("POINT_ADJUST_LEFT_EYE".equals(otherPoint.getLabel()) || "POINT_ADJUST_RIGHT_EYE".equals(otherPoint.getLabel())) {
                        targetBitmap = eyeBitmap;
                    } else {
                        targetBitmap = pointBitmap;
                    }

                    float bitmapWidth1 = targetBitmap.getWidth();
                    float bitmapHeight1 = targetBitmap.getHeight();
                    matrix.reset();
                    matrix.postScale(pointScale, pointScale);
                    // other points are placed relative to the selected point's position on the overlay
                    matrix.postTranslate(otherPointX - selectedPointX + bitmapWidth - bitmapWidth1 * pointScale / 2f, otherPointY - selectedPointY + bitmapHeight - bitmapHeight1 * pointScale / 2f);
                    canvas.drawBitmap(targetBitmap, matrix, paint);
                }
            }

            Bitmap selectedBitmap;
            if (!isAdjustMode) {
                selectedBitmap = this.selectedBitmap;
            } else if ("POINT_ADJUST_LEFT_EYE".equals(selectedPoint.getLabel()) || "POINT_ADJUST_RIGHT_EYE".equals(selectedPoint.getLabel())) {
                selectedBitmap = selectedEyeBitmap;
            } else {
                selectedBitmap = selectedPointBitmap;
            }

            // The selected marker is drawn unscaled, centered on (bitmapWidth, bitmapHeight).
            canvas.drawBitmap(selectedBitmap, bitmapWidth - selectedBitmap.getWidth() / 2f, bitmapHeight - selectedBitmap.getHeight() / 2f, paint);
        }

        return true;
    }

    /**
     * Returns false in adjust mode, without points, before the container has a size, without a
     * listener, or when the feature's points span no area. Features without a case collect no
     * points.
     */
    public boolean focusOnFeature(FacialFeatures facialFeatures) {
        if (!isAdjustMode && featurePoints != null) {
            if (pointMap != null && getContainer().getWidth() > 0 && getContainer().getHeight() > 0) {
                if (pointListener == null) {
                    return false;
                } else {
                    featurePoints.clear();
                    String[] allPointNames = null;
                    // Features without a case leave allPointNames null, so featurePoints stays
                    // empty and the span check below returns false.
                    switch (facialFeatures) {
                        case LeftEye:
                            allPointNames = MakeupLandmarks.leftEyeLandmarks;
                            break;
                        case RightEye:
                            allPointNames = MakeupLandmarks.rightEyeLandmarks;
                            break;
                        case Mouth:
                            allPointNames = MakeupLandmarks.mouthLandmarks;
                            break;
                        case Face:
                            allPointNames = MakeupLandmarks.allLandmarkNames;
                            break;
                        default:
                            break;
                    }

                    if (allPointNames != null) {
                        for (String name : allPointNames) {
                            LabeledPoint point = pointMap.get(name);
                            if (point != null) {
                                mapPointToView(tempPoint, point);
                                featurePoints.put(name, new LabeledPoint(tempPoint.getX(), tempPoint.getY()));
                            }
                        }
                    }

                    // bounding box of the feature's points in view coordinates
                    float minX = 0.0f;
                    float maxX = 0.0f;
                    float minY = 0.0f;
                    float maxY = 0.0f;
                    // Counts accepted points so that the first one seeds all four bounds.
                    int index = 0;
                    if (!featurePoints.isEmpty()) {
                        for (Map.Entry<String, LabeledPoint> entry : featurePoints.entrySet()) {
                            LabeledPoint point = entry.getValue();
                            if (point != null) {
                                if (index == 0) {
                                    minX = maxX = point.getX();
                                    minY = maxY = point.getY();
                                } else {
                                    if (minX > point.getX()) {
                                        minX = point.getX();
                                    }

                                    if (maxX < point.getX()) {
                                        maxX = point.getX();
                                    }

                                    if (minY > point.getY()) {
                                        minY = point.getY();
                                    }

                                    if (maxY < point.getY()) {
                                        maxY = point.getY();
                                    }
                                }
                                index++;
                            }
                        }
                    }

                    // Fails only when both spans are zero, as with a single point; if just one
                    // span is zero, that axis divides to positive infinity and the finite scale
                    // from the other axis is chosen.
                    if (maxX - minX <= 0 && maxY - minY <= 0) {
                        featurePoints.clear();
                        return false;
                    }

                    float centerX = (minX + maxX) / 2.0f;
                    float centerY = (minY + maxY) / 2.0f;
                    if (padding == 0) {
                        padding = (int) (getContainer().getWidth() * 0.1f);
                    }

                    // Scale that fits the box inside the container minus padding on each side.
                    // Example: a width of 1080 gives padding 108 and 864 usable pixels, so a
                    // feature 200 pixels wide asks for 4.32, unless the height ratio is smaller.
                    float scaleX = (getContainer().getWidth() - 2 * padding) / (maxX - minX);
                    float scaleY = (getContainer().getHeight() - 2 * padding) / (maxY - minY);
                    float requestedScale = scaleX < scaleY ? scaleX : scaleY;

                    getContainer().invalidate();
                    // Center and scale are in current view coordinates; the listener decides how
                    // to apply them.
                    pointListener.onFocusRequested(centerX, centerY, requestedScale);
                    featurePoints.clear();
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns six fractions of the image bitmap size: left eye x and y, right eye x and y, then x
     * and y of any other label, where a later entry in map order overwrites an earlier one.
     * Example: x = 540 in a 1080-wide bitmap gives 0.5. The array is all zeros when there are no
     * points, no bitmap or a zero dimension.
     */
    public float[] getNormalizedPoints() {
        float[] points = new float[6];
        Bitmap bitmap = getContainer().getImageBitmap();
        if (pointMap != null && !pointMap.isEmpty() && bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth != 0 && bitmapHeight != 0) {
                for (Map.Entry<String, LabeledPoint> entry : pointMap.entrySet()) {
                    LabeledPoint point = entry.getValue();
                    if ("POINT_ADJUST_LEFT_EYE".equals(point.getLabel())) {
                        points[0] = point.getX() / bitmapWidth;
                        points[1] = point.getY() / bitmapHeight;
                    } else if ("POINT_ADJUST_RIGHT_EYE".equals(point.getLabel())) {
                        points[2] = point.getX() / bitmapWidth;
                        points[3] = point.getY() / bitmapHeight;
                    } else {
                        points[4] = point.getX() / bitmapWidth;
                        points[5] = point.getY() / bitmapHeight;
                    }
                }

                return points;
            } else {
                return points;
            }
        } else {
            return points;
        }
    }

    /**
     * Copies each non-null point into a new PointF in image coordinates, keyed as in the map; the
     * result is empty if there are no points or the image bitmap is missing or has a zero
     * dimension.
     */
    public HashMap<String, PointF> getPointPositions() {
        HashMap<String, PointF> pointPositions = new HashMap<>();
        Bitmap bitmap = getContainer().getImageBitmap();
        if (pointMap != null && !pointMap.isEmpty() && bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth != 0 && bitmapHeight != 0) {
                for (Map.Entry<String, LabeledPoint> entry : pointMap.entrySet()) {
                    String key = entry.getKey();
                    LabeledPoint point = entry.getValue();
                    if (point != null) {
                        pointPositions.put(key, new PointF(point.getX(), point.getY()));
                    }
                }

                return pointPositions;
            } else {
                return pointPositions;
            }
        } else {
            return pointPositions;
        }
    }

    /**
     * Notifies the listener of the double tap before passing the event on to the base layer.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event1, MotionEvent event2, MotionEvent event) {
        if (pointListener != null) {
            pointListener.onDoubleTapped();
        }

        return super.onDoubleTap(event1, event2, event);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        float pointX = event.getX();
        float pointY = event.getY();
        // Created in both modes so that onMajorScroll and clearSelection can see it; in adjust
        // mode it is never posted.
        pendingPress = new PressRunnable(new PointF(pointX, pointY));
        if (isAdjustMode) {
            onPointPressed(pointX, pointY);
        } else {
            // A pan that moves past touch slop within this delay removes it in onMajorScroll,
            // leaving the image to scroll instead.
            handler.postDelayed(pendingPress, LONG_PRESS_DELAY_MS);
        }

        return super.onMajorFingerDown(event);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        // Lifting the primary finger always ends the selection and removes a press still waiting.
        clearSelection();
        return super.onMajorFingerUp(event);
    }

    /**
     * With a point selected, a scroll drags it: the scroll distance (previous minus current
     * position) is subtracted from its view position, the container clamps the result to the
     * image, and the inverse mapping writes it back into the selected point. Otherwise, a finger
     * that has moved past touch slop from where it went down cancels the delayed selection.
     */
    @Override
    public boolean onMajorScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (selectedPoint != null) {
            mapPointToView(tempPoint, selectedPoint);
            tempPoint.setPosition(tempPoint.getX() - distanceX, tempPoint.getY() - distanceY);
            PointF clampedPos = getContainer().limitPointToImage(tempPoint.getX(), tempPoint.getY());
            tempPoint.setPosition(clampedPos.x, clampedPos.y);
            mapPointFromView(selectedPoint, tempPoint);
            getContainer().invalidate();
        } else if (pendingPress != null) {
            float distance2 = distance(event1.getX(), event1.getY(), event2.getX(), event2.getY());
            float touchSlop = ViewConfiguration.get(getContainer().getContext()).getScaledTouchSlop();
            if (distance2 > touchSlop) {
                handler.removeCallbacks(pendingPress);
            }
        }

        return super.onMajorScroll(event1, event2, distanceX, distanceY);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        // A second finger clears any selection and pending press before the base layer handles the
        // event.
        clearSelection();
        return super.onMinorFingerDown(event);
    }

    /**
     * Holds the touch position from finger down; running it selects the nearest point there and
     * notifies listeners.
     */
    private class PressRunnable implements Runnable {
        private PointF position;

        public PressRunnable(PointF pressPosition) {
            position = pressPosition;
        }

        @Override
        public void run() {
            if (position != null) {
                onPointPressed(position.x, position.y);
            }
        }
    }

    /**
     * onPointMoved receives the selected point's view position on each draw, onFocusRequested
     * receives a view-space center and scale from focusOnFeature, and onDoubleTapped fires on
     * every double tap.
     */
    public interface PointAdjustListener {
        void onPointMoved(float pointX, float pointY);

        void onFocusRequested(float centerX, float centerY, float requestedScale);

        void onDoubleTapped();
    }
}
