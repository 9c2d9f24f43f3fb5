/*
 * Scrawl editor over a SmoothTuneGroup. It marks itself as holding an image only when the group
 * reports it is done, and then notifies observers of the edit.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.SmoothTuneGroup;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * @see SmoothTuneGroup
 * @see ScrawlView
 */
public class ShapeEditor extends ScrawlView<SmoothTuneGroup> {


    public ShapeEditor(Context context, MTGLSurfaceView view, UpShowView uiView) {
        this(context, view, uiView, null);
    }

    public ShapeEditor(Context context, MTGLSurfaceView view, UpShowView uiView, BackgroundColor color) {
        super(context, view, uiView, color);
        // The superclass constructor has already set up tuneGroup here. The done callback sets
        // hasImage before notifyEdited, so anything notified sees the updated flag.
        tuneGroup.setListener(new SmoothTuneGroup.OnDoneListener() {
            @Override
            public void onDone() {
                hasImage = true;
                notifyEdited();
            }
        });
        initDefaults();
    }


    @Override
    protected SmoothTuneGroup createTuneGroup() {
        return new SmoothTuneGroup(context);
    }
}
