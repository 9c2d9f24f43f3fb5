/*
 * Renders the background fine-tune brush with OpenGL ES. Strokes uploaded as indices are added up
 * by BokehAlphaShader in FBO 1, then merged into the current FBO of fboStack.
 * BackgroundScrawAreaTune then blends that FBO's texture with the input texture onto target 0. A
 * body mask from setBodyMask is uploaded as a texture and drawn into the current FBO as the
 * starting mask. Public mask methods only queue their GL work with queueDrawTask, and that work
 * runs inside drawFrame through runDrawTasks before the show-mode drawing. readResultBitmap issues
 * GL calls directly and returns the current FBO's pixels at image size.
 */
package com.draderia.autoeditor.edit.tools.background.finetune;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.draderia.autoeditor.edit.tools.bokeh.BokehEraserTune;
import com.draderia.autoeditor.edit.tools.bokeh.smart.BokehShowScrawlAreaTune;
import com.draderia.autoeditor.edit.tools.bokeh.smart.BokehAlphaShader;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.StringRes;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.tune.TextureTune;
import org.dallator.library.opengl.utils.TextureLoader;

/**
 * 背景虚化精细调节组
 * <p>
 * 主要功能：
 * - 在背景区域绘制涂抹（SCRAWL_MILD 和 SCRAWL_SEVERE）
 * - 支持橡皮擦模式
 * - 控制蒙版显示
 */
public class BackgroundFineTuneGroup extends AbsBaseScrawlGroup {
    /**
     * Both constants go straight to the AbsBaseScrawlGroup constructor, PASS_COUNT as its second
     * argument and BUFFER_COUNT as its third.
     */
    private static final int BUFFER_COUNT = 5;
    private static final int PASS_COUNT = 2;
    /**
     * Holds the stroke indices set by uploadIndices and draws them into FBO 1 in isFrameInBounds,
     * at the opacity chosen by setScrawlMode.
     */
    protected BokehAlphaShader smartTune;
    // ========== 渐变模糊渲染器 ==========
    private final BokehEraserTune blurTune;
    // ========== 蒙版 ==========
    /**
     * 蒙版纹理
     */
    private int maskTexture = 0;
    // ========== TextureTune：用于将蒙版绘制到 FBO ==========
    private TextureTune textureTune3;
    // ========== ScrawlAreaFilter：用于叠加两张图 ==========
    private BackgroundScrawAreaTune areaTune;
    /**
     * Set the first time getFrameWidthRatio merges strokes, never reset in this class, and read
     * through isDirty.
     */
    private boolean dirty;
    /**
     * 蒙版是否被清除标志
     * <p>
     * true 表示未传入人体蒙版，需要 Toast 提示。
     */
    private boolean maskCleared;

    /**
     * The children are registered in this order; the area filter used by drawBlurArea is added
     * separately in initBlurRenderer.
     */
    public BackgroundFineTuneGroup(Context context) {
        super(context, PASS_COUNT, BUFFER_COUNT, 2);

        // 初始化涂抹处理器
        smartTune = new BokehAlphaShader(context);
        addChild(smartTune);

        // 初始化 ScrawlAreaFilter：用于叠加原图和模糊图
        areaTune = new BackgroundScrawAreaTune(context);
        addChild(areaTune);

        // 初始化渐变模糊渲染器
        blurTune = new BokehEraserTune(context);
        addChild(blurTune);

        // 初始化 TextureTune：用于将蒙版绘制到 FBO
        textureTune3 = new TextureTune(context);
        addChild(textureTune3);
    }

    /**
     * 初始化模糊渲染器
     * 使用 BokehShowScrawlAreaTune
     */
    @Override
    public void initBlurRenderer() {
        // Fills the parent's areaFilter, which drawBlurArea uses to blend textures[0] with
        // textures[1]; drawBlurArea returns early while it is still null.
        areaFilter = new BokehShowScrawlAreaTune(context);
        addChild(areaFilter);
    }


