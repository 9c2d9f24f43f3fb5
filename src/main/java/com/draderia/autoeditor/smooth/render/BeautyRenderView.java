/*
 * A ScrawlView whose tune group is a BeautyRenderer; it passes renders, the beauty toggle and GL
 * tasks on to it. Gestures stay detached until the renderer's callback reports the first render.
 * The volatile resumed flag, set by start and stop, decides whether that callback also calls
 * clearListener.
 */
package com.draderia.autoeditor.smooth.render;

import android.content.Context;

import com.draderia.autoeditor.facerender.EffectRender;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.tune.BaseGlFilter;
import org.dallator.library.opengl.widget.UpShowView;

public class BeautyRenderView extends ScrawlView {

    private volatile boolean resumed;

    public BeautyRenderView(Context context, MTGLSurfaceView surfaceView, UpShowView upShowView, BackgroundColor backgroundColor) {
        super(context, surfaceView, upShowView, backgroundColor);
        ((BeautyRenderer) tuneGroup).setProgramFactory(() -> {
            hasImage = true;
            attachGesture();
            if (resumed) {
                clearListener();
            }
        });
        // Gestures stay off until that first render callback has run.
        detachGesture();
    }

    protected BeautyRenderer createRenderer() {
        return new BeautyRenderer(context);
    }

    public void start() {
        resumed = true;
        clearListener();
    }

    public void setRenders(EffectRender... renders) {
        ((BeautyRenderer) tuneGroup).setBeautyRenders(renders);
    }

    public void stop() {
        resumed = false;
        attachListener();
    }

    /**
     * The flag goes through unchanged as the renderer's blur argument. True draws the unprocessed
     * input, and false draws the beauty group's output.
     */
    public void setBeautyEnabled(boolean enabled) {
        ((BeautyRenderer) tuneGroup).applyFrameLayout(enabled);
    }

    public void queueRender(Runnable task) {
        ((BeautyRenderer) tuneGroup).queue(task);
    }

    @Override
    protected BaseGlFilter createTuneGroup() {
        return createRenderer();
    }
}
