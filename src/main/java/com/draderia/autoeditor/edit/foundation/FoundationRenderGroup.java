/*
 * Render group that runs the face effect on the input image using two framebuffer and texture
 * pairs. Each drawFrame copies the input into slot 0 and lets the effect render read and write
 * both slots. It then swaps slots so that slot 0 always holds the result. Work from the effect
 * render is posted to the draw queue through GlThreadPoster.
 */
package com.draderia.autoeditor.edit.foundation;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLES20;

import com.draderia.autoeditor.facerender.BaseEffectRender;
import com.draderia.autoeditor.facerender.GlThreadPoster;
import com.draderia.autoeditor.facerender.RtEffectIsolateRender;
import com.draderia.library.common.util.Logger;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

/**
 * 美肤RenderGroup
 */

public class FoundationRenderGroup extends ShowModeTuneGroup implements GlThreadPoster {

    private static final String TAG = "FoundationRenderGroup";
    private RtEffectIsolateRender renderSource;

    public FoundationRenderGroup(Context context) {
        super(context, 2);
    }

    /**
     * Draws the input texture into framebuffer 0 so the effect render starts from the current
     * input.
     */
    private void copyInputToTarget() {
        this.bindTarget(0);
        this.textureTune.drawWithFlag(this.inputTexture, this.quadVertices, this.flippedTexCoords, true);
        this.unbindFramebuffer();
    }

    /**
     * Framebuffers and textures are swapped together, so each framebuffer stays paired with the
     * texture it renders into.
     */
    private void swapBuffers() {
        int fboCache = this.framebuffers[0];
        this.framebuffers[0] = this.framebuffers[1];
        this.framebuffers[1] = fboCache;

        int textureCache = this.textures[0];
        this.textures[0] = this.textures[1];
        this.textures[1] = textureCache;
    }

    /**
     * Valid after drawFrame, which ensures slot 0 holds the latest result.
     */
    public int getOutputTexture() {
        return this.textures[0];
    }

    @Override
    public void drawFrame(int location, FloatBuffer pos, FloatBuffer tex) {
        super.drawFrame(location, pos, tex);
        copyInputToTarget();

        BaseEffectRender renderSource = this.renderSource;
        if (null != renderSource) {
            // The effect reads and writes the two slots and returns the texture that holds its
            // output.
            int outTexture = renderSource.render(
                    this.framebuffers[0],
                    this.framebuffers[1],
                    this.textures[0],
                    this.textures[1],
                    this.imageWidth,
                    this.imageHeight
            );
            // If the result landed in slot 1, the swap moves it to slot 0 for getOutputTexture. If
            // no render is set, slot 0 keeps the copied input.
            if (outTexture==this.textures[1]) {
                this.swapBuffers();
            }
        }

        // Leaves blending enabled with ONE, ZERO, so later draws replace the destination, and sets
        // the clear colour to the app background.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES10.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1.0F);
    }

    //设置ibm算法Render
    public void setIbmRenders(RtEffectIsolateRender ibmRenders) {
        Logger.logDebug(TAG,"setIBMRenders...");
        this.renderSource = ibmRenders;
        ibmRenders.init();
    }

    @Override
    public void post(Runnable runnable) {
        this.queueDrawTask(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderSource != null){
            renderSource.release();
        }
        GLES20.glEnable(GLES20.GL_BLEND);
    }
}
