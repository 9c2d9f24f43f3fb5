/*
 * Drives a HalationTuneGroup with two values: halation through setX and light through setY. The
 * constructor loads the group's assets, and each setter forwards its value and then requests a
 * render.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.HalationTuneGroup;

/**
 * 双数值调整处理类
 *
 */
public class ValueTuneView extends TuneView<HalationTuneGroup> {
    public ValueTuneView(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public ValueTuneView(Context context, MTGLSurfaceView view,
                         BackgroundColor params) {
        super(context, view, params);
        tuneGroup.loadAssets(context);
    }

    /**
     * Both setters share one enabled flag, so it reflects whichever was called last; setX(0.5)
     * followed by setY(0) leaves it false.
     */
    public void setX(float value) {
        setEnabledByValue(value);
        tuneGroup.setHalation(value);
        view.requestRender();
    }

    public void setY(float value) {
        setEnabledByValue(value);
        tuneGroup.setLight(value);
        view.requestRender();
    }

    @Override
    protected HalationTuneGroup createTuneGroup() {
        return new HalationTuneGroup(context);
    }
}
