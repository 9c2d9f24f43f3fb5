/*
 * Brush-mask group for the smart bokeh tool, built on AbsBaseScrawlGroup and its FBO stack. Brush
 * strokes arrive as indices in bokehTune and are blended additively into FBO 1 by
 * getFrameHeightRatio. applyBitmap, loadMask and isFrameInBounds do not draw at once: they queue
 * tasks. drawFrame runs those tasks on the next frame before drawByShowMode. Each of these tasks
 * redraws into the current FBO, then rebinds target 0 and passes inputTexture plus the current
 * mask texture to outputTune, so the masked output always follows the latest mask.
 */
package com.draderia.autoeditor.edit.tools.bokeh.smart;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.draderia.autoeditor.edit.tools.bokeh.BokehBodyMaskTune;
import com.draderia.autoeditor.edit.tools.bokeh.BokehEraserTune;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.TextureTune;
import org.dallator.library.opengl.utils.TextureLoader;

public class BokehSmartGroup extends AbsBaseScrawlGroup {

    private static final int TEXTURE_COUNT = 2;
    private static final int EXTRA_COUNT = 5;

    /**
     * Draws pending stroke geometry; its indices are consumed once per draw and its opacity
     * depends on the scrawl mode.
     */
    protected BokehAlphaShader bokehTune;

    private BokehBodyMaskTune outputTune;
    private final BokehEraserTune scrawlTune;                //涂抹蒙层的橡皮擦

    /**
     * Plain texture copier used to draw the mask, sticker bitmap or stroke texture into the
     * current FBO.
     */
    private TextureTune textureTune5;
    /**
     * GL id of the texture uploaded by loadMask; 0 until then, and replaced (old one deleted) on
     * every later load.
     */
    private int maskTexture = 0;
    /**
     * GL id of the last sticker uploaded by applyBitmap, released before each new upload.
     */
    private int bitmapTexture = 0;

    public BokehSmartGroup(Context context) {
        super(context, TEXTURE_COUNT, EXTRA_COUNT, TEXTURE_COUNT);

        this.bokehTune = new BokehAlphaShader(context);
        addChild(bokehTune);

        outputTune = new BokehBodyMaskTune(this.context);
        addChild(outputTune);

        this.scrawlTune = new BokehEraserTune(this.context);
        addChild(scrawlTune);

        this.textureTune5 = new TextureTune(this.context);
        addChild(textureTune5);
    }

    /**
     * Reads the whole image-sized framebuffer into an ARGB_8888 bitmap; it leaves fboId bound when
     * it returns.
     */
    private Bitmap readFboBitmap(int fboId) {

        // Blocks until queued GL commands finish, so the read sees every earlier draw.
        GLES20.glFinish();

        // Four bytes per RGBA pixel, e.g. 1080 x 1920 x 4 = 8,294,400 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.rewind();
        byteBuffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, byteBuffer);

        Bitmap fboBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        fboBitmap.copyPixelsFromBuffer(byteBuffer);
        byteBuffer.position(0);

