/*
 * Blur effect built through its Builder; createRenderNode hands the pipeline a BlurNode that draws
 * through the native blur renderer once onLegacyStop has made one. Face results are copied into
 * one reused face data object and passed on to that renderer. The enable flag drives both the
 * node's isEnabled and the renderer's alpha switch. Until the renderer exists, the node passes the
 * destination texture through and enable changes only update the flag.
 */
package com.draderia.autoeditor.camera.base;

import android.content.Context;

import com.draderia.autoeditor.camera.FaceDataConverter;

import org.dallator.core.filtergl.facedata.MTFilterFaceDataJNI;
import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.dallator.library.graphics.core.TextureRenderNode;
import org.dallator.library.renderarch.arch.data.frame.RenderFrame;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.render.MTBlurAlongRender;

/**
 * Blur effect fed by face results. The native renderer exists only after onLegacyStop() runs, so every path
 * checks it for null first.
 */
public class BlurRenderer extends BaseCameraRenderer {
    private final BlurNode renderNode = new BlurNode();
    /**
     * The same instance is refilled for every face result, so the renderer always receives this
     * one object.
     */
    private MTFilterFaceDataJNI faceData = new MTFilterFaceDataJNI();
    private MTBlurAlongRender blurRender;

    /**
     * The Builder's enabled value becomes the starting enable flag; it is false unless setEnabled
     * was called on the Builder.
     */
    private BlurRenderer(BlurRenderer.Builder builder) {
        super(builder.context, builder.cameraInput, builder.pipeline, builder.enabled);
    }

    @Override
    public void onRenderFrame(RenderFrame response) {
    }

    /**
     * The result is copied into the reusable faceData object before being handed to the renderer.
     * Results that arrive before onLegacyStop() are dropped.
     */
    @Override
    public void onFaceResult(MTFaceResult faceResult) {
        super.onFaceResult(faceResult);
        if (blurRender != null) {
            FaceDataConverter.pushFaceResultToJni(faceResult, faceData);
            blurRender.setFaceData(faceData);
        }
    }

    @Override
    public void setEnabled(boolean mirrored) {
        super.setEnabled(mirrored);
        // Posted straight to the primary engine, with no readiness check; the null test runs on
        // the render thread, so a renderer created in between still gets the new value.
        pipeline.getPrimaryEngine().post(() -> {
            if (blurRender != null) {
                blurRender.setAlphaEnabled(mirrored);
            }
        });
    }

    @Override
    public TextureRenderNode createRenderNode() {
        return renderNode;
    }

    @Override
    public void onLegacyStop() {
        // Each call replaces any earlier renderer with a new one, resets its blur and gives it the
        // current enable flag.
        blurRender = new MTBlurAlongRender();
        blurRender.resetBlur();
        blurRender.setAlphaEnabled(isMirrored());
    }

    @Override
    public boolean hasFaces() {
        // Reports the enable flag rather than the attached flag that the base class returns.
        return mirrored;
    }

    public class BlurNode implements TextureRenderNode {
        @Override
        public String getName() {
            return "MTBlurRenderer";
        }

        @Override
        public String getTag() {
            return "MTBlurRenderer";
        }

        @Override
        public String toString() {
            return "MTBlurRenderer";
        }

        @Override
        public boolean isEnabled() {
            return isMirrored();
        }

        @Override
        public int render(int srcTexture, int srcFrameBuffer, int dstTexture, int frameWidth, int
            frameHeight, int flipHorizontal) {
            // Without a renderer, the destination texture id is returned unchanged and nothing is
            // drawn.
            if (blurRender == null) {
                return dstTexture;
            } else {
                // The native call takes the destination texture before the source frame buffer,
                // the reverse of this method's parameter order.
                return blurRender.renderToTexture(srcTexture, dstTexture, srcFrameBuffer,
                    frameWidth, frameHeight, flipHorizontal);
            }
        }
    }

    public static class Builder {
        /**
         * Defaults to false, so a renderer built without setEnabled(true) starts disabled.
         */
        private boolean enabled = false;
        private Context context;
        private CameraInput cameraInput;
        private DefaultEngineImpl pipeline;

        public Builder(Context context, CameraInput cameraInput, DefaultEngineImpl pipeline) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.pipeline = pipeline;
        }

        public BlurRenderer.Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BlurRenderer build() {
            return new BlurRenderer(this);
        }
    }
}
