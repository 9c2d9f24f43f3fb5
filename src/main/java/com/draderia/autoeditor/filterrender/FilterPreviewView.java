/*
 * A ScrawlView whose tune group is a FilterRenderer built by createRenderer, which a subclass may
 * override. Bitmap uploads, texture release and the step check cast tuneGroup to FilterRenderer,
 * so any override must still return one.
 */
package com.draderia.autoeditor.filterrender;

import android.content.Context;
import android.graphics.Bitmap;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.tune.BaseGlFilter;
import org.dallator.library.opengl.widget.UpShowView;

public class FilterPreviewView extends ScrawlView {
    public FilterPreviewView(Context context, MTGLSurfaceView surfaceView, UpShowView overlayView, BackgroundColor bg) {
        super(context, surfaceView, overlayView, bg);
    }

    @Override
    protected BaseGlFilter createTuneGroup() {
        return createRenderer();
    }

    @Override
    public boolean hasSteps() {
        // A loaded bitmap texture counts as a step even when the base view reports none.
        return ((FilterRenderer) tuneGroup).hasTexture() || super.hasSteps();
    }

    public void releaseFilter() {
        ((FilterRenderer) tuneGroup).releaseTexture();
    }

    public void setBitmap(Bitmap bitmap, boolean flip) {
        // Null or recycled bitmaps are ignored, and the renderer repeats the same check before
        // queuing the upload.
        if (bitmap != null && !bitmap.isRecycled()) {
            ((FilterRenderer) tuneGroup).uploadBitmap(bitmap, flip);
        }
    }

    protected FilterRenderer createRenderer() {
        return new FilterRenderer(context);
    }
}
