package com.draderia.autoeditor.prism.tune;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.a_2;
import org.dallator.library.opengl.base.c_2;
import org.dallator.library.opengl.tune.f_2;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * The tune built by w() is a PrismAlphaTune, which is what updateAlpha casts d to.
 */
public class PrismTuneController extends c_2 {
    public PrismTuneController(Context context, MTGLSurfaceView glView, UpShowView compareView, a_2 background) {
        super(context, glView, compareView, background);
    }

    protected PrismAlphaTune createPrismTune() {
        return new PrismAlphaTune(c);
    }

    public void updateAlpha(float alpha) {
        ((PrismAlphaTune) d).updateSizeAsync(alpha);
        // Asks for a new frame so the changed alpha is drawn.
        a.requestRender();
    }

    @Override
    protected f_2 w() {
        return createPrismTune();
    }
}
