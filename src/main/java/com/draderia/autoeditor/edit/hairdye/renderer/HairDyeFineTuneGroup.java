/*
 * Renders an editable hair dye preview. setHairMask queues a plist parse and a mask upload as an
 * init task, which drawFrame runs before anything else. The mask is then copied into target 2 and
 * handed to the ArEffectRenderer as an overlay on the input image. The recolored result is blended
 * through the mix-channel shader into target 4. Until maskTexture is non-zero, drawFrame skips
 * draw tasks and drawing. Each scrawl redraw clears target 4 and repeats the pass, and
 * saveToBitmap reads the current stack texture back through the red-channel shader.
 */
package com.draderia.autoeditor.edit.hairdye.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.edit.makeup.callback.MakeupDataSource;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;
import com.draderia.library.common.util.Logger;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.ScrawlGroup;
import org.dallator.library.opengl.utils.TextureLoader;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Fine-tune hair dye processor with OpenGL ES rendering.
 * Manages hair mask application, preview rendering, and saving operations.
 *
 * @see HairDyeFineTuneTool Tool that uses this processor
 */
public class HairDyeFineTuneGroup extends ScrawlGroup implements MakeupDataSource {
    private static final String TAG = "HairDyeFineTuneGroup";
    private static final int CHANNEL_COUNT = 4;
    private static final int BUFFER_COUNT = 4;
    private static final int STAGE_COUNT = 5;
    private HairDyeMixChannelTune mixChannelTune;
    private HairDyeRedChannelTune redChannelTune;
    private HairDyeAllChannelTune allChannelTune;
    private ArEffectRenderer maskProcessor;
    private MTFaceResult faceResult;
    private int maskTexture = 0;
    private int maskWidth;
    private int maskHeight;
    private ScrawlView parentGroup;

    /**
     * Create the fine-tune group for a scrawl view.
     * @param context Application context
     * @param parentGroup Scrawl view that owns this group
     */
    protected HairDyeFineTuneGroup(Context context, ScrawlView parentGroup) {
        super(context, CHANNEL_COUNT, STAGE_COUNT, BUFFER_COUNT);
        maskProcessor = new ArEffectRenderer(context);
        // Registers this group as the renderer's face data source, so it gets faceResult from
        // getFaceResult and a face count of 0.
        maskProcessor.setMakeupFaceIdProvider(this);
        this.parentGroup = parentGroup;
        allChannelTune = new HairDyeAllChannelTune(context);
        mixChannelTune = new HairDyeMixChannelTune(context);
        redChannelTune = new HairDyeRedChannelTune(context);
        addChild(allChannelTune);
        addChild(mixChannelTune);
        addChild(redChannelTune);
    }

    private void renderMaskPreview() {
        // Without an uploaded mask there is nothing to overlay, so both the mask copy and the
        // blend pass are skipped.
        if (maskTexture == 0) {
            return;
        }
        // Target 2 receives the mask copy, and processHairMask passes textures[2] to the renderer
        // as its overlay.
        bindTarget(2);
        allChannelTune.drawWithFlag(maskTexture, quadVertices, flippedTexCoords, true);
        renderBlended();
    }

    private void renderBlended() {
        // processFrame returns the texture holding the recolored image. If that is textures[0],
        // the swap moves it into textures[1], which drawOriginalPreview passes on as the processed
        // image.
        if (processHairMask(inputTexture) != textures[1]) {
            swapBuffers();
        }
        // Colour channels blend source-over by source alpha, while destination alpha is replaced
        // by source alpha. The mask draw therefore composes over target 4, which onDrawScrawl
        // clears first.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE,
                GLES20.GL_ZERO);
        bindTarget(4);
        mixChannelTune.drawWithFlag(maskTexture, quadVertices, flippedTexCoords, true);
        drawFboTexture(4);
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

    /**
     * Runs inside the queued init task, so the texture upload and the draws that follow happen
     * within drawFrame.
     */
    private void loadMaskBitmap(Bitmap maskBitmap) {
        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();
        maskTexture = TextureLoader.loadTexture(maskBitmap, false);
        renderMaskPreview();
    }

