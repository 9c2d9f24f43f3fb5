/*
 * Renders the hair dye preview without stroke editing. The mask is uploaded and copied into target
 * 2, and the input is copied into target 0. The ArEffectRenderer recolors the input using that
 * overlay and leaves its result in textures[1], and ChannelMix then combines input, result and
 * mask at the current intensity. Colour, reset and intensity changes arrive as queued draw tasks
 * that drawFrame runs each frame. Colour changes and resets set needsUpdate, so the recolor pass
 * reruns once per change rather than on every frame.
 */
package com.draderia.autoeditor.edit.hairdye.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.edit.hairdye.model.HairRenderEvent;
import com.draderia.autoeditor.edit.makeup.callback.MakeupDataSource;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;
import org.dallator.library.opengl.utils.TextureLoader;
import com.draderia.library.common.util.Logger;

import java.nio.FloatBuffer;
import java.util.HashMap;

import org.dallator.library.opengl.tune.ChannelMix;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.greenrobot.eventbus.EventBus;

/**
 * OpenGL ES tune group that renders the hair dye effect over the preview.
 *
 * @see HairDyeAllChannelTune all-channel shader used for the mask
 */
public class HairDyeGLTune extends ShowModeTuneGroup implements MakeupDataSource {
    private HairDyeAllChannelTune allChannelTune;
    private ArEffectRenderer maskProcessor;
    private ChannelMix hairColorTune;
    private MTFaceResult faceResult;
    private int maskWidth;
    private int maskHeight;
    private int maskTexture = 0;
    /**
     * The controller passes slider values divided by 100, so a setting of 60 arrives here as 0.6.
     */
    private float intensity = 0.5F;
    /**
     * Starts true so the first frame runs the recolor pass. Draw tasks set it and drawFrame clears
     * it.
     */
    private volatile boolean needsUpdate = true;
    private final static String TAG = "HairDyeGLTune";

    protected HairDyeGLTune(Context context) {
        super(context, 3);
        maskProcessor = new ArEffectRenderer(context);
        maskProcessor.setMakeupFaceIdProvider(this);
        // The renderer works at full strength, and the user's intensity is applied afterwards by
        // ChannelMix.
        maskProcessor.setIntensity(1.0F);
        hairColorTune = new ChannelMix(this.context);
        allChannelTune = new HairDyeAllChannelTune(context);
        addChild(hairColorTune);
        addChild(allChannelTune);
    }

    private void updateMask() {
        bindMask();
        maskProcessor.pushOverlayTexture(textures[2], maskWidth, maskHeight);
        int resultTexture = maskProcessor.processFrame(framebuffers[0], framebuffers[1], textures[0], textures[1], imageWidth, imageHeight);
        // When processFrame returns one of the ping-pong textures, the two checks always leave it
        // in textures[1]. A result already in textures[1] triggers both swaps, which cancel out. A
        // result in textures[0] skips the first swap and is moved in by the second.
        if (resultTexture == textures[1]) {
            swapBuffers();
        }
        if (resultTexture != textures[1]) {
            swapBuffers();
        }
    }

    private void bindMask() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
    }

    // Swaps the two ping-pong framebuffers together with their textures.
    private void swapBuffers() {
        int buffer = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = buffer;
        int texture = textures[0];
        textures[0] = textures[1];
        textures[1] = texture;
    }

    private void loadMaskBitmap(Bitmap maskBitmap) {
        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();
        maskTexture = TextureLoader.loadTexture(maskBitmap, false);
        // This mask copy in target 2 is what updateMask pushes as the overlay.
        bindTarget(2);
        allChannelTune.drawWithFlag(maskTexture, quadVertices, flippedTexCoords, true);
    }

    protected void resetMask() {
        queueDrawTask(() -> {
            // The plist is deleted only once a mask exists, but needsUpdate is set either way, so
            // the next frame reruns the recolor pass.
            if (maskTexture != 0) {
                maskProcessor.deleteHairPlist();
            }
            needsUpdate = true;
        });
    }

    @Override
    public int getEffectAlpha(int showMode) {
        return 0;
    }

    @Override
    public void drawFrame(int inputTexture, FloatBuffer vertices, FloatBuffer texCoords) {
        super.drawFrame(inputTexture, vertices, texCoords);
        // Draw tasks run before the update check, so a change queued since the last frame is
        // processed in this same frame.
        runDrawTasks();
        if (needsUpdate) {
            updateMask();
            needsUpdate = false;
        }
        bindTarget(0);
        hairColorTune.setTextures(this.inputTexture, textures[1], maskTexture, intensity, quadVertices, flippedTexCoords);
        createFramebuffers();
        if (maskTexture != 0) {
            // Posted on every frame that has a mask, not only after an update.
            EventBus.getDefault().post(new HairRenderEvent());
        }
    }

    protected void applyHairColor(String basePath, String metaDataPath) {
        queueDrawTask(() -> {
            if (maskTexture != 0) {
                maskProcessor.parseHairPlist(basePath, metaDataPath);
            }
            needsUpdate = true;
        });
    }

    protected void setHairMask(MTFaceResult faceResult, Bitmap maskBitmap) {
        this.faceResult = faceResult;
        // faceResult is kept even when the bitmap is null or recycled.
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            Logger.logWarning(TAG, "setHairMaskBitmap error...");
            return;
        }
        Logger.logWarning(TAG, "setHairMaskBitmap...");
        queueInitTask(() -> loadMaskBitmap(maskBitmap));
    }

    @Override
    public HashMap<Integer, MakeupParam> getMakeupParamsByType(int faceType) {
        return null;
    }

    @Override
    public MTFaceResult getFaceResult() {
        return faceResult;
    }

    protected void setIntensity(float alpha) {
        // Deferred so the intensity changes only between frames, when drawFrame runs the draw
        // tasks.
        queueDrawTask(() -> intensity = alpha);
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The id is zeroed after deletion so every maskTexture guard treats the mask as gone.
        if (maskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
            maskTexture = 0;
        }
        // Pairs with onLegacyStop in initProgram. Blending is then left enabled with the
        // source-alpha function.
        maskProcessor.onLegacyStart();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        maskProcessor.onLegacyStop();
    }
}
