/*
 * Scrawl view for the skin-smoothing edit, backed by a FoundationRenderer tune group. applyFilter
 * hands over the effect render and skin mask and sets hasImage once they are ready.
 * setDrawListener records a step and paints the whole mask for auto mode. setStrength forwards the
 * blend strength to the renderer and redraws.
 */
package com.draderia.autoeditor.edit.foundation;

import android.content.Context;
import android.graphics.Bitmap;

import com.draderia.autoeditor.facerender.RtEffectIsolateRender;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * 磨皮
 */

public class FoundationGLTool extends ScrawlView<FoundationRenderer> {

    public FoundationGLTool(Context context, MTGLSurfaceView glSurfaceView, UpShowView upShowView, BackgroundColor backgroundColor) {
        super(context, glSurfaceView, upShowView, backgroundColor);
    }

    /**
     * Pushes a step for the current scrawlMode and switches to severe scrawl. It then asks the
     * renderer to draw the skin mask in one frame, calling the listener when done.
     */
    public void setDrawListener(final StepCallback listener) {
        stack.addSteps(scrawlMode);
        useSevereScrawl();
        tuneGroup.refreshWithCallback(listener);
    }

    /**
     * Description 磨皮算法接口
     */
    public void applyFilter(RtEffectIsolateRender effectRender, Bitmap mask, final Runnable next) {
        // hasImage becomes true only inside the init callback, after the renders and mask are set
        // up and before next runs.
        tuneGroup.setupRenders(effectRender, mask, () -> {
            hasImage = true;
            if (null != next){
                next.run();
            }
        });
        // Requests a frame so the queued init task gets a chance to run.
        requestRender();
    }


    /**
     * For example, 0.45f re-blends the current FBO at 45% through the renderer's queued draw task.
     */
    public void setStrength(float value) {
        tuneGroup.setBlurStrength(value);
        requestRender();
    }


    @Override
    protected FoundationRenderer createTuneGroup() {
        return new FoundationRenderer(context);
    }


    public interface StepCallback {
        void onStepDone();
    }
}
