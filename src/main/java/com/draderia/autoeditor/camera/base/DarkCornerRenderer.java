package com.draderia.autoeditor.camera.base;

import android.content.Context;

/**
 * Effect that applies the dark style string taken from the current filter's data.
 */
public class DarkCornerRenderer extends BaseCameraRenderer {
    private final DarkCornerNode renderNode = new DarkCornerNode();
    private org.dallator.render.a_2 darkCornerRender;

    private DarkCornerRenderer(DarkCornerRenderer.Builder builder) {
        super(builder.context, builder.cameraInput, builder.pipeline, builder.enabled);
    }

    @Override
    public void setMirrored(boolean mirrored) {
        super.setMirrored(mirrored);
        pipeline.e().b(() -> {
            if (darkCornerRender != null) {
                darkCornerRender.a(mirrored);
            }
        });
    }

    /**
     * Ignored until o() has created the renderer; after that the style, including null, is applied
     * on the render thread.
     */
    void applyDarkStyle(String darkStyle) {
        if (darkCornerRender != null) {
            runOnRenderThread(() -> darkCornerRender.a(darkStyle));
        }
    }

    @Override
    public org.dallator.library.g.a.m.c_2.b_2 createRenderNode() {
        return renderNode;
    }

    @Override
    public void o() {
        super.o();
        // After setup, the current mirrored flag is applied so a value set before creation isn't
        // lost.
        darkCornerRender = new org.dallator.render.a_2();
        darkCornerRender.a();
        darkCornerRender.a(isMirrored());
    }

    public class DarkCornerNode implements org.dallator.library.g.a.m.c_2.b_2 {
        @Override
        public String a() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String b() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String toString() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public boolean isEnabled() {
            return isMirrored();
        }

        @Override
        public int a(int srcTexture, int srcFrameBuffer, int dstTexture, int frameWidth, int
            frameHeight, int flipHorizontal) {
            // Until the renderer exists, the destination texture is returned untouched.
            if (darkCornerRender == null) {
                return dstTexture;
            } else {
                return darkCornerRender.renderToTexture(srcTexture, dstTexture, srcFrameBuffer,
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

        public DarkCornerRenderer.Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DarkCornerRenderer build() {
            return new DarkCornerRenderer(this);
        }
    }
}
