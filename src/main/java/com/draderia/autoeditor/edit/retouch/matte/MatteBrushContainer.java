/*
 * Hosts the matte brush on a GL surface: the ScrawlView base is typed to MatteBrushView, the
 * constructor seeds that view's brush size from the level, and setIntensity passes a new mix
 * progress to the view and then asks the surface to redraw so the change appears.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.widget.UpShowView;

public final class MatteBrushContainer extends ScrawlView<MatteBrushView> {

    private final int brushLevel;

    public MatteBrushContainer(Context context, MTGLSurfaceView surfaceView, UpShowView imageView, BackgroundColor backgroundColor, int level) {
        super(context, surfaceView, imageView, backgroundColor);
        this.brushLevel = level;
        tuneGroup.setBrushSize(level);
    }

    public final void setIntensity(float intensity) {
        tuneGroup.updateSizeAsync(intensity);
        view.requestRender();
    }

    @Override
    protected MatteBrushView createTuneGroup() {
        return new MatteBrushView(context);
    }

}
