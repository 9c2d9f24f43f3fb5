/*
 * Smooths the input image with BlurFilter in a single init task. A first pass set by
 * setVerticalPass draws the input into target 0. A second pass set by setHorizontalPass reads the
 * input and textures[0] into framebuffer 1. The task then draws the original and notifies the
 * listener. getFrameHeightRatio runs queued draw tasks and the show-mode drawing.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

public class SmoothTuneGroup extends ScrawlTuneGroup2
{
    private BlurFilter smoothFilter;
    private OnDoneListener listener = null;

    public SmoothTuneGroup(Context context)
    {
        super(context);
        smoothFilter = new BlurFilter(this.context);
        addChild(smoothFilter);

        // Queued in the constructor, so a listener set before the init task runs is still
        // notified.
        queueSmoothPasses();
    }

    private void queueSmoothPasses(){
        queueInitTask(new Runnable() {
            @Override
            public void run() {
                bindTarget(0);
                smoothFilter.setVerticalPass();
                smoothFilter.drawWithTextures(inputTexture,inputTexture,quadVertices, flippedTexCoords);

                // Binds framebuffer 1 directly with GLES20 instead of through bindTarget.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
                smoothFilter.setHorizontalPass();
                smoothFilter.drawWithTextures(inputTexture,textures[0],quadVertices, flippedTexCoords);

                drawOriginal();
                if(listener!=null){
                    listener.onDone();
                }
            }
        });
    }

    @Override
    protected void getFrameHeightRatio() {
        runDrawTasks();
        drawByShowMode();
    }

    public void setListener(OnDoneListener l)
    {
        listener = l;
    }

    public interface OnDoneListener{
        void onDone();
    }
}
