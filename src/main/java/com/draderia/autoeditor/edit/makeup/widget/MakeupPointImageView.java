/*
 * Shows an image in a layered view made of an ImageMatrixLayer for zoom and pan, a FacePointLayer
 * holding labeled face points, and a MirrorWindowLayer. initLayers builds all three, and every
 * constructor calls it. The scale and action setters dereference imageMatrixLayer directly, so
 * they depend on that having run. The view is the listener for each layer: selecting a point shows
 * the mirror window, moving a point moves the window to the same coordinates, and cancelling hides
 * it again. Callers supply points with setPointDataSource and read them back as a float array or
 * as a name-to-position map.
 */
package com.draderia.autoeditor.edit.makeup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.edit.makeup.FacialFeatures;
import com.draderia.autoeditor.edit.makeup.callback.StringCallback;
import com.draderia.autoeditor.edit.makeup.entity.LabeledPoint;

import java.util.HashMap;
import java.util.Map;

import org.dallator.widget.layeredimageview.AbsLayerContainer;
import org.dallator.widget.layeredimageview.LayerManager;
import org.dallator.widget.layeredimageview.layer.ImageMatrixLayer;
import org.dallator.widget.layeredimageview.layer.MirrorWindowLayer;

public class MakeupPointImageView extends AbsLayerContainer implements StringCallback, FacePointLayer.PointAdjustListener, ImageMatrixLayer.MatrixListener, MirrorWindowLayer.MirrorWindowListener {
    private static final String POINT_LAYER_TAG = "TAG_POINT_LAYER";
    private static final String IMAGE_MATRIX_LAYER_TAG = "TAG_IMAGE_MATRIX_LAYER";
    private static final String MIRROR_WINDOW_LAYER_TAG = "TAG_MIRROR_WINDOW_LAYER";
    private ImageMatrixLayer imageMatrixLayer;
    private FacePointLayer pointLayer;
    private MirrorWindowLayer mirrorWindowLayer;

    public MakeupPointImageView(Context context) {
        super(context);
        initLayers(context,null);
    }

