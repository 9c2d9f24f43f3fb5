/*
 * Drives a HighLightTuneGroup from one value. The constructor loads the group's assets, and
 * setValue updates the enabled flag, passes the value on and requests a render.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.HighLightTuneGroup;

/**
 * 高亮处理类
 *
 */
public class SingleValueTuneView extends TuneView<HighLightTuneGroup> {

    public SingleValueTuneView(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public SingleValueTuneView(Context context, MTGLSurfaceView view,
            BackgroundColor params) {
        super(context, view, params);
        tuneGroup.loadAssets(context);
    }

    /**
     * Zero marks the view disabled, so isEnabled reports false; any other value enables it.
     */
    public void setValue(float value) {
        setEnabledByValue(value);
        tuneGroup.setHighLight(value);
        view.requestRender();
    }

    @Override
    protected HighLightTuneGroup createTuneGroup() {
        return new HighLightTuneGroup(context);
    }
}
