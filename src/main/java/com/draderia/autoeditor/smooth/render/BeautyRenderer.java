/*
 * A ScrawlTuneGroup2 that owns a BlurFilter and a BeautyRenderGroup as children. Each render
 * queues a GL task that picks a source: the raw input, or the beauty chain's output after running
 * it. It then blurs that source in two passes into textures[1] and copies the source itself into
 * target 0. The useOriginal flag keeps later previews and scrawl drawing on the same source.
 * Construction queues an initial render of the raw input, which reports back through the callback.
 */
package com.draderia.autoeditor.smooth.render;

import android.content.Context;
import android.opengl.GLES20;

import com.draderia.autoeditor.facerender.EffectRender;
import com.draderia.autoeditor.facerender.RtEffectBeautyRender;

import org.dallator.library.opengl.tune.BlurFilter;
import org.dallator.library.opengl.tune.ScrawlTuneGroup2;
import org.dallator.library.opengl.tune.TextureTune;

public class BeautyRenderer extends ScrawlTuneGroup2 {

    private RenderCallback listener = null;
    private RtEffectBeautyRender filter = null;

    /**
     * This initializer runs after super(context), so the inherited context is already set.
     */
    private BlurFilter pipeline = new BlurFilter(context);

    private boolean useOriginal;

    private BeautyRenderGroup beautyGroup;

    public BeautyRenderer(Context context) {
        super(context);
        addChild(pipeline);

        beautyGroup = new BeautyRenderGroup(this.context);
        addChild(beautyGroup);
        renderInitial();
    }

    // blur == true draws the untouched input; otherwise the beauty group's output is used.
    private void render(boolean blur, boolean report) {
        // The flag is set at once, not inside the task, so preview and scrawl draws queued
        // afterwards already use the new source.
        useOriginal = blur;
        Runnable renderOp = () -> {
            if (!blur) {
                beautyGroup.drawFrame(inputTexture, quadVertices, flippedTexCoords);
            }
            bindTarget(0);

            // The vertical pass writes into target 0. The horizontal pass then reads that result
            // as its second texture and writes to framebuffers[1], so textures[1] holds the fully
            // blurred source.
            pipeline.setVerticalPass();
            if (blur) {
                pipeline.drawWithTextures(inputTexture, inputTexture, quadVertices, flippedTexCoords);
            } else {
                pipeline.drawWithTextures(beautyGroup.getOutputTexture(), beautyGroup.getOutputTexture(), quadVertices, flippedTexCoords);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
            pipeline.setHorizontalPass();

            if (blur) {
                pipeline.drawWithTextures(inputTexture, textures[0], quadVertices, flippedTexCoords);
            } else {
                pipeline.drawWithTextures(beautyGroup.getOutputTexture(), textures[0], quadVertices, flippedTexCoords);
            }

            // Target 0 is then overwritten with a plain copy of the source, leaving the source in
            // textures[0] and the blur in textures[1].
            bindTarget(0);
            TextureTune tune = textureTune;
            if (blur) {
                tune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
            } else {
                tune.drawWithFlag(beautyGroup.getOutputTexture(), quadVertices, flippedTexCoords, true);
            }
            captureCurrentFbo();
            // Only the constructor's render passes report as true; applyFrameLayout renders never
            // trigger the callback.
            if (report && listener != null) {
                listener.onRendered();
            }
        };

        queueInitTask(renderOp);
    }

    private void renderInitial() {
        render(true, true);
    }

    @Override
    public void drawOriginalPreview() {
        queueDrawTask(() -> {
            bindTarget(0);
            if (useOriginal) {
                textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
            } else {
                textureTune.drawWithFlag(beautyGroup.getOutputTexture(), quadVertices, flippedTexCoords, true);
            }
        });
    }

    @Override
    protected void getFrameHeightRatio() {
        // Draw tasks queued by drawOriginalPreview run before the show-mode drawing.
        runDrawTasks();
        drawByShowMode();
    }

    public void setProgramFactory(RenderCallback listener) {
        this.listener = listener;
    }

    public void queue(Runnable r) {
        queueInitTask(r);
    }

    public void setBeautyRenders(EffectRender... renders) {
        // This is queued on the same init queue as renders, so render passes queued after it use
        // the new chain.
        queueInitTask(() -> beautyGroup.setRenders(renders));
    }

    public void applyFrameLayout(boolean blur) {
        render(blur, false);
    }


    @Override
    protected void drawFboTexture(int index) {
        if (!isValidTarget(index))
            return;
        bindTarget(0);
        if (useOriginal) {
            // The scrawl filter gets the current source, the blurred textures[1], and the texture
            // at the requested target.
            scrawlFilter.setTextures(inputTexture, textures[1], textures[index], quadVertices, flippedTexCoords);
        } else {
            scrawlFilter.setTextures(beautyGroup.getOutputTexture(), textures[1], textures[index], quadVertices, flippedTexCoords);
        }
    }


    public interface RenderCallback {
        void onRendered();
    }


}
