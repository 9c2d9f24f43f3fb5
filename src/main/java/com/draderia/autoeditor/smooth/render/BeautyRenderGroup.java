/*
 * A GL group with two framebuffer/texture targets that runs a chain of EffectRender passes. Each
 * frame, the input texture is first copied into target 0. Each render then reads from one target
 * and writes to the other. When a render writes into index 1, the pairs are swapped, so index 0
 * always holds the latest result, and getOutputTexture returns it. Tasks posted by the renders are
 * queued as init tasks of this group.
 */
package com.draderia.autoeditor.smooth.render;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLES20;

import com.draderia.autoeditor.facerender.EffectRender;
import com.draderia.autoeditor.facerender.GlThreadPoster;
import com.draderia.library.common.util.Logger;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

public class BeautyRenderGroup extends ShowModeTuneGroup implements GlThreadPoster {

    private EffectRender[] renders;

    public BeautyRenderGroup(Context context) {
        // The two targets requested here are the pairs that pingPong swaps.
        super(context, 2);
    }

    // Swaps the two framebuffer/texture pairs so the latest output sits at index 0.
    private void pingPong() {
        int tempFfb = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = tempFfb;
        int tempFt = textures[0];
        textures[0] = textures[1];
        textures[1] = tempFt;
    }

    private void drawInputToBeauty() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
        unbindFramebuffer();
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vbqd, FloatBuffer vbfb) {
        super.drawFrame(textureId, vbqd, vbfb);
        drawInputToBeauty();
        if (renders != null && renders.length > 0) {
            for (EffectRender render : renders) {
                // Each render returns the texture it wrote to. If it returns textures[1], a swap
                // follows. For example, two renders that each write to textures[1] cause two
                // swaps, and the final result ends at index 0.
                int outTexture = render.render(framebuffers[0], framebuffers[1], textures[0], textures[1], imageWidth, imageHeight);
                if (outTexture == textures[1]) {
                    pingPong();
                }
            }
        }
        // After the chain, blending is set to ONE/ZERO, so the source replaces the destination.
        // The clear colour is also reset to the background colour for later drawing.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES10.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1.0f);
    }

    @Override
    public void post(Runnable task) {
        queueInitTask(task);
    }

    public void setRenders(EffectRender... renders) {
        Logger.logWarning("BeautyRenderGroup", "setIBMRenders...");
        this.renders = renders;
        if (renders != null && renders.length > 0) {
            for (EffectRender render : renders) {
                // Every render gets this group as its poster, so work it posts runs through this
                // group's init queue.
                render.setThreadPoster(this);
            }
        }
    }

    public int getOutputTexture() {
        return textures[0];
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renders != null && renders.length > 0) {
            for (EffectRender render : renders) {
                render.release();
            }
        }
        GLES20.glEnable(GLES20.GL_BLEND);
    }
}