        return fboBitmap;
    }


    @Override
    public void initBlurRenderer() {
        // Uses the bokeh variant of the area filter and registers it as a child like the other
        // tunes.
        areaFilter = new BokehShowScrawlAreaTune(context);
        addChild(areaFilter);
    }

    @Override
    protected void onDrawScrawl() {
        // Stroke rendering is not done here; strokes are drawn later from the uploaded indices in
        // getFrameHeightRatio.
        clearFbos(2);
    }

    @Override
    protected void drawByShowMode() {
        // Eraser mode always takes the superclass path; otherwise both scrawl-showing modes go
        // through drawScrawlLayer so pending strokes are flushed first.
        if (scrawlMode == ScrawlMode.ERASER) {
            super.drawByShowMode();
        } else {
            if (showMode == BaseTuneGroup.ShowMode.SHOW_SCRAWL || showMode == BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
                drawScrawlLayer();
            } else {
                super.drawByShowMode();
            }
        }
    }

    @Override
    protected void drawBlurArea() {
        if (areaFilter == null) {
            return;
        }
        // With a valid current FBO the area filter draws to the default framebuffer, combining
        // textures 0 and 1; otherwise the first texture is shown unchanged.
        int curIndex = fboStack.getCurrentFboIndex();
        if (isValidTarget(curIndex)) {
            bindTarget(1);
            unbindFramebuffer();
            areaFilter.drawWithTextures(textures[0], textures[1], vertexCoords, textureCoords);
        } else {
            drawFirstTexture();
        }
    }

    @Override
    protected void drawBlurOrOriginal() {
        // The area overlay appears only when that show mode is active and the user is not erasing.
        if (showMode == BaseTuneGroup.ShowMode.SHOW_BLUR_AREA_AND_SCRAWL && scrawlMode != ScrawlMode.ERASER) {
            drawBlurArea();
        } else {//直接输出
            drawFirstTexture();
        }
    }

    @Override
    protected void drawScrawlLayer() {
        // Strokes are flushed only when a current FBO exists, but the output is drawn in every
        // case.
        if (isValidTarget(fboStack.getCurrentFboIndex())) {
            getFrameHeightRatio();
        }
        drawBlurOrOriginal();
    }

    /**
     * Queues a redraw of maskTexture into the current FBO and a refresh of outputTune; it takes
     * effect on the next drawFrame.
     */
    public void isFrameInBounds() {
        queueDrawTask(() -> {
            int curIndex = fboStack.getCurrentFboIndex();

            if (isValidTarget(curIndex)) {
                bindTarget(curIndex);
                textureTune5.drawFrame(maskTexture,
                        quadVertices, flippedTexCoords);
                bindTarget(0);
                outputTune.setMaskTextures(inputTexture,
                        textures[curIndex], quadVertices, flippedTexCoords);
            }
        });
    }

    /**
     * Returns at once when bokehTune holds no indices, so each uploaded stroke is drawn exactly
     * once and then cleared.
     */
    protected void getFrameHeightRatio() {
        if (!bokehTune.hasIndices()) {
            return;
        }

        bindTarget(1);
        readFboBitmap(framebuffers[1]);
        // Additive ONE/ONE blending lets each stroke add to what FBO 1 already holds instead of
        // replacing it.
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        if (mainVertexBuffer != null && mainTexCoordBuffer != null) {
            bokehTune.drawFrame(coverTextureId,
                    mainVertexBuffer, mainTexCoordBuffer);
            bokehTune.clearIndices();
        }

        // Restores replace-style blending so later draws overwrite rather than accumulate.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

        // In eraser mode, scrawlTune combines the current mask texture with the stroke texture in
        // FBO 1, then outputTune is refreshed from target 0.
        if (scrawlMode == ScrawlMode.ERASER) {
            int curIndex = fboStack.getCurrentFboIndex();
            if (isValidTarget(curIndex)) {
                bindTarget(curIndex);
                scrawlTune.setMaskTextures(
                        textures[curIndex],
                        textures[1],
                        quadVertices, flippedTexCoords);

                bindTarget(curIndex);
                bindTarget(0);
                outputTune.setMaskTextures(inputTexture,
                        textures[curIndex], quadVertices, flippedTexCoords);
            }
        }
    }

    /**
     * Runs queued tasks, then draws by the current show mode.
     */
    protected void getFrameWidthRatio() {
        runDrawTasks();
        drawByShowMode();
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCrdBuffer) {
        super.drawFrame(textureId, vertexBuffer, textureCrdBuffer);
        // Both branches end the same way: queued tasks run first, then drawByShowMode, so queued
        // mask changes show in this frame.
        if (maskTextureId != 0) {
            runDrawTasks();
            drawByShowMode();
        } else {
            getFrameWidthRatio();
        }
    }

    /**
     * Queued; outside eraser mode it first adds the stroke texture (1) into the current mask, then
     * clears via clearFbos(1). A non-null bitmap is uploaded and added on top as well. A null
     * bitmap only merges and clears.
     */
    public void applyBitmap(final Bitmap stickerBitmap) {
        queueDrawTask(() -> {
            int curIndex = fboStack.getCurrentFboIndex();
            if (scrawlMode != ScrawlMode.ERASER) {
                if (isValidTarget(curIndex)) {
                    bindTarget(curIndex);
                    GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                    textureTune5.drawFrame(textures[1],
                            quadVertices, flippedTexCoords);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                }
            }


            clearFbos(1);

            if (stickerBitmap != null && scrawlMode != ScrawlMode.ERASER) {
                // Frees the previous sticker texture first and stores the value deleteTexture
                // returns before the new upload.
                bitmapTexture = TextureLoader.deleteTexture(bitmapTexture);
                bitmapTexture = TextureLoader.loadTexture(stickerBitmap, true);
                if (isValidTarget(curIndex)) {
                    bindTarget(curIndex);
                    GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                    textureTune5.drawFrame(bitmapTexture,
                            quadVertices, flippedTexCoords);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);


                    bindTarget(0);
                    outputTune.setMaskTextures(inputTexture,
                            textures[curIndex],
                            quadVertices, flippedTexCoords);
                }
            }
        });
    }

    @Override
    public void setScrawlMode(final ScrawlMode scrawlMode) {
        super.setScrawlMode(scrawlMode);

        // Mild mode draws each stroke at 1/30 ≈ 0.033 opacity, so with additive blending about 30
        // overlapping passes reach full strength. Severe and eraser use 1. Any other mode leaves
        // opacity unchanged.
        if (scrawlMode == ScrawlMode.SCRAWL_MILD) {
            bokehTune.setOpacity(1f / 30f);
        } else if (scrawlMode == ScrawlMode.SCRAWL_SEVERE || scrawlMode == ScrawlMode.ERASER) {
            bokehTune.setOpacity(1f);
        }
    }

    @Override
    protected void uploadIndices(short[] indices) {
        // Stored until getFrameHeightRatio draws and clears them.
        bokehTune.setIndices(indices);
    }

    @Override
    protected void drawOriginal() {
    }

    /**
     * Calls GL directly rather than queueing, so it must run with this group's GL context current.
     * Returns at once on null.
     */
    public void readPixelsOrBlackInto(NativeBitmap nativeBitmap) {
        if (nativeBitmap == null) return;
        int curIndex = fboStack.getCurrentFboIndex();
        if (isValidTarget(curIndex)) {
            // One int per RGBA pixel, e.g. 1080 x 1920 = 2,073,600 ints.
            IntBuffer intBuffer = IntBuffer.allocate(fboWidth * fboHeight);
            bindTarget(curIndex);
            GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, intBuffer);
            unbindFramebuffer();
            nativeBitmap.setPixels(intBuffer.array(), fboWidth, fboHeight, 0);
        } else {
            // Without a current FBO it clears FBO 1 and reads image-sized pixels from that
            // instead.
            clearFbos(1);
            IntBuffer intBuffer = IntBuffer.allocate(imageWidth * imageHeight);
            bindTarget(1);
            GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, intBuffer);
            unbindFramebuffer();
            nativeBitmap.setPixels(intBuffer.array(), imageWidth, imageHeight, 0);
        }
    }

    public void loadMask(NativeBitmap originMask) {
        // A null mask is rejected before anything is queued.
        if (originMask == null) return;
        queueDrawTask(() -> {
            maskTexture = TextureLoader.deleteTexture(maskTexture);
            maskTexture = TextureLoader.loadTexture(originMask.getImage(), true);

            int curIndex = fboStack.getCurrentFboIndex();
            if (isValidTarget(curIndex)) {
                bindTarget(curIndex);
                textureTune5.drawFrame(maskTexture,
                        quadVertices, flippedTexCoords);

                bindTarget(0);
                outputTune.setMaskTextures(inputTexture,
                        textures[curIndex], quadVertices, flippedTexCoords);
            }
            // FBO 1 is cleared after the mask is drawn, dropping any pending stroke texture.
            clearFbos(1);
        });
    }

    @Override
    protected void drawFboTexture(int index) {
        bindTarget(0);
        outputTune.setMaskTextures(inputTexture, textures[index], quadVertices, flippedTexCoords);
    }


}
