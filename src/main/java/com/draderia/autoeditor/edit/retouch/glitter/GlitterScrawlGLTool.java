/*
 * Ties the glitter render group to a GL surface: applyGlitter pushes colour and opacity into the
 * group and requests a redraw, and a flag records whether the tool's use has been reported.
 */
package com.draderia.autoeditor.edit.retouch.glitter;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.widget.UpShowView;

public class GlitterScrawlGLTool extends ScrawlView<GlitterScrawlGroup> {

    public GlitterScrawlGLTool(Context context, MTGLSurfaceView glSurfaceView, UpShowView upShowView, BackgroundColor clearColor,String shader){
        super(context, glSurfaceView, upShowView, clearColor);
    }
    @Override
    protected GlitterScrawlGroup createTuneGroup() {
        return new GlitterScrawlGroup(context);
    }

    /**
     * scale arrives already multiplied by the preset's alpha, e.g. 0.8 × 0.5 = 0.4.
     */
    public void applyGlitter(float[] color,float scale){
        tuneGroup.setGlitter(color,scale);
        view.requestRender();
        hasImage = true;
    }

    /**
     * Set once the use of this tool has been reported, so cancel and ok report it only once.
     */
    private boolean reported;

    public boolean isReported() {
        return reported;
    }

    public void report() {
        reported = true;
    }
}
