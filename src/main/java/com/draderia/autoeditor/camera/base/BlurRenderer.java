package com.draderia.autoeditor.camera.base;

import android.content.Context;

import com.draderia.autoeditor.camera.FaceDataConverter;

import org.dallator.core.filtergl.facedata.MTFilterFaceDataJNI;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.render.MTBlurAlongRender;

/**
 * Blur effect fed by face results. The native renderer exists only after o() runs, so every path
 * checks it for null first.
 */
public class BlurRenderer extends BaseCameraRenderer {
    private final BlurNode renderNode = new BlurNode();
    private MTFilterFaceDataJNI faceData = new MTFilterFaceDataJNI();
    private MTBlurAlongRender blurRender;

    private BlurRenderer(BlurRenderer.Builder builder) {
        super(builder.context, builder.cameraInput, builder.pipeline, builder.enabled);
    }

    @Override
    public void a(org.dallator.library.renderarch.arch.data.b.d_2 response) {
    }

    /**
     * The result is copied into the reusable faceData object before being handed to the renderer.
     * Results that arrive before o() are dropped.
     */
    @Override
    public void a(MTFaceResult faceResult) {
        super.a(faceResult);
        if (blurRender != null) {
            FaceDataConverter.pushFaceResultToJni(faceResult, faceData);
            blurRender.setFaceData(faceData);
        }
    }

    @Override
    public void setMirrored(boolean mirrored) {
        super.setMirrored(mirrored);
        // The base flag changes at once, but the renderer is updated from the pipeline's queue.
        pipeline.e().b(() -> {
            if (blurRender != null) {
                blurRender.a(mirrored);
            }
        });
    }

    @Override
    public org.dallator.library.g.a.m.c_2.b_2 createRenderNode() {
        return renderNode;
    }

    @Override
    public void o() {
        // After setup, the current mirrored flag is applied so a value set before creation isn't
        // lost.
        blurRender = new MTBlurAlongRender();
        blurRender.a();
        blurRender.a(isMirrored());
    }

    @Override
    public boolean w() {
        return mirrored;
    }

    public class BlurNode implements org.dallator.library.g.a.m.c_2.b_2 {
        @Override
        public String a() {
            return "MTBlurRenderer";
        }

        @Override
        public String b() {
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
        public int a(int srcTexture, int srcFrameBuffer, int dstTexture, int frameWidth, int
            frameHeight, int flipHorizontal) {
            // Until the renderer exists, the destination texture is returned untouched.
            if (blurRender == null) {
                return dstTexture;
            } else {
                return blurRender.renderToTexture(srcTexture, dstTexture, srcFrameBuffer,
                    frameWidth, frameHeight, flipHorizontal);
            }
        }
    }

    public static class Builder {
        /**
         * False by default; it becomes the initial mirrored flag in the base.
         */
        private boolean enabled = false;
        private Context context;
        private org.dallator.library.renderarch.arch.input.camerainput.e_2 cameraInput;
        private org.dallator.library.g.a.n.a_2 pipeline;

        public Builder(Context context, org.dallator.library.renderarch.arch.input.camerainput.e_2 cameraInput, org.dallator.library.g.a.n.a_2 pipeline) {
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
