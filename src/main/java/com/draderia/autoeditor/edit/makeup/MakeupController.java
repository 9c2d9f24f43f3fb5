/*
 * Wraps a MakeupPresenter bound to a GL surface view. It forwards makeup parameters, face
 * detection results, source images and gesture or pause state to the presenter, and reads back the
 * rendered result. It also keeps an Android Bitmap, recycling the previous one when it is
 * replaced. A NativeBitmap's size drives computeDisplayMatrix, so setNativeBitmap must be called
 * before that method.
 */
package com.draderia.autoeditor.edit.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.draderia.autoeditor.edit.makeup.callback.FaceDetector;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;
import com.draderia.autoeditor.arrender.ArEffectRenderer;

import java.util.HashMap;
import java.util.Map;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class MakeupController {

    private MTGLSurfaceView surfaceView;
    private MakeupPresenter renderer;
    private Bitmap bitmap;
    private NativeBitmap nativeBitmap;

    /**
     * Syncs the presenter's matrix and requests a first frame as soon as the presenter is built.
     */
    public MakeupController(Context context, MTGLSurfaceView headShapeSurfaceView, ArEffectRenderer arEffectRenderer) {
        surfaceView = headShapeSurfaceView;
        renderer = new MakeupPresenter(context, headShapeSurfaceView, arEffectRenderer);
        renderer.syncMatrix();
        renderer.requestRender();
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void releaseBitmap() {
        recycleBitmap();
    }

    public void applyMakeupParams(int makeupId, int partId, HashMap<Integer, MakeupParam> paramMap) {
        renderer.applyMakeup(makeupId, partId, paramMap);
    }

    /**
     * Null or already-recycled bitmaps are ignored and the current one is kept; otherwise the old
     * bitmap is recycled before being replaced.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            recycleBitmap();
            this.bitmap = bitmap;
        }
    }

    public void setFaceResultListener(FaceDetector detector) {
        renderer.setDataSource(detector);
    }

    public void applyFaceResult(Map<Integer, HashMap<Integer, MakeupParam>> paramMap, MTFaceResult detectResult) {
        renderer.updateFaceResult(paramMap, detectResult);
    }

    public void setNativeBitmap(NativeBitmap nativeBitmap) {
        this.nativeBitmap = nativeBitmap;
    }

    public void setSourceImage(NativeBitmap source, int left, int top) {
        renderer.setBaseBitmap(source, left, top);
    }

    public void setRenderingEnabled(boolean enabled) {
        if (enabled) {
            renderer.showOriginal();
        } else {
            renderer.showRedraw();
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void updateFaceResult(Map<Integer, HashMap<Integer, MakeupParam>> paramMap, MTFaceResult detectResult) {
        renderer.updateFaceMask(paramMap, detectResult);
    }

    /**
     * Fits the image inside the view, keeping its aspect ratio and centring the spare space.
     * Example: a 1080x1920 view and a 1000x1000 image give scaleX 1.08 and scaleY 1.92. The
     * smaller, 1.08, is used for both axes, and translateY is (1920 - 1080) / 2 = 420.
     */
    public Matrix computeDisplayMatrix() {
        Matrix matrix = new Matrix();
        float[] mvpMatrix = new float[9];
        surfaceView.getMatrix().getValues(mvpMatrix);
        int width = nativeBitmap.getWidth();
        int height = nativeBitmap.getHeight();
        float scaleX = (float) surfaceView.getWidth() / (float) width;
        float scaleY = (float) surfaceView.getHeight() / (float) height;
        float currentTranX = 0, currentTranY = 0;
        if (scaleX < scaleY) {
            float nextH = (float) surfaceView.getHeight() - height * scaleX;
            currentTranY = nextH / 2;
            scaleY = scaleX;
        } else {
            float nextW = (float) surfaceView.getWidth() - width * scaleY;
            currentTranX = nextW / 2;
            scaleX = scaleY;
        }
        // Entries 0, 4, 2 and 5 are Matrix's scale X, scale Y, translate X and translate Y. The
        // remaining entries keep the values copied from the view's own matrix.
        mvpMatrix[0] = mvpMatrix[4] = Math.min(scaleX, scaleY);
        mvpMatrix[2] = currentTranX;
        mvpMatrix[5] = currentTranY;
        matrix.setValues(mvpMatrix);
        return matrix;
    }

    /**
     * Detaches gestures before pausing so touches stop reaching the presenter, then requests a
     * frame to redraw.
     */
    public void pauseRender() {
        if (renderer != null) {
            renderer.detachGesture();
            renderer.pause();
            renderer.requestRender();
        }
    }

    public void resumeRender() {
        if (renderer != null) {
            renderer.attachGesture();
            renderer.pause();
            renderer.requestRender();
        }
    }

    /**
     * 更新当前帧
     */
    public void refreshRender() {
        renderer.requestRender();
    }

    public NativeBitmap getResultBitmap() {
        return renderer.captureBitmap();
    }
}