    public MakeupPointImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayers(context,attributeSet);
    }

    public MakeupPointImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initLayers(context,attributeSet);
    }

    public MakeupPointImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initLayers(context,attributeSet);
    }

    @Override
    public boolean drawOverlay(Canvas canvas, Paint paint, int windowSize, float windowLeft, float windowTop, float centerX, float centerY) {
        return false;
    }

    /**
     * Hands point drawing to the point layer's drawOverlay with the same size, offsets and ruler
     * values, and returns its result. Returns false only when there is no point layer.
     */
    @Override
    public boolean drawPoints(Canvas canvas, Paint paint, int pointSize, float offsetX, float offsetY, float ruledLength, float ruledDistance) {
        if (pointLayer != null) {
            return pointLayer.drawOverlay(canvas, paint, pointSize, offsetX, offsetY, ruledLength, ruledDistance);
        }
        return false;
    }

    @Override
    public void drawMirrorWindow(Canvas canvas, Bitmap bitmap, Paint paint, Rect rect, RectF rectF) {

    }

    /**
     * Hides both the window and its indicator, which undoes what onSelected turned on.
     */
    @Override
    public void onCancel() {
        if (mirrorWindowLayer != null) {
            mirrorWindowLayer.setWindowVisible(false);
            mirrorWindowLayer.setIndicatorVisible(false);
        }
    }

    /**
     * Toggles between two zoom states. With a fit scale of 1.0 and a current scale of 1.0, the
     * difference is below 1e-6, so the image zooms to fill. At any other scale, restore is called
     * instead. The small tolerance absorbs float rounding in the scale comparison.
     */
    @Override
    public void onDoubleTapped() {
        if (imageMatrixLayer != null) {
            if (Math.abs(getCurrentScale() - imageMatrixLayer.getFitScale()) < 0.000001f) {
                imageMatrixLayer.zoomToFill(true);
            } else {
                imageMatrixLayer.restore();
            }
        }
    }

    @Override
    public void onMatrixChanged(ImageMatrixLayer imageMatrixLayer, Matrix matrix) {

    }

    /**
     * The point name is ignored, so selecting any point shows the window and indicator.
     */
    @Override
    public void onSelected(String pointName) {
        if (mirrorWindowLayer != null) {
            mirrorWindowLayer.setWindowVisible(true);
            mirrorWindowLayer.setIndicatorVisible(true);
        }
    }

    /**
     * The window follows the dragged point through the coordinates the point layer reports.
     */
    @Override
    public void onPointMoved(float x, float y) {
        if (mirrorWindowLayer != null) {
            mirrorWindowLayer.moveTo(x, y);
        }
    }

    @Override
    public void onDisplayRectChanged(ImageMatrixLayer imageMatrixLayer, RectF rectF) {

    }

    /**
     * Passes the position and duration through unchanged to animate the image matrix.
     */
    @Override
    public void onFocusRequested(float posX, float posY, float duration) {
        if (imageMatrixLayer != null) {
            imageMatrixLayer.animateFocus(posX, posY, duration);
        }
    }

    @Override
    public void onFit(ImageMatrixLayer imageMatrixLayer, Matrix matrix, float baseScale) {

    }

    @Override
    public void onScale(ImageMatrixLayer imageMatrixLayer, float scale, boolean fromUser) {

    }

    @Override
    public void onTranslate(ImageMatrixLayer imageMatrixLayer, float translateX, float translateY, boolean fromUser) {

    }

    public boolean applyFacialFeatures(FacialFeatures facialFeatures) {
        // 如果正在拖动或放大图片, 则返回false
        boolean flag = false;
        // The transform check comes first, so no feature focus happens in the middle of a gesture.
        if (null != imageMatrixLayer && imageMatrixLayer.isTransforming()) {
            return false;
        }

        // When there is no point layer, the flag stays false.
        if (null != pointLayer) {
            flag = pointLayer.focusOnFeature(facialFeatures);
        }

        return flag;
    }

    /**
     * The image matrix layer must exist before the attribute block, because setMaxScale,
     * setMinScale, setScrollAction and setPinchAction call into it with no null check.
     */
    protected void initLayers(Context context, AttributeSet attributeSet) {
        boolean selectionMode = false;
        LayerManager layerManager = this.getLayerManager();

        // 图片大小缩放
        imageMatrixLayer = new ImageMatrixLayer(this, this);
        layerManager.addLayer(IMAGE_MATRIX_LAYER_TAG, imageMatrixLayer);

        if (null != attributeSet) {

            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ResourceIds.Styleable.MakeupPointImageView);
            // Index 6 is read as the maximum-scale fraction and index 7 as the minimum, with
            // defaults of 3.0 and 0.5 when the attribute is absent.
            this.setMaxScale(typedArray.getFraction(6, 1, 1, 3.0f));
            this.setMinScale(typedArray.getFraction(7, 1, 1, 0.5f));
            // Indices 9 and 8 hold integer codes that valueOf turns into scroll and pinch actions,
            // defaulting to NONE. Index 5 switches the point layer into selection mode.
            this.setScrollAction(ImageMatrixLayer.ScrollAction.valueOf(typedArray.getInt(9, ImageMatrixLayer.ScrollAction.NONE.value())));
            this.setPinchAction(ImageMatrixLayer.PinchAction.valueOf(typedArray.getInt(8, ImageMatrixLayer.PinchAction.NONE.value())));
            selectionMode = typedArray.getBoolean(5, false);
            typedArray.recycle();
        }

        // selectionMode stays false when the view is created without attributes.
        pointLayer = new FacePointLayer(this, selectionMode);
        // This view receives both the adjustment callbacks (such as onPointMoved) and the
        // selection callbacks (onSelected, onCancel).
        pointLayer.setPointAdjustListener(this);
        pointLayer.addPointSelectListener(this);
        layerManager.addLayer(POINT_LAYER_TAG, pointLayer);

        // The mirror window starts fully hidden with zero offset and becomes visible only after a
        // point is selected.
        mirrorWindowLayer = new MirrorWindowLayer(this, MirrorWindowLayer.Mode.MANUAL, this);
        mirrorWindowLayer.setDefaultVisible(false);
        mirrorWindowLayer.setWindowVisible(false);
        mirrorWindowLayer.setIndicatorVisible(false);
        mirrorWindowLayer.setWindowOffset(0.0F);
        layerManager.addLayer(MIRROR_WINDOW_LAYER_TAG, mirrorWindowLayer);
    }

    public float[] getFaceLocatePosition() {
        // Returns null only if the point layer is absent.
        return (null != pointLayer) ? pointLayer.getNormalizedPoints() : null;
    }

    public HashMap<String, PointF> getWeitiaoPosition() {
        return (null != pointLayer) ? pointLayer.getPointPositions(): null;
    }

    public void setMaxScale(float scale) {
        imageMatrixLayer.setMaxScale(scale);
    }

    public void setMinScale(float scale) {
        imageMatrixLayer.setMinScale(scale);
    }

    public void setOnMovePointListener(StringCallback onMovePointListener) {
        if (null != pointLayer) {
            // The extra listener is registered through addPointSelectListener, next to this view's
            // own registration from initLayers.
            pointLayer.addPointSelectListener(onMovePointListener);
        }
    }

    public void setPinchAction(ImageMatrixLayer.PinchAction pinchAction) {
        imageMatrixLayer.setPinchAction(pinchAction);
    }

    public void setPointDataSource(Map<String, LabeledPoint> points) {
        if (null != pointLayer) {
            pointLayer.setPoints(points);
        }
    }

    public void setScrollAction(ImageMatrixLayer.ScrollAction scrollAction) {
        imageMatrixLayer.setScrollAction(scrollAction);
    }


}
