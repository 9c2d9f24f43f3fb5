/*
 * Runs a chain of EffectRender passes over the input image inside the GL draw loop, moving between
 * two framebuffer and texture pairs. setRenders supplies the chain and opens a one-shot latch, and
 * initProgram waits on that latch before giving each render this object as its thread poster. Work
 * passed to post goes into the group's draw-task queue, and drawFrame calls runDrawTasks each
 * frame. The chain runs only while needsInit is set, which BMTuneView.requestRender does, and the
 * flag is cleared before the passes so each request yields one run.
 */
package com.draderia.autoeditor.bmtune;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLES20;

import com.draderia.autoeditor.facerender.EffectRender;
import com.draderia.autoeditor.facerender.GlThreadPoster;
import com.draderia.library.common.util.Logger;

import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;

import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

public class BMTuneGroup extends ShowModeTuneGroup implements GlThreadPoster {

    /**
     * Count of one, so the first setRenders call releases initProgram and later calls find it
     * already open.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * Passes run in array order; null until setRenders is called.
     */
    private EffectRender[] renders;

    /**
     * Volatile so a set from requestRender on another thread is seen by the next drawFrame.
     */
    private volatile boolean needsInit = true;

    /**
     * Package-private; BMTuneView.createBMTuneGroup builds it.
     */
    BMTuneGroup(Context context) {
        super(context, 2);
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer floatVertexBuffer, FloatBuffer floatTextureBuffer) {
        super.drawFrame(textureId, floatVertexBuffer, floatTextureBuffer);
        // Queued tasks run after the base draw and before the effect chain, so work posted by the
        // renders is done before they render.
        runDrawTasks();
        if (needsInit) {
            // Cleared before the passes, so a request that arrives while they run sets the flag
            // again and the chain reruns on the next frame.
            needsInit = false;
            // Puts the input image into target 0, so the first pass reads textures[0].
            prepareFrame();
            if (renders != null && renders.length > 0) {
                for (EffectRender renderer : renders) {
                    // a render that ends in the second texture makes it the input of the next one
                    if (renderer.render(framebuffers[0], framebuffers[1],
                            textures[0], textures[1], imageWidth, imageHeight) == textures[1]) {
                        // Example: pass A writes into textures[1] and returns it, so after the
                        // swap A's output sits in textures[0] and pass B reads it. A pass that
                        // returns anything else leaves the order as it is.
                        swapBuffers();
                    }
                }
            }
        }

        GLES10.glClearColor(BackgroundColor.red, BackgroundColor.green,
                BackgroundColor.blue, 1);
        createFramebuffers();
    }

    /**
     * Draws inputTexture into target 0 with flippedTexCoords, then unbinds so later drawing does
     * not land in that framebuffer.
     */
    private void prepareFrame() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
        unbindFramebuffer();
    }

    /**
     * Swaps framebuffers and textures together, so each framebuffer stays paired with its own
     * texture.
     */
    private void swapBuffers() {
        int tmpFramebuffer = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = tmpFramebuffer;

        int tmpTexture = textures[0];
        textures[0] = textures[1];
        textures[1] = tmpTexture;
    }

    @Override
    public void post(Runnable runnable) {
        // Renders get this object in initProgram and use it to put work on the group's draw-task
        // queue.
        queueDrawTask(runnable);
    }

    public void setNeedsInit(boolean needsInit) {
        this.needsInit = needsInit;
    }

    public void setRenders(EffectRender... renders) {
        Logger.logWarning("BMTuneGroup", "setIBMRenders...");
        this.renders = renders;
        // Counts down only after the field is set, so initProgram sees the renders once it is
        // released.
        readyLatch.countDown();
    }

    @Override
    protected void onDestroy() {
        // Base teardown runs first, then each render is released.
        super.onDestroy();
        if (renders != null && renders.length > 0) {
            for (EffectRender renderer : renders) {
                renderer.release();
            }
        }
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        try {
            // Blocks program setup until setRenders has been called once.
            readyLatch.await();
        } catch (InterruptedException e) {
            // If interrupted, setup goes on and renders may still be null, which the check below
            // handles.
            e.printStackTrace();
        }
        if (renders != null && renders.length > 0) {
            for (EffectRender renderer : renders) {
                renderer.setThreadPoster(this);
            }
        }
    }
}