    /**
     * 读取指定帧缓冲的内容为 Bitmap
     *
     * @param fboIndex 帧缓冲对象 id
     * @return 读取到的 Bitmap
     */
    private Bitmap readFboBitmap(int fboIndex) {
        // 1. 确保所有 GPU 命令已完成
        GLES20.glFinish();

        // 2. 直接分配 DirectByteBuffer（无需显式释放）
        int size = imageWidth * imageHeight;
        // Four bytes per pixel for RGBA, so a 1000 x 800 image needs 3,200,000 bytes.
        java.nio.ByteBuffer pixelBuffer = java.nio.ByteBuffer.allocateDirect(size * 4); // RGBA
        pixelBuffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        pixelBuffer.rewind();
        pixelBuffer.position(0);

        // 3. 切换到指定帧缓冲
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIndex);

        // 4. 读取像素数据
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

        // 5. 创建 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);

        // 6. pixelBuffer 是 DirectByteBuffer，不需要显式释放
        pixelBuffer.position(0);

        return bitmap;
    }


    // ==================== 涂抹功能 ====================

    @Override
    protected void onDrawScrawl() {
        // 清除 buffer2
        clearFbos(2);
    }

    @Override
    protected void drawByShowMode() {
        // 非橡皮擦且显示涂抹时走涂抹层绘制，其余情况交给父类
        if (scrawlMode == ScrawlMode.ERASER || (showMode != ShowMode.SHOW_SCRAWL && showMode != ShowMode.SHOW_BLUR_AREA_AND_SCRAWL)) {
            super.drawByShowMode();
        } else {
            drawScrawlLayer();
        }
    }

    /**
     * 绘制未处理区域遮罩
     * <p>
     * 使用 areaFilter 合成 textures[0] 与 textures[1] 并显示
     */
    @Override
    protected void drawBlurArea() {
        if (areaFilter == null) {
            return;
        }
        // Only a target that isValidTarget accepts gets the blend; otherwise the first texture is
        // shown unchanged.
        int writeFboIndex = fboStack.getCurrentFboIndex();
        if (isValidTarget(writeFboIndex)) {
            // FBO 1 is bound and then unbound before blending, so areaFilter samples textures[1]
            // instead of writing into it.
            bindTarget(1);
            unbindFramebuffer();
            areaFilter.drawWithTextures(textures[0], textures[1], vertexCoords, textureCoords);
        } else {
            drawFirstTexture();
        }
    }

    @Override
    protected void drawBlurOrOriginal() {
        // Only SHOW_BLUR_AREA_AND_SCRAWL outside eraser mode shows the blended blur area; every
        // other combination shows the first texture.
        if (showMode != ShowMode.SHOW_BLUR_AREA_AND_SCRAWL || scrawlMode == ScrawlMode.ERASER) {
            drawFirstTexture();
        } else {
            drawBlurArea();
        }
    }

    /**
     * 绘制已处理区域遮罩
     * <p>
     * 当前 FBO 有效时先叠加涂抹笔迹，再按显示模式绘制
     */
    @Override
    protected void drawScrawlLayer() {
        int writeFboIndex = fboStack.getCurrentFboIndex();
        // Pending strokes are merged only when the current FBO is valid, but the display step
        // below runs either way.
        if (isValidTarget(writeFboIndex)) {
            isFrameInBounds();
        }

        drawBlurOrOriginal();
    }

    /**
     * 将涂抹笔迹叠加到 FBO 1；橡皮擦模式下再合成并显示
     */
    protected void isFrameInBounds() {
        // With no uploaded stroke there is nothing to add, and the eraser blend below is skipped
        // as well.
        if (!smartTune.hasIndices()) {
            return;
        }

        bindTarget(1);
        // 开启累积模式
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        // ONE, ONE adds each new stroke to what FBO 1 already holds, so overlapping strokes build
        // up; in an 8-bit target a texel of 0.6 plus 0.6 saturates at 1.0.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

        if (mainVertexBuffer != null && mainTexCoordBuffer != null) {
            // 绘制蒙版内容
            smartTune.drawFrame(coverTextureId, mainVertexBuffer, mainTexCoordBuffer);
            // The indices are dropped once drawn, so the next frame does not add the same stroke
            // again.
            smartTune.clearIndices();
        }

        // 关闭累积模式
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        if (scrawlMode == ScrawlMode.ERASER) {
            int writeFboIndex = fboStack.getCurrentFboIndex();
            if (isValidTarget(writeFboIndex)) {
                bindTarget(writeFboIndex);
                // This only hands the textures to blurTune; nothing is drawn by it here.
                blurTune.setMaskTextures(textures[writeFboIndex], textures[1], quadVertices, flippedTexCoords);
                // 显式绑定到屏幕
                bindTarget(0);
                // 使用 areaTune 混合原图和背景图
                areaTune.drawWithMasks(inputTexture, textures[writeFboIndex], quadVertices, flippedTexCoords);

            }
        }
    }

    // ==================== 蒙版相关方法 ====================

    /**
     * 在绘制线程中重新绘制蒙版层
     */
    public void getFrameHeightRatio() {
        // drawMaskLayer changes GL state, so it runs on the draw thread during the next drawFrame.
        queueDrawTask(this::drawMaskLayer);
    }

    /**
     * 将 FBO 1 中的涂抹结果叠加到当前 FBO，并在非橡皮擦模式下显示
     */
    public void getFrameWidthRatio() {
        if (!dirty) {
            dirty = true;
        }
        queueDrawTask(() -> {
            // 获取当前 FBO 索引
            int writeFboIndex = fboStack.getCurrentFboIndex();

            // Outside eraser mode the strokes accumulated in FBO 1 are added onto the current FBO
            // with ONE, ONE, so the mask only grows.
            if (scrawlMode != ScrawlMode.ERASER && isValidTarget(writeFboIndex)) {
                bindTarget(writeFboIndex);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                textureTune3.drawFrame(textures[1], quadVertices, flippedTexCoords);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO); // 还原 blend 模式
            }
            // FBO 1 is cleared in every mode, so strokes already merged are not added again on the
            // next call.
            clearFbos(1);
            if (scrawlMode == ScrawlMode.ERASER) {
                // Eraser mode stops here; its display comes from isFrameInBounds.
                return;
            }

            if (isValidTarget(writeFboIndex)) {
                // 显式绑定到屏幕
                bindTarget(0);
                // 使用 areaTune 混合原图和背景图
                areaTune.drawWithMasks(inputTexture, textures[writeFboIndex], quadVertices, flippedTexCoords);
            }
        });
    }

    /**
     * 重新绘制涂抹
     */
    protected void redrawScrawl() {
        // Queued tasks run first, so a mask or merge queued from another thread is already in the
        // FBOs when they are displayed.
        runDrawTasks();
        drawByShowMode();
    }

    /**
     * 蒙版是否被修改过
     *
     * @return true 表示用户已修改过蒙版
     */
    public boolean isDirty() {
        return dirty;
    }

    // ==================== OpenGL ES 绘制相关方法 ====================

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        super.drawFrame(textureId, vertexBuffer, texCoordBuffer);

        // maskTextureId is the parent's field, not maskTexture; both branches run the queued tasks
        // and then draw by show mode.
        if (maskTextureId != 0) {
            runDrawTasks();
            drawByShowMode();
        } else {
            redrawScrawl();
        }
    }

    @Override
    public void setScrawlMode(ScrawlMode scrawlMode) {
        super.setScrawlMode(scrawlMode);
        // Mild strokes draw at 2 / 60 ≈ 0.033 opacity, while severe strokes and the eraser draw at
        // 1; any other mode keeps the previous opacity.
        if (scrawlMode == ScrawlMode.SCRAWL_MILD) {
            float value = 2.0f;
            value /= 60.0f;
            smartTune.setOpacity(value);
        } else if (scrawlMode == ScrawlMode.SCRAWL_SEVERE || scrawlMode == ScrawlMode.ERASER) {
            smartTune.setOpacity(1f);
        }
    }

    // ==================== AbsBaseScrawlGroup 抽象方法实现 ====================

    @Override
    protected void drawOriginal() {
        // 背景虚化不需要显示原始纹理（空方法）
    }

    @Override
    protected void uploadIndices(short[] indices) {
        // The indices are kept until isFrameInBounds draws and clears them.
        smartTune.setIndices(indices);
    }

    @Override
    protected void drawFboTexture(int fboTextureIndex) {
        // Draws to target 0, blending the input texture with the chosen FBO texture through
        // areaTune.
        bindTarget(0);
        areaTune.drawWithMasks(inputTexture, textures[fboTextureIndex], quadVertices, flippedTexCoords);
    }

    // ==================== Toast 提示 ====================

    /**
     * 显示涂抹提示（仅在蒙版被清除时显示），并重新绘制显示内容
     *
     * @param context Context
     */
    public void showBrushHint(Context context) {
        // The toast appears on the calling thread right away; only the redraw is queued.
        if (maskCleared) {
            ToastUtils.showRes(context, StringRes.background_empty_mask_tip);
        }
        queueDrawTask(() -> {
            // With a body mask present only the plain input is drawn; with none, drawMaskLayer
            // shows the input blended with the current FBO.
            if (!maskCleared) {
                // 绘制输入纹理到屏幕
                bindTarget(0);
                textureTune3.drawFrame(inputTexture, quadVertices, flippedTexCoords);
            } else {
                // 绘制蒙版层
                drawMaskLayer();
            }
        });

    }


    // ==================== 结果读取方法 ====================

    /**
     * 读取蒙版结果
     *
     * @param output 预创建的用于输出的 NativeBitmap 对象
     * @return 写入结果后的 NativeBitmap，output 为 null 时返回 null
     */
    public NativeBitmap readResultBitmap(NativeBitmap output) {
        // 参数检查
        if (output == null) {
            // A null output returns null without reading any pixels.
            return null;
        }

        // 只能读取当前 FBO 的内容
        int writeFboIndex = fboStack.getCurrentFboIndex();
        if (isValidTarget(writeFboIndex)) {
            bindTarget(writeFboIndex);
            // Each int holds one pixel's four RGBA bytes as GL writes them, and the buffer is
            // sized in FBO pixels, not image pixels.
            IntBuffer pixelBuffer = IntBuffer.allocate(fboWidth * fboHeight);
            GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            unbindFramebuffer();
            // The FBO can differ in size from the image, so the result is scaled to imageWidth x
            // imageHeight; for example, a 540 x 720 FBO for a 1080 x 1440 image is doubled.
            output.setPixels(pixelBuffer.array(), fboWidth, fboHeight, 0);

            // 缩放到原图大小
            return output.scale(imageWidth, imageHeight);
        } else {
            // Without a valid current FBO, FBO 1 is cleared and then read at image size, so no
            // scaling step follows.
            clearFbos(1);
            bindTarget(1);
            IntBuffer pixelBuffer = IntBuffer.allocate(imageWidth * imageHeight);
            GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            unbindFramebuffer();
            output.setPixels(pixelBuffer.array(), imageWidth, imageHeight, 0);

            // 已经是原图大小，无需缩放
            return output;
        }


    }


    /**
     * 设置人体掩码
     * <p>
     * 在 queueDrawTask 中上传蒙版纹理并重新绘制蒙版层
     */
    public void setBodyMask(NativeBitmap bodyMask) {
        // Runs on the draw thread, where bodyMask is read, so bodyMask must stay usable until the
        // task runs.
        queueDrawTask(() -> {
            // Any unmerged strokes in FBO 1 are dropped before the new mask applies.
            clearFbos(1);
            if (bodyMask != null) {
                // The old texture is deleted before the new one loads, and the id returned by
                // deleteTexture is stored in between.
                maskTexture = TextureLoader.deleteTexture(this.maskTexture);
                maskTexture = TextureLoader.loadTexture(bodyMask.getImage(), true);
                maskCleared = false;

                drawMaskLayer();
            } else {
                // This flag makes showBrushHint show the empty-mask toast.
                maskCleared = true;
                TextureLoader.deleteTexture(this.maskTexture);
                maskTexture = 0;
                bindTarget(0);
                // Displays the input blended with the just-cleared FBO 1.
                areaTune.drawWithMasks(inputTexture, textures[1], quadVertices, flippedTexCoords);
            }
        });
    }


    /**
     * 绘制蒙版层
     * <p>
     * 将蒙版纹理绘制到当前 FBO，再用 areaTune 混合后显示到屏幕
     */
    private void drawMaskLayer() {
        // 获取当前 FBO 索引
        int writeFboIndex = fboStack.getCurrentFboIndex();
        // Nothing is drawn when the current FBO is invalid.
        if (isValidTarget(writeFboIndex)) {
            bindTarget(writeFboIndex);
            // When maskTexture is 0 the FBO keeps its contents and is only blended for display.
            if (maskTexture != 0) {
                textureTune3.drawFrame(maskTexture, quadVertices, flippedTexCoords);
            }
            // 显式绑定到屏幕
            bindTarget(0);
            // 使用 areaTune 混合原图和背景图
            areaTune.drawWithMasks(inputTexture, textures[writeFboIndex], quadVertices, flippedTexCoords);
        }
    }

}
