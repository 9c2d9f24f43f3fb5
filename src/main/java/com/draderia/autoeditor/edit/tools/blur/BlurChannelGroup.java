/*
 * Runs the blur tool's GL drawing across offscreen targets. Target 0 takes the composite, targets
 * 1 and 2 hold the two mask textures, target 3 holds the stroke being drawn, and the index from
 * fboStack names the current step's target. drawScrawlLayer paints brush indices into target 3,
 * merges them into the step target and recomposites target 0. loadMaskBitmaps replaces textures on
 * the init queue. Strokes, step switches and the auto pass run on the draw queue, which drawFrame
 * drains only once both mask textures exist. Blend state is global GL state, so several methods
 * set it back to ONE/ZERO or ADD when they finish.
 */
package com.draderia.autoeditor.edit.tools.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.tune.DoubleAlphaFilter;
import org.dallator.library.opengl.tune.DoubleChannelCheckMaxFilter;
import org.dallator.library.opengl.tune.DoubleChannelMix;
import org.dallator.library.opengl.utils.TextureLoader;

public class BlurChannelGroup extends AbsBaseScrawlGroup {

    protected static final int SUPER_FBO_COUNT = 3;

    protected static final int SUPER_TEXTURE_COUNT = 6;

    /**
     * These are indices into textures and bindTarget, not GL colour channels: drawMask fills 1 and
     * 2 with the two masks, and CHANNEL_B (3) is the scratch target strokes are drawn into.
     */
    protected static final int CHANNEL_R = 1;
    protected static final int CHANNEL_G = 2;
    protected static final int CHANNEL_B = 3;

    protected static final int CHANNEL_A = 4;

    private DoubleChannelMix compositeTune;

    private DoubleChannelCheckMaxFilter blurTune;

    private DoubleAlphaFilter brushTune;

    private BodyMixChannelTune bodyMixTune;

    /**
     * Set by the first brush draw. drawThenCallback merges target 3 into the step only when it is
     * true, and nothing in this class resets it.
     */
    private boolean hasDrawn = false;

    /**
     * Owned by this class and deleted in onDestroy; while it is 0, drawFrame skips the queued draw
     * tasks.
     */
    private int secondMaskTextureId = 0;

    /**
     * Body image texture that bodyMixTune draws in drawBodyMix; it is replaced in loadMaskBitmaps
     * and deleted in onDestroy.
     */
    private int bitmapTextureId = 0;

    public BlurChannelGroup(Context context) {
        super(context, SUPER_FBO_COUNT, SUPER_TEXTURE_COUNT, 4);

        compositeTune = new DoubleChannelMix(context);
        brushTune = new DoubleAlphaFilter(context);
        blurTune = new DoubleChannelCheckMaxFilter(context);
        BlurBodyTextureTune blurBodyTextureTune = new BlurBodyTextureTune(context);
        bodyMixTune = new BodyMixChannelTune(context, blurBodyTextureTune);

        // blurBodyTextureTune is registered as a child here and is also held by bodyMixTune, which
        // draws it as its first pass.
        addChild(compositeTune);
        addChild(brushTune);
        addChild(blurTune);

        addChild(bodyMixTune);
        addChild(blurBodyTextureTune);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the second mask and body textures created in loadMaskBitmaps.
        TextureLoader.deleteTexture(secondMaskTextureId);
        TextureLoader.deleteTexture(bitmapTextureId);
    }

