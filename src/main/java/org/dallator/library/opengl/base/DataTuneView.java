/*
 * Drives a DefinitionGroup adjustment on the GL surface. Two byte buffers, each with its width and
 * height, are uploaded as textures into the group. A single strength value updates the group, sets
 * the enabled flag and requests a redraw.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.DefinitionGroup;

/**
 * 图片清晰度控制处理类
 *
 */
public class DataTuneView extends TuneView<DefinitionGroup> {
    public DataTuneView(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public DataTuneView(Context context, MTGLSurfaceView view,
                        BackgroundColor params) {
        super(context, view, params);
    }

    public void setLowData(byte[] buffer, int width, int height) {
        tuneGroup.loadGrayBlurTexture(buffer, width, height);
    }

    /**
     * A value of 0 marks the adjustment disabled, and any other value enables it before the redraw
     * is requested.
     */
    public void setValue(float value) {
        setEnabledByValue(value);
        tuneGroup.setDefinitionStrength(value);
        view.requestRender();
    }

    public void setHighData(byte[] buffer, int width, int height) {
        tuneGroup.loadStructHistogramTexture(buffer, width, height);
    }

    @Override
    protected DefinitionGroup createTuneGroup() {
        return new DefinitionGroup(context);
    }
}
