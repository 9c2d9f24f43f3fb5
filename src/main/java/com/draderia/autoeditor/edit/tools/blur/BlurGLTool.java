/*
 * Connects the blur fragment to BlurChannelGroup. It creates the group as its tune group and
 * forwards mask bitmaps and brush channel changes to it. It also records a step before queueing
 * the group's draw-and-callback pass.
 */
package com.draderia.autoeditor.edit.tools.blur;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.widget.UpShowView;

public class BlurGLTool extends ScrawlView<BlurChannelGroup> {

    public BlurGLTool(Context context, MTGLSurfaceView glSurfaceView, UpShowView upShowView) {
        this(context, glSurfaceView, upShowView, null);
    }

    public BlurGLTool(Context context, MTGLSurfaceView glSurfaceView, UpShowView upShowView, BackgroundColor defaultBackground) {
        super(context, glSurfaceView, upShowView, defaultBackground);
    }

    @Override
    protected BlurChannelGroup createTuneGroup() {
        return new BlurChannelGroup(context);
    }

    /**
     * Queues the draw pass with no callback and, unlike setDrawListener, records no step.
     */
    public void clearCallback() {
        tuneGroup.drawThenCallback(null);
    }

    /**
     * The step is added with the current scrawl mode before the draw is queued, so the auto result
     * lands on the stack as its own step.
     */
    public void setDrawListener(Callback callback) {
        stack.addSteps(scrawlMode);
        tuneGroup.drawThenCallback(callback);
    }

    /**
     * Returns without effect if either mask is missing or recycled. The group always receives true
     * for recycling the Android bitmaps; flag only decides whether the NativeBitmaps are recycled
     * here.
     */
    public void loadMaskBitmaps(NativeBitmap firstMask, NativeBitmap secondMask, NativeBitmap bodyBitmap, boolean flag) {
        if (firstMask == null || firstMask.isRecycled() || secondMask == null || secondMask.isRecycled()) {
            return;
        }
        tuneGroup.loadMaskBitmaps(firstMask.getImage(), secondMask.getImage(), bodyBitmap.getImage(), true);
        hasImage = true;
        if (flag) {
            firstMask.recycle();
            secondMask.recycle();
            bodyBitmap.recycle();
        }
    }

    /**
     * The field and the group's mode are updated together, so the brush opacity follows the
     * channel.
     */
    public void switchToGChannel() {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.G_CHANNEL_SCRAWL;
        tuneGroup.setScrawlMode(scrawlMode);
    }

    public void switchToRChannel() {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.R_CHANNEL_SCRAWL;
        tuneGroup.setScrawlMode(scrawlMode);
    }

    public interface Callback {
        void run();
    }
}
