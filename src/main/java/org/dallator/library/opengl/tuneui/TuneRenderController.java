/*
 * Builds an EffectTuneChain from the context and dict as the tune group, installs no gesture
 * listener, and renders the chain before each view render request.
 */
package org.dallator.library.opengl.tuneui;

import android.content.Context;

import org.dallator.core.parse.MteDict;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.BaseTuneController;
import org.dallator.library.opengl.effect.tune.EffectTuneChain;
import org.dallator.library.opengl.listener.MTGLBaseListener;

/**
 * 继承 BaseTuneController
 * 基于EffectTuneChain的调参控制类
 */

public class TuneRenderController extends BaseTuneController<EffectTuneChain, MTGLBaseListener> {
    public TuneRenderController(Context context, MteDict dict, MTGLSurfaceView view) {
        this(context, dict, view, null);
    }

    public TuneRenderController(Context context, MteDict dict, MTGLSurfaceView view, BackgroundColor params) {
        super(context, view, params, dict);
    }

    @Override
    protected EffectTuneChain createTuneGroup() {
        // This is called from the base constructor, which has already stored context and dict.
        return new EffectTuneChain(context, dict);
    }

    @Override
    protected MTGLBaseListener createListener() {
        // Returning null leaves the view without a gesture listener, and the base notify methods
        // then do nothing.
        return null;
    }

    @Override
    public void requestRender() {
        // The chain's render call always comes before the view's draw request.
        tuneGroup.render();

        super.requestRender();
    }
}
