/*
 * Base for slider-style adjustments whose tune group can switch show modes. It tracks an enabled
 * flag derived from the last value set. When params are given with enabled set, it registers
 * itself for long presses, so holding shows the original image and releasing shows the adjusted
 * result again.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

/**
 * 基础调整处理控制器，长按时展示原图。
 *
 */
public abstract class TuneView<Tune extends ShowModeTuneGroup> extends
        BaseTuneController<Tune, MTGLBaseListener> implements
        MTGLBaseListener.LongPressListener {
    protected boolean enabled;

    public TuneView(Context context, MTGLSurfaceView view, BackgroundColor data) {
        super(context, view, data);
    }

    public void clearListener() {
        if (listener != null) {
            listener.setLongPressListener(null);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the latest value counts; for example, 0.4 followed by 0 leaves the flag false.
     */
    protected void setEnabledByValue(float value) {
        enabled = value != 0.0f;
    }

    @Override
    public void onLongPress() {
        showOriginal();
    }

    @Override
    public void onLongPressRelease() {
        showRedraw();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        BackgroundColor params = this.params;
        if (params != null && params.enabled) {
            listener.setLongPressListener(this);
        }
    }

    @Override
    protected MTGLBaseListener createListener() {
        return new MTGLBaseListener(view);
    }
}