    /**
     * Despite its name, this draws the pending brush indices into whatever target is bound. With
     * no indices it returns before touching blend state or hasDrawn. Eraser mode uses reverse
     * subtraction so brush coverage is removed from the target (dst - src), other modes add it,
     * and ONE/ONE gives full weight to both. Afterwards blending is set back to overwrite and the
     * equation back to ADD, so later copies are not blended.
     */
    private void isFrameInBounds() {
        if (!brushTune.hasIndices()) {
            return;
        }
        hasDrawn = true;

        if (scrawlMode == ScrawlMode.ERASER) {
            //橡皮时
            GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        } else {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        if (mainVertexBuffer != null && mainTexCoordBuffer != null) {
            brushTune.drawFrame(coverTextureId, mainVertexBuffer, mainTexCoordBuffer);
            // Indices are cleared after drawing so the same stroke segment is not drawn again on
            // the next pass.
            brushTune.clearIndices();
        }
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

        //还原
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
    }

    /**
     * Merges target 3 into the step target. In eraser mode target 3 already holds the step content
     * with the eraser subtracted, so it is copied straight over. Otherwise blurTune combines
     * target 3 into the step target, and the result is copied back into target 3 so both match for
     * the next segment.
     */
    private void drawBlurStroke(int fboindex) {
        ScrawlMode mode = scrawlMode;
        ScrawlMode eraser = ScrawlMode.ERASER;

        bindTarget(fboindex);

        if (mode == eraser) {
            textureTune.drawWithFlag(textures[CHANNEL_B], quadVertices, flippedTexCoords, true);
        } else {
            blurTune.drawFrame(textures[CHANNEL_B], quadVertices, flippedTexCoords);
            bindTarget(CHANNEL_B);
            textureTune.drawWithFlag(textures[fboindex], quadVertices, flippedTexCoords, true);
        }
    }

    /**
     * Binds the step target and lets bodyMixTune write the body texture into it, followed by its
     * subtract pass.
     */
    private void drawBodyMix(int index) {
        bindTarget(index);
        if (bodyMixTune != null) {
            bodyMixTune.drawFrame(bitmapTextureId, quadVertices, flippedTexCoords);
        }
    }


    /**
     * Copies the two loaded mask textures into targets 1 and 2, which drawFboTexture reads; this
     * must run after loadMaskBitmaps has uploaded them.
     */
    @Override
    protected void drawMask() {
        bindTarget(1);
        textureTune.drawWithFlag(maskTextureId, quadVertices, flippedTexCoords, true);
        bindTarget(2);
        textureTune.drawWithFlag(secondMaskTextureId, quadVertices, flippedTexCoords, true);
    }

    /**
     * With target 0 bound, hands compositeTune the input texture, the two mask targets and the
     * given step target.
     */
    @Override
    protected void drawFboTexture(int index) {
        bindTarget(0);
        compositeTune.setTextures(inputTexture, textures[1], textures[2], textures[index], quadVertices, flippedTexCoords);
    }

    /**
     * Clears only target 3, so the next stroke starts empty while the mask and step targets keep
     * their content.
     */
    @Override
    protected void onDrawScrawl() {
        clearFbos(new int[]{3});
    }

    /**
     * Order matters. Target 3 must be bound before isFrameInBounds, because the brush draws into
     * the bound target. drawBlurStroke must finish before drawFboTexture so the composite sees the
     * merged stroke. drawBlurOrOriginal runs even when the step index is not valid.
     */
    @Override
    protected void drawScrawlLayer() {
        int fboIndex = fboStack.getCurrentFboIndex();

        if (isValidTarget(fboIndex)) {
            bindTarget(3);

            isFrameInBounds();

            drawBlurStroke(fboIndex);

            drawFboTexture(fboIndex);
        }

        drawBlurOrOriginal();
    }

    /**
     * After the superclass preview, queues a clear of target 3 so the next stroke starts from
     * nothing.
     */
    @Override
    public void drawOriginalPreview() {
        super.drawOriginalPreview();

        queueDrawTask(this::onDrawScrawl);
    }

    /**
     * Until both mask textures are loaded, the frame goes straight to the screen and queued draw
     * tasks are not run. Once both exist, queued tasks run before drawByShowMode so their results
     * show in the same frame.
     */
    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.drawFrame(textureId, vertexBuffer, textureBuffer);
        if (maskTextureId == 0 || secondMaskTextureId == 0) {
            drawToScreen();
            return;
        }
        runDrawTasks();
        drawByShowMode();
    }

