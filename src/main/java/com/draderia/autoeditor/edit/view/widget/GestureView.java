package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the views that draw the photo over the GL view and take the brush or warp gestures
 * (RemoveWrinkleView, ReshapeView). It holds the view size, the display matrices the subclasses
 * create in initView, the zoom factors and the GL view's projection, so that a fitted image starts
 * at the zoom and offset the GL image is shown with.
 */
public abstract class GestureView extends View {

    protected int viewWidth;
    protected int viewHeight;
    protected Matrix matrix;
    protected Matrix inverseMatrix;
    protected Matrix overlayMatrix;
    protected Matrix rawMatrix;
    protected Matrix backMatrix;
    /** Zoom set by gestures, multiplied up from 1. */
    protected float scale = 1f;
    protected float zoom = 1f;
    protected boolean sizeReady;
    protected boolean sizeInitialized;
    /** 4x4 GL projection (column major) of the image under this view; null means identity. */
    private float[] imgProjection;

    public GestureView(Context context) {
        super(context);
        initView();
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract void initView();

    public void setImgProjection(float[] projection) {
        imgProjection = projection == null ? null : projection.clone();
    }

    /**
     * Called once the matrices hold the fitted image: applies the GL projection's scale (about the
     * view centre) and translation (NDC, y up) to every matrix the subclass made.
     */
    protected void onImageFitted() {
        if (imgProjection == null || imgProjection.length < 16 || imgProjection[0] == 0) {
            return;
        }
        float s = imgProjection[0];
        float dx = imgProjection[12] * viewWidth / 2f;
        float dy = -imgProjection[13] * viewHeight / 2f;
        for (Matrix m : new Matrix[]{matrix, inverseMatrix, overlayMatrix, rawMatrix, backMatrix}) {
            if (m != null) {
                m.postScale(s, s, viewWidth / 2f, viewHeight / 2f);
                m.postTranslate(dx, dy);
            }
        }
        scale *= s;
        zoom *= s;
    }
}
