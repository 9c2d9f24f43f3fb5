/*
 * Composes the glitter render: GlitterTune draws the coloured pattern into framebuffer 1, and a
 * ChannelMixProgress blends the input texture, that layer and another framebuffer into target 0.
 * setGlitter updates the tune's colour and opacity, queues the layer redraw and captures the
 * current framebuffer; the queued task runs inside the next drawFrame, which runs pending tasks
 * before drawing by show mode.
 */
package com.draderia.autoeditor.edit.retouch.glitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.ChannelMixProgress;
import org.dallator.library.opengl.tune.ScrawlGroupBase;

public class GlitterScrawlGroup extends ScrawlGroupBase {
    private static final int INPUT_COUNT = 2;
    private static final int OUTPUT_COUNT = 5;
    private GlitterTune glitterTune;
    private ChannelMixProgress maskTune;

    public GlitterScrawlGroup(Context applicationContext) {
        super(applicationContext, INPUT_COUNT, OUTPUT_COUNT, 2);
        this.glitterTune = new GlitterTune(applicationContext);
        this.maskTune = new ChannelMixProgress(applicationContext);
        this.addChild(this.glitterTune);
        this.addChild(this.maskTune);
    }

    @Override
    protected void onDrawScrawl() {
        // Only framebuffer 2 is cleared; the glitter layer in framebuffer 1 stays.
        int[] brushFbos = new int[]{2};
        this.clearFbos(brushFbos);
    }

    // Renders the glitter layer into framebuffer 1 on the GL thread
    protected void drawGlitterLayer(){
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                bindTarget(1);
                glitterTune.drawFrame(inputTexture,quadVertices,flippedTexCoords);
                readFramebufferBitmap(framebuffers[1]);
            }
        });
    }

    @Override
    public void drawFrame(final int textureId, final FloatBuffer vertexBuff, final FloatBuffer textureBuff) {
        super.drawFrame(textureId, vertexBuff, textureBuff);
        // Queued tasks run after the base draw and before the show-mode draw, so a glitter change
        // from setGlitter is rendered before compositing.
        this.runDrawTasks();
        this.drawByShowMode();
    }

    @Override
    protected void drawFboTexture(final int fbo) {
        this.bindTarget(0);
        // Mix inputs are the original image, the glitter layer from textures[1], and the
        // framebuffer passed in.
        this.maskTune.setTextures(this.inputTexture, this.textures[1], this.textures[fbo], this.quadVertices, this.flippedTexCoords);
    }

    private Bitmap readFramebufferBitmap(int fbo){
        // glFinish waits for pending GL work so the read sees the finished layer; the buffer holds
        // 4 RGBA bytes per pixel, e.g. 1200 × 1600 needs 7,680,000 bytes.
        GLES20.glFinish();
        final ByteBuffer buffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        buffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        buffer.position(0);
        return bitmap;
    }

    public void setGlitter(float[] color,float scale){
        this.glitterTune.setColor(color[0],color[1],color[2]);
        this.glitterTune.setOpacity(scale);
        this.drawGlitterLayer();
        this.captureCurrentFbo();
    }
}
