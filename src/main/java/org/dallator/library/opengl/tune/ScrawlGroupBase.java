/*
 * Adds a stroke-mask filter and draws stroke geometry into the current layer before the subclass's
 * drawFboTexture composites that layer. Strokes use additive blending, or reverse subtraction in
 * eraser mode, and the indices are cleared after they are drawn, so each uploaded batch is drawn
 * once. setScrawlMode also sets the stroke opacity for each mode.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

public abstract class ScrawlGroupBase extends AbsBaseScrawlGroup {

    protected ScrawlMaskTune strokeFilter; //笔刷

    /**
     * @param validChannelCount 需要的通道数目
     * @param maxLayerCount        需要支持的图层数目
     * @param levelGpu            GPU等级
     */
    public ScrawlGroupBase(Context context, int validChannelCount, int maxLayerCount, int levelGpu) {
        super(context, validChannelCount, maxLayerCount, levelGpu);
        strokeFilter = new ScrawlMaskTune(context);
        addChild(strokeFilter);
    }

    // 当前图层绘制
    @Override
    protected void drawScrawlLayer() {
        // 绘制当前图层
        int currLayerIndex = fboStack.getCurrentFboIndex();
        // Order: bind the layer as the target, draw the stroke into it, then composite.
        // drawBlurOrOriginal runs even when the layer index is invalid.
        if (isValidTarget(currLayerIndex)) { //图层有效
            bindTarget(currLayerIndex); //先绑定图层
            isFrameInBounds(); //再绘制笔刷轨迹
            drawFboTexture(currLayerIndex); //渲染图层
        }
        drawBlurOrOriginal();
    }

    /**
     * 将笔刷索引传给 strokeFilter
     */
    @Override
    protected void uploadIndices(short[] indices) {
        strokeFilter.setIndices(indices);
    }

    //根据笔刷轨迹渲染图层
    protected void isFrameInBounds() {
        // Without indices, the blend state is left untouched.
        if (!strokeFilter.hasIndices()) { //无法获取轨迹
            return;
        }
        if (scrawlMode == ScrawlMode.ERASER) {
            // With ONE/ONE factors, ADD gives layer + stroke and REVERSE_SUBTRACT gives layer −
            // stroke: a layer value of 0.30 and a stroke of 0.10 become 0.40 when drawing and 0.20
            // when erasing.
            GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        } else {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
        // 读取的图层信息会与当前的信息直接相加
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        // 读取笔刷蒙版信息
        if (mainVertexBuffer != null && mainTexCoordBuffer != null) {
            strokeFilter.drawFrame(coverTextureId, mainVertexBuffer, mainTexCoordBuffer);
            strokeFilter.clearIndices();
        }
        // 消除本对象的作用
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
    }

    //外界设置渲染场景
    @Override
    public void setScrawlMode(ScrawlMode mode) {
        super.setScrawlMode(mode);
        if (mode == ScrawlMode.SCRAWL_MILD) {
            // Mild uses 0.10/3 and severe 0.20/3, about 0.067; eraser uses 0.10, and any other
            // mode keeps the previous opacity.
            strokeFilter.setOpacity(0.10f / 3);
        } else if (mode == ScrawlMode.SCRAWL_SEVERE) {
            strokeFilter.setOpacity(0.20f / 3);
        } else if (mode == ScrawlMode.ERASER) {
            strokeFilter.setOpacity(0.10f);
        }
    }

}
