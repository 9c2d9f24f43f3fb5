/*
 * Matte brush tuning group: a ChannelMixProgress child mixes textures from the FBO chain, and the
 * stroke opacity comes from either the brush size or the scrawl mode. drawFrame runs the base
 * draw, then queued draw tasks, then the show-mode draw, and drawFboTexture hands the mix its
 * three textures. setBrushSize and setScrawlMode both write the stroke opacity, so whichever is
 * called later wins.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import android.content.Context;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.tune.ChannelMixProgress;
import org.dallator.library.opengl.tune.ScrawlGroupBase;

public class MatteBrushView extends ScrawlGroupBase {
    private static final int FBO_COUNT = 5;
    private static final int CHANNEL_COUNT = 2;
    private static final int EXTRA_COUNT = 3;

    private static final int LEVEL_COUNT = 5;
    private static final float BRUSH_SIZE_SCALE = 0.06666667F;

    private ChannelMixProgress brushTune;
    private int brushSize;

    public MatteBrushView(Context context) {
        super(context, CHANNEL_COUNT, FBO_COUNT, 2);
        initBrushTune();
    }

    @Override
    protected void onDrawScrawl() {
        // Only the FBO at index 2 is cleared before a scrawl pass.
        clearFbos(new int[]{2});
    }

    protected void initBrushTune() {
        brushTune = new ChannelMixProgress(context);
        addChild(brushTune);
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.drawFrame(textureId, vertexBuffer, textureBuffer);
        runDrawTasks();
        drawByShowMode();
    }

    @Override
    public void setScrawlMode(AbsBaseScrawlGroup.ScrawlMode mode) {
        scrawlMode = mode;
        if (mode == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_MILD) {
            strokeFilter.setOpacity(0.033333335F);
        } else if (mode == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE) {
            // Severe strokes scale with size: a brush size of 5 gives 5 × 0.06666667 ≈ 0.333
            // opacity. Modes not listed here keep the opacity they already had.
            strokeFilter.setOpacity(brushSize * BRUSH_SIZE_SCALE);
        } else if (mode == AbsBaseScrawlGroup.ScrawlMode.ERASER) {
            strokeFilter.setOpacity(0.1F);
        }
    }

    public void updateSizeAsync(float progress) {
        brushTune.setProgress(progress);
        captureCurrentFbo();
    }

    @Override
    protected void drawFboTexture(int outputFbo) {
        bindTarget(0);
        int inputTex = inputTexture;
        int[] chain = textures;
        // outputFbo must be a valid index into textures; the mix gets the input texture, texture 1
        // and the output texture with the quad and flipped coordinates.
        brushTune.setTextures(inputTex, chain[1], chain[outputFbo], quadVertices, flippedTexCoords);
    }

    public void setBrushSize(int size) {
        brushSize = size;
        strokeFilter.setOpacity(brushSize * BRUSH_SIZE_SCALE);
    }
}