    /**
     * Only the two masks are checked for null or recycled state. The upload is queued as an init
     * task, and each old texture is deleted before its replacement is loaded with the recycle flag
     * passed through.
     */
    public void loadMaskBitmaps(final Bitmap firstMask, final Bitmap secondMask, final Bitmap bodyBitmap, final boolean recycle) {
        if (firstMask == null || firstMask.isRecycled() || secondMask == null || secondMask.isRecycled()) {
            return;
        }
        queueInitTask(() -> {
            maskTextureId = TextureLoader.deleteTexture(maskTextureId);
            maskTextureId = TextureLoader.loadTexture(firstMask, recycle);
            secondMaskTextureId = TextureLoader.deleteTexture(secondMaskTextureId);
            secondMaskTextureId = TextureLoader.loadTexture(secondMask, recycle);

            bitmapTextureId = TextureLoader.deleteTexture(bitmapTextureId);
            bitmapTextureId = TextureLoader.loadTexture(bodyBitmap, recycle);

            // Masks are copied into targets 1 and 2 only after all uploads. The composite is then
            // rebuilt for the current step, so the new blur shows without waiting for another
            // stroke.
            drawMask();

            int index = fboStack.getCurrentFboIndex();
            if (isValidTarget(index)) {
                drawFboTexture(index);
            }
        });
    }

    /**
     * Maps the mode onto brushTune's opacity: R and G channel modes each select one channel, and
     * eraser sets both high. Any other mode keeps the previous setting.
     */
    @Override
    public void setScrawlMode(ScrawlMode mode) {
        super.setScrawlMode(mode);
        if (mode == ScrawlMode.R_CHANNEL_SCRAWL) {
            brushTune.setOpacityRMode();
        } else if (mode == ScrawlMode.G_CHANNEL_SCRAWL) {
            brushTune.setOpacityGMode();
        } else if (mode == ScrawlMode.ERASER) {
            brushTune.setBothOpacityHigh();
        }
    }

    /**
     * Both indices are read from fboStack before queueing, so the task uses the values at call
     * time. With no current step (-1), only target 3 is cleared. With enable, target 3 and the
     * next step target are cleared so the new step starts empty. Otherwise the current step is
     * copied into both, so the next step continues from it.
     */
    @Override
    public void switchFbo(final boolean enable) {
        final int nextIndex = fboStack.getNextFboIndex();
        final int currentIndex = fboStack.getCurrentFboIndex();

        queueDrawTask(() -> {
            if (-1 == currentIndex) {
                onDrawScrawl();
                return;
            }

            if (enable) {
                clearFbos(new int[]{CHANNEL_B, nextIndex});
                return;
            }

            bindTarget(CHANNEL_B);
            textureTune.drawWithFlag(textures[currentIndex], quadVertices, flippedTexCoords, true);
            bindTarget(nextIndex);
            textureTune.drawWithFlag(textures[currentIndex], quadVertices, flippedTexCoords, true);
        });
    }

    /**
     * Stroke indices are handed to brushTune and drawn by the next isFrameInBounds.
     */
    @Override
    protected void uploadIndices(short[] indices) {
        brushTune.setIndices(indices);
    }

    /**
     * For a valid step, the queued task writes the body mix into the step target and merges target
     * 3 in with blurTune only if a stroke was ever drawn. It then resets blending to overwrite,
     * draws the step into target 3 with blurTune and recomposites target 0. The callback runs
     * whether or not the step was valid; a null callback just does the drawing.
     */
    public void drawThenCallback(final BlurGLTool.Callback callback) {
        queueDrawTask(() -> {
            int index = fboStack.getCurrentFboIndex();
            if (isValidTarget(index)) {
                drawBodyMix(index);

                // bodyMixTune leaves additive ONE/ONE blending, and the blurTune merge below runs
                // with that state.
                bindTarget(index);
                if (hasDrawn) {
                    blurTune.drawFrame(textures[CHANNEL_B], quadVertices, flippedTexCoords);
                }
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                bindTarget(CHANNEL_B);
                blurTune.drawFrame(textures[index], quadVertices, flippedTexCoords);
                drawFboTexture(index);
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    /**
     * Reserves one more texture than the count requested.
     */
    @Override
    public void setExtraCount(int count) {
        extraTextureCount = count + 1;
    }


    private Bitmap captureFboBitmap(int index) {
        if (viewWidth == 0 || viewHeight == 0) {
            return null;
        }
        ByteBuffer capture = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4);
        capture.order(ByteOrder.LITTLE_ENDIAN);
        capture.rewind();
        capture.position(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[index]);
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, capture);
        Bitmap bitmap = Bitmap.createBitmap(fboWidth, fboHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(capture);
        capture.position(0);
        return bitmap;
    }
}
