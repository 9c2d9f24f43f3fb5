/*
 * Implements scrawl editing with two masks. Targets 1 and 2 hold the two mask textures, index 3 is
 * the brush work layer, and the current layer index comes from fboStack. Until both masks are
 * loaded, drawFrame just shows the input. After that, each scrawl pass draws brush vertices into
 * the work layer with additive or reverse-subtract blending, merges them into the current layer,
 * and blends the input, both masks and that layer into target 0. switchFbo queues a copy or clear
 * of layers before the next stroke.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.utils.TextureLoader;

public class ScrawlTuneGroup extends AbsBaseScrawlGroup {

    protected static final int FBO_SCRAWL = 1;
    protected static final int FBO_BLUR = 2;
    protected static final int FBO_MASK = 3;
    protected static final int FBO_RESULT = 4;
    protected static final int FBO_WORK = 3; // 画笔工作层
    protected static final int FBO_TOTAL = 6; // FBO总数量

    private DoubleChannelCheckMaxFilter mergeTune;
    private DoubleAlphaFilter scrawlTune; // 绘制画笔顶点
    private DoubleChannelMix blendTune; // 混合遮罩与涂抹层

    private int secondMaskTextureId = NO_TEXTURE;

    public ScrawlTuneGroup(Context context) {
        super(context, FBO_MASK, FBO_TOTAL, FBO_RESULT);

        blendTune = new DoubleChannelMix(context);
        scrawlTune = new DoubleAlphaFilter(context);
        mergeTune = new DoubleChannelCheckMaxFilter(context);

        addChild(blendTune);
        addChild(scrawlTune);
        addChild(mergeTune);
    }

    /**
     * 将工作层的画笔结果合并到指定的涂抹层
     *
     * @param fboIndex 涂抹层的fbo下标
     */
    private void drawScrawlResult(int fboIndex) {
        // In eraser mode the brush has already been subtracted from the work layer, so the work
        // layer is simply copied over the layer.
        ScrawlMode mode = scrawlMode;
        ScrawlMode eraser = ScrawlMode.ERASER;

        bindTarget(fboIndex);
        if (mode == eraser) {
            textureTune.drawWithFlag(textures[FBO_WORK], quadVertices, flippedTexCoords, true);
        } else {
            // 将工作层合并到涂抹层，再把结果写回工作层
            mergeTune.drawFrame(textures[FBO_WORK], quadVertices, flippedTexCoords);
            bindTarget(FBO_WORK);
            textureTune.drawWithFlag(textures[fboIndex], quadVertices, flippedTexCoords, true);
        }

    }

    @Override
    protected void onDrawScrawl() {
        // Empties the work and result targets.
        clearFbos(new int[]{FBO_WORK, FBO_RESULT});
    }

    /**
     * 将两张遮罩纹理分别绘制到1号和2号fbo中
     */
    @Override
    protected void drawMask() {
        bindTarget(1);
        textureTune.drawWithFlag(maskTextureId, quadVertices, flippedTexCoords, true);
        bindTarget(2);
        textureTune.drawWithFlag(secondMaskTextureId, quadVertices, flippedTexCoords, true);
    }
    
    /**
     * When the current index is not a valid target, the brush and merge steps are skipped, but
     * drawBlurOrOriginal still runs.
     */
    @Override
    protected void drawScrawlLayer() {
        // 当前需要显示的涂抹层
        int fboIndex = fboStack.getCurrentFboIndex();
        if (isValidTarget(fboIndex)) {
            bindTarget(FBO_WORK);
            // 执行画笔，或者执行擦除
            isFrameInBounds();

            // 将画笔结果合并到当前涂抹层
            drawScrawlResult(fboIndex);
            // 混合遮罩与涂抹层
            drawFboTexture(fboIndex);
        }
        drawBlurOrOriginal();
    }

    // 将当前画笔顶点绘制到已绑定的fbo上，画笔相加，橡皮擦相减
    protected void isFrameInBounds() {
        if (!scrawlTune.hasIndices()) return;
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        } else {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

        if (mainVertexBuffer != null && mainTexCoordBuffer != null) {
            scrawlTune.drawFrame(coverTextureId, mainVertexBuffer, mainTexCoordBuffer);
            scrawlTune.clearIndices();
        }

        // 恢复混合函数
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }

    }

    @Override
    public void drawFrame(int texId, FloatBuffer mainVertexBuffer, FloatBuffer mainTexCoordBuffer) {
        super.drawFrame(texId, mainVertexBuffer, mainTexCoordBuffer);

        // Either mask missing means there is nothing to blend against, so the input is drawn
        // straight to the screen.
        if (maskTextureId == NO_TEXTURE || secondMaskTextureId == NO_TEXTURE) {
            drawToScreen();
        } else {
            runDrawTasks();
            drawByShowMode();
        }
    }

    // 将传入的位图加载为纹理，然后绘制遮罩
    public void setMasks(final Bitmap coverBitmap, final Bitmap maskBitmap, final boolean recycle) {
        // Null or recycled bitmaps are rejected before any task is queued.
        if (coverBitmap == null || coverBitmap.isRecycled() || maskBitmap == null || maskBitmap
                .isRecycled()) {
            return;
        }

        // Runs as an init task at the next drawFrame. Each old texture is deleted before its
        // replacement is loaded, then both masks are redrawn into targets 1 and 2.
        queueInitTask(new Runnable() {
            @Override
            public void run() {
                maskTextureId = TextureLoader.deleteTexture(maskTextureId);
                maskTextureId = TextureLoader.loadTexture(coverBitmap, recycle);
                secondMaskTextureId = TextureLoader.deleteTexture(secondMaskTextureId);
                secondMaskTextureId = TextureLoader.loadTexture(maskBitmap, recycle);
                drawMask();
            }
        });
    }

    @Override
    public void setScrawlMode(ScrawlMode mode) {
        super.setScrawlMode(mode);
        // Other modes leave the brush opacity settings as they were.
        if (mode == ScrawlMode.R_CHANNEL_SCRAWL) {
            scrawlTune.setOpacityRMode();
        } else if (mode == ScrawlMode.G_CHANNEL_SCRAWL) {
            scrawlTune.setOpacityGMode();
        } else if (mode == ScrawlMode.ERASER) {
            scrawlTune.setBothOpacityHigh();
        }
    }

    // 切换到下一个涂抹层：
    // 手势切换时清空工作层和下一层；否则把当前层的结果复制到工作层和下一层
    @Override
    public void switchFbo(final boolean isGesture) {
        // Both indices are read when the method is called, not when the queued task runs.
        final int nextIndex = fboStack.getNextFboIndex();
        final int currentIndex = fboStack.getCurrentFboIndex();
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                // An index of -1 means there is no current layer, so the work and result targets
                // are cleared instead.
                if (-1 == currentIndex) {
                    onDrawScrawl();
                } else {
                    if (isGesture) {
                        clearFbos(new int[]{FBO_WORK, nextIndex});
                    } else {
                        bindTarget(FBO_WORK);
                        textureTune.drawWithFlag(textures[currentIndex], quadVertices, flippedTexCoords, true);
                        bindTarget(nextIndex);
                        textureTune.drawWithFlag(textures[currentIndex], quadVertices, flippedTexCoords, true);
                    }
                }
            }
        });
    }

    
    @Override
    protected void uploadIndices(short[] indices) {
        scrawlTune.setIndices(indices);
    }

    @Override
    public void setExtraCount(int extraCount) {
        // Always reserves one target more than requested; this takes effect on the next
        // setImageSize.
        this.extraTextureCount = extraCount + 1;
    }

    @Override
    protected void drawFboTexture(int scrawlIndex) {
        // 将原图、两张遮罩与涂抹层混合，绘制至0号fbo
        bindTarget(NO_TEXTURE);
        blendTune.setTextures(inputTexture, textures[FBO_SCRAWL], textures[FBO_BLUR], textures[scrawlIndex], quadVertices, flippedTexCoords);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TextureLoader.deleteTexture(secondMaskTextureId);
    }
}
