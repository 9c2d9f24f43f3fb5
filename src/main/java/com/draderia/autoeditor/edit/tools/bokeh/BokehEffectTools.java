/*
 * Drives the preview surface for the bokeh tool through an ImageGLTool that is created lazily and
 * bound to the given surface view. The constructor forces that creation and syncs its matrix. It
 * holds a source bitmap and an effect bitmap: setting the source shows it at once, while the
 * effect bitmap is only stored until showBitmap(true) picks it. computeFitMatrix derives a
 * fit-centre matrix for the effect bitmap, and release and resume detach the tool or re-initialise
 * and redraw it.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;
import android.graphics.Matrix;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.tools.ImageGLTool;

public final class BokehEffectTools {


    private final Lazy imageGLToolLazy;
    private final Context context;
    private final MTGLSurfaceView glSurfaceView;
    private NativeBitmap sourceBitmap;
    private NativeBitmap effectBitmap;


    public BokehEffectTools(Context context, MTGLSurfaceView mGLSurfaceView) {

        super();


        this.context = context;
        this.glSurfaceView = mGLSurfaceView;
        // The lambda reads context and glSurfaceView through getters, so both fields are assigned
        // before it first runs.
        this.imageGLToolLazy = LazyKt.lazy(new Function0<ImageGLTool>() {
            @Override
            public final ImageGLTool invoke() {
                return new ImageGLTool(getContext(), getGlSurfaceView());
            }
        });
        this.getImageGLTool().syncMatrix();

    }


    private final void applyBitmap(NativeBitmap bitmap) {

        // Null or recycled bitmaps are ignored, so the surface keeps showing the previous overlay.
        if (bitmap != null) {
            boolean isNotRecycled = !bitmap.isRecycled();
            if (isNotRecycled) {
                this.getImageGLTool().setOverlayBitmap(bitmap);
                this.getImageGLTool().requestRender();
            }
        }

    }


    private final ImageGLTool getImageGLTool() {
        Lazy lazy = this.imageGLToolLazy;
        return (ImageGLTool) lazy.getValue();
    }

    public final NativeBitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public final void setSourceBitmap(final NativeBitmap nativeBitmap) {
        this.applyBitmap(nativeBitmap);
        this.sourceBitmap = nativeBitmap;
    }

    /**
     * Only stored here; it appears only when showBitmap(true) is called.
     */
    public final void setEffectBitmap(final NativeBitmap nativeBitmap) {
        this.effectBitmap = nativeBitmap;
    }

    public final MTGLSurfaceView getGlSurfaceView() {
        return this.glSurfaceView;
    }

    public final void clear() {
    }

    public final void showBitmap(boolean showEffect) {
        this.applyBitmap(showEffect ? this.effectBitmap : this.sourceBitmap);
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Requires effectBitmap to be set and the surface to be laid out. Starting from the view's own
     * matrix values, it picks the smaller of the two width and height ratios and centres the
     * bitmap along the other axis. Example: a 1080x1920 surface with a 1000x1000 bitmap gives
     * ratios 1.08 and 1.92, so the scale is 1.08 and the vertical offset is (1920 - 1080) / 2 =
     * 420.
     */
    public final Matrix computeFitMatrix() {
        final Matrix targetMatrix = new Matrix();
        float[] values = new float[9];
        this.glSurfaceView.getMatrix().getValues(values);
        NativeBitmap currentBitmap = this.effectBitmap;

        int bitmapWidth = currentBitmap.getWidth();
        currentBitmap = this.effectBitmap;

        int bitmapHeight = currentBitmap.getHeight();
        int surfaceWidth = this.glSurfaceView.getWidth();
        int surfaceHeight = this.glSurfaceView.getHeight();
        float scaleRatio = 0.0F;
        float verticalOffset = 0f;
        float horizontalOffset = 0f;
        float scaledWidth = (float) surfaceWidth / (float) bitmapWidth;
        float scaledHeight = (float) surfaceHeight / (float) bitmapHeight;
        if (scaledWidth < scaledHeight) {
            scaleRatio = scaledWidth;
            verticalOffset = (float) surfaceHeight - (float) bitmapHeight * scaledWidth;
            verticalOffset /= (float) 2;
        } else {
            // The else block handles: scaledWidth >= scaledHeight (horizontal fitting)
            scaleRatio = scaledHeight;
            horizontalOffset = (float) surfaceWidth - (float) bitmapWidth * scaledHeight;
            horizontalOffset /= (float) 2;
        }

        // In Android's 3x3 matrix layout, entries 0 and 4 are the x and y scale and entries 2 and
        // 5 are the x and y translation. All other copied entries are left as they were.
        values[0] = scaleRatio;
        values[4] = scaleRatio;
        values[2] = horizontalOffset;
        values[5] = verticalOffset;
        targetMatrix.setValues(values);
        return targetMatrix;
    }

    public final void release() {
        this.getImageGLTool().detachGesture();
        this.getImageGLTool().runOnGlThread((Runnable) null);
    }

    public final void resume() {
        this.getImageGLTool().init();
        this.getImageGLTool().syncMatrix();
        this.getImageGLTool().requestRender();
    }

}
