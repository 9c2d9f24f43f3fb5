/*
 * Wraps the GL surface in a view whose tune group is a BMTuneGroup. It forwards the effect chain
 * to that group and marks the chain to rerun on every render request; both casts rely on
 * createTuneGroup returning a BMTuneGroup.
 */
package com.draderia.autoeditor.bmtune;

import android.content.Context;

import com.draderia.autoeditor.facerender.EffectRender;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TuneView;
import org.dallator.library.opengl.tune.BaseGlFilter;

public class BMTuneView extends TuneView {

    public  BMTuneView(Context context, MTGLSurfaceView glSurfaceView) {
        super(context, glSurfaceView, null);
    }

    @Override
    protected BaseGlFilter createTuneGroup() {
        return createBMTuneGroup();
    }

    /**
     * Overridable factory, so a subclass can supply its own BMTuneGroup.
     */
    protected BMTuneGroup createBMTuneGroup() {
        return new BMTuneGroup(context);
    }

    public void setRenders(EffectRender... renders) {
        ((BMTuneGroup) tuneGroup).setRenders(renders);
    }

    @Override
    public void requestRender() {
        // Set after super.requestRender so the next drawFrame runs the effect chain again.
        super.requestRender();
        ((BMTuneGroup) tuneGroup).setNeedsInit(true);
    }

}