    private int processHairMask(int sourceTexture) {
        // The input is first copied into target 0, so textures[0] holds the source image the
        // renderer starts from.
        renderToFbo(sourceTexture);
        // The overlay is pushed at the mask bitmap's own size, which may differ from imageWidth by
        // imageHeight.
        maskProcessor.pushOverlayTexture(textures[2], maskWidth, maskHeight);
        return maskProcessor.processFrame(framebuffers[0], framebuffers[1], textures[0], textures[1], imageWidth, imageHeight);
    }

    private void renderToFbo(int inputTexture) {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
        unbindFramebuffer();
    }

    @Override
    protected void onDrawScrawl() {
        // Clearing target 4 first means the blended mask is rebuilt from scratch instead of
        // layered over the previous pass.
        clearFbos(new int[]{4});
        renderMaskPreview();
    }

    @Override
    public void drawOriginalPreview() {
        // Deferred as a draw task, which drawFrame runs only once a mask texture exists.
        queueDrawTask(() -> {
            bindTarget(0);
            scrawlFilter.setTextures(inputTexture, textures[1], maskTexture, quadVertices, flippedTexCoords);
        });
    }

    @Override
    public int getEffectAlpha(int showMode) {
        return 0;
    }

    @Override
    public void drawFrame(int inputTexture, FloatBuffer vertices, FloatBuffer texCoords) {
        this.inputTexture = inputTexture;
        vertexCoords = vertices;
        textureCoords = texCoords;
        runInitTasks();
        // Init tasks run first, so a mask queued by setHairMask is uploaded before this check.
        // Draw tasks queued earlier stay pending until then.
        if (maskTexture != 0) {
            runDrawTasks();
            drawByShowMode();
        } else {
            getFrameHeightRatio();
        }
    }

    @Override
    public void saveToBitmap(NativeBitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Reads back whichever texture the stack currently points to. An invalid index leaves the
        // bitmap untouched.
        int targetIndex = fboStack.getCurrentFboIndex();
        if (isValidTarget(targetIndex)) {
            bindTarget(3);
            redChannelTune.drawWithFlag(textures[targetIndex], quadVertices, flippedTexCoords, true);
            // One int per RGBA pixel, so a 1000 by 800 image needs 800,000 ints, or 3.2 MB.
            IntBuffer intBuffer = IntBuffer.allocate(imageWidth * imageHeight);
            GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
            unbindFramebuffer();
            bitmap.setPixels(intBuffer.array(), imageWidth, imageHeight, 0);
        }
    }

    protected void setHairMask(MTFaceResult faceResult, Bitmap maskBitmap, String basePath, String metaDataPath, float hsl_alpha) {
        // faceResult is stored before the bitmap check, so getFaceResult reflects the latest call
        // even when the bitmap is rejected.
        this.faceResult = faceResult;
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            Logger.logWarning(TAG, "setHairMaskBitmap error...");
            return;
        }
        // The intensity reaches the renderer at once, while parsing and upload wait for the next
        // drawFrame.
        maskProcessor.setIntensity(hsl_alpha);
        Logger.logWarning(TAG, "setHairMaskBitmap...");
        queueInitTask(() -> {
            maskProcessor.parseHairPlist(basePath, metaDataPath);
            loadMaskBitmap(maskBitmap);
        });
    }

    @Override
    public HashMap<Integer, MakeupParam> getMakeupParamsByType(int faceType) {
        return null;
    }

    @Override
    public MTFaceResult getFaceResult() {
        return faceResult;
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onLegacyStart here pairs with onLegacyStop in initProgram. Afterwards blending is left
        // enabled with the same function renderBlended sets.
        maskProcessor.onLegacyStart();
        TextureLoader.deleteTexture(maskTexture);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE,
                GLES20.GL_ZERO);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        maskProcessor.onLegacyStop();
    }

    @Override
    protected void drawFirstTexture() {
        // In blur-area mode the frame goes to the default framebuffer. textures[0] is paired with
        // the blended result in textures[4] once the scrawl view has steps, and with the raw mask
        // texture before any.
        if (showMode == BaseTuneGroup.ShowMode.SHOW_BLUR_AREA) {
            unbindFramebuffer();
            if (parentGroup.hasSteps()) {
                areaFilter.drawWithTextures(textures[0], textures[4], vertexCoords, textureCoords);
            } else {
                areaFilter.drawWithTextures(textures[0], maskTexture, vertexCoords, textureCoords);
            }
        } else {
            super.drawFirstTexture();
        }
    }
}
