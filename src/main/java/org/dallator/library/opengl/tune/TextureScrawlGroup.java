/*
 * Scrawl group that composites the current layer with a ChannelMixProgress child, using a
 * lookup-mapping mask prepared in target 1. setMaskPath loads the lookup, queues the mask pass and
 * calls captureCurrentFbo; updateSizeAsync sets the mix progress and also calls captureCurrentFbo.
 * drawFrame always runs the queued tasks after the parent, then draws by show mode.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;

import java.nio.FloatBuffer;

public class TextureScrawlGroup extends ScrawlGroupBase {

    private static final int DEFAULT_CHANNELS = 2; //默认需要通道数
    private static final int DEFAULT_LEVELS = 5; //默认需要图层等级

    private LookupMappingFilter maskFilter; //蒙板
    private ChannelMixProgress alphaFilter; //透明度

    public TextureScrawlGroup(Context context) {
        super(context, DEFAULT_CHANNELS, DEFAULT_LEVELS, 2);
        maskFilter = new LookupMappingFilter(context);
        alphaFilter = new ChannelMixProgress(context);
        addChild(maskFilter);
        addChild(alphaFilter);
    }

    protected void getFrameHeightRatio() {
        // Runs on the next drawFrame's runDrawTasks, so target 1 holds the new mask before the
        // show-mode draw.
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                bindTarget(1);
                maskFilter.drawFrame(inputTexture, quadVertices, flippedTexCoords);
            }
        });
    }

    @Override
    protected void onDrawScrawl() {
        clearFbos(new int[]{2});
    }

    @Override
    protected void drawFboTexture(int nLayerIndex) {
        bindTarget(0); //合成新图
        // Reads textures[1], which the queued mask pass fills.
        alphaFilter.setTextures(inputTexture, textures[1], textures[nLayerIndex], quadVertices, flippedTexCoords);
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.drawFrame(textureId, cubeBuffer, textureBuffer);
        runDrawTasks();
        drawByShowMode();
    }

    public void setMaskPath(String maskPath) {
        maskFilter.loadLookup(maskPath);
        getFrameHeightRatio();
        captureCurrentFbo();
    }

    /**
     * The progress is read when the composite runs, so it shows on the next layer composite.
     */
    public void updateSizeAsync(float alpha) {
        alphaFilter.setProgress(alpha);
        captureCurrentFbo();
    }
}
