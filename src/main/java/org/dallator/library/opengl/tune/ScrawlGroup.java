/*
 * Scrawl group that composites the current layer with a ChannelMix child, mixing the input, target
 * 1 and the layer texture into target 0. The one-argument constructor uses 2 channels, 5 layers
 * and GPU level 2. In drawFrame, a nonzero maskTextureId runs the queued draw tasks and draws by
 * show mode; otherwise it goes to getFrameHeightRatio, which draws to the screen.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;

import java.nio.FloatBuffer;

public class ScrawlGroup extends ScrawlGroupBase {

    private static final int DEFAULT_CHANNELS = 2; //默认需要通道数
    private static final int DEFAULT_LEVELS = 5; //默认需要图层等级
    protected ChannelMix scrawlFilter;

    //默认DEFAULT_CHANNELS个通道，DEFAULT_LEVELS个图层，GPU等级为2
    public ScrawlGroup(Context context) {
        this(context, DEFAULT_CHANNELS, DEFAULT_LEVELS, 2);
    }

    /**
     * @param validChannelCount    需要的通道数目
     * @param maxSupportLayerCount 需要支持的图层数目
     * @param levelGpu             GPU等级
     */
    public ScrawlGroup(Context context, int validChannelCount, int maxSupportLayerCount, int levelGpu) {
        super(context, validChannelCount, maxSupportLayerCount, levelGpu);
        // Runs after super, so scrawlFilter is added as a child after strokeFilter.
        getFrameWidthRatio();
    }

    protected void getFrameWidthRatio() {
        scrawlFilter = new ChannelMix(context);
        addChild(scrawlFilter);
    }

    protected void getFrameHeightRatio() {
        drawToScreen();
    }

    @Override
    protected void onDrawScrawl() {
        // Passes only index 2 to clearFbos before the scrawl pass.
        clearFbos(new int[]{2});
    }

    @Override
    protected void drawFboTexture(int nLayerIndex) {
        bindTarget(0);
        // Target 0 is bound before the mix, so the ChannelMix result lands in target 0.
        scrawlFilter.setTextures(inputTexture, textures[1], textures[nLayerIndex], quadVertices, flippedTexCoords);
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.drawFrame(textureId, cubeBuffer, textureBuffer);
        if (maskTextureId != 0) {
            runDrawTasks();
            drawByShowMode();
        } else {
            getFrameHeightRatio();
        }
    }

}
