/*
 * Scrawl editor that only supplies a ScrawlGroup to the ScrawlView base. The three-argument
 * constructor forwards a null background colour.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ScrawlGroup;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * @see ScrawlGroup
 * @see ScrawlView
 */
public class ToneEditor extends ScrawlView<ScrawlGroup> {


    public ToneEditor(Context context, MTGLSurfaceView view, UpShowView uiView) {
        this(context, view, uiView, null);
    }

    public ToneEditor(Context context, MTGLSurfaceView view, UpShowView uiView, BackgroundColor color) {
        super(context, view, uiView, color);
    }

    @Override
    protected ScrawlGroup createTuneGroup() {
        // Each call builds a new group from the editor's context and does no further setup here.
        return new ScrawlGroup(context);
    }
}
