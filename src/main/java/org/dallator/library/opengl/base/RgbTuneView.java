/*
 * Holds three separate adjustment values for a StrengthGroup. Each setter stores its value,
 * forwards it to the group as sharpen amount, shadow or tone, and requests a render. isEnabled
 * reports whether any of the three is nonzero.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.StrengthGroup;

/**
 * 三项数值调整处理类
 *
 */
public class RgbTuneView extends TuneView<StrengthGroup> {
    private float red = 0.0f;
    private float green = 0.0f;
    private float blue = 0.0f;

    public RgbTuneView(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public RgbTuneView(Context context, MTGLSurfaceView view,
                       BackgroundColor params) {
        super(context, view, params);
        tuneGroup.initFilter(context);
    }

    /**
     * Recomputes the inherited enabled flag from all three values before returning it, so red 0,
     * green 0.3 and blue 0 counts as enabled.
     */
    @Override
    public boolean isEnabled() {
        enabled = (red != 0.0f) || (green != 0.0f) || (blue != 0.0f);
        return super.isEnabled();
    }

    public void setRed(float value) {
        red = value;
        tuneGroup.setSharpenAmount(value);
        view.requestRender();
    }

    public void setGreen(float value) {
        green = value;
        tuneGroup.setShadow(value);
        view.requestRender();
    }

    public void setBlue(float value) {
        blue = value;
        tuneGroup.setTone(value);
        view.requestRender();
    }

    @Override
    protected StrengthGroup createTuneGroup() {
        return new StrengthGroup(context);
    }
}
