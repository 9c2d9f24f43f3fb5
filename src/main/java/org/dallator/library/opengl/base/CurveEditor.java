/*
 * Binds a ScrawlTuneGroup2 to the shared ScrawlView editing base and adds no behaviour of its own.
 * The shorter constructor passes a null background colour to the full one.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ScrawlTuneGroup2;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * @see ScrawlTuneGroup2
 * @see ScrawlView
 */
public class CurveEditor extends ScrawlView<ScrawlTuneGroup2> {
    public CurveEditor(Context context, MTGLSurfaceView view, UpShowView uiView) {
        this(context, view, uiView, null);
    }

    public CurveEditor(Context context, MTGLSurfaceView view, UpShowView uiView, BackgroundColor color) {
        super(context, view, uiView, color);
    }

    @Override
    protected ScrawlTuneGroup2 createTuneGroup() {
        // Each call builds a new group from the editor's context and does no further setup.
        return new ScrawlTuneGroup2(context);
    }

}
