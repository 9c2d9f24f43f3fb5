package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.BronzingPenGroup;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * A scrawl controller backed by a BronzingPenGroup that always reports an image as present, so the
 * drawing gestures in ScrawlView work without a prior loadBitmap call.
 */
public class FreeScrawlView extends ScrawlView<BronzingPenGroup> {
    public FreeScrawlView(Context context, MTGLSurfaceView surface, UpShowView showView) {
        super(context, surface, showView);
    }

    public FreeScrawlView(Context context, MTGLSurfaceView surface, UpShowView showView, BackgroundColor params) {
        super(context, surface, showView, params);
    }

    /**
     * Returning true means the hasImage checks in the gesture callback never block panning or
     * strokes for this controller.
     */
    @Override
    public boolean hasImage() {
        return true;
    }

    @Override
    protected BronzingPenGroup createTuneGroup() {
        return new BronzingPenGroup(context);
    }
}
