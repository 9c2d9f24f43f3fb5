/*
 * Puts a PrismAlphaTune into a ScrawlView and exposes updateAlpha. updateAlpha stores the new
 * alpha in the tune and then asks the GL view to redraw.
 */
package com.draderia.autoeditor.prism.tune;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * The tune built by createTuneGroup() is a PrismAlphaTune, which is what updateAlpha casts tuneGroup to.
 */
public class PrismTuneController extends ScrawlView<PrismAlphaTune> {
    public PrismTuneController(Context context, MTGLSurfaceView glView, UpShowView compareView, BackgroundColor background) {
        super(context, glView, compareView, background);
    }

    protected PrismAlphaTune createPrismTune() {
        return new PrismAlphaTune(context);
    }

    public void updateAlpha(float alpha) {
        // The alpha is stored before requestRender, so the next frame draws with the new value.
        tuneGroup.updateSizeAsync(alpha);
        view.requestRender();
    }

    @Override
    protected PrismAlphaTune createTuneGroup() {
        return createPrismTune();
    }
}
