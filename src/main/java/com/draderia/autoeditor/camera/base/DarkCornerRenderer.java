/*
 * Effect that renders through a DarkCornerRender created in onLegacyStop and exposed to the
 * pipeline by createRenderNode as a DarkCornerNode. The enable flag drives both the node's
 * isEnabled and the renderer's own enabled switch. FilterRenderer sets the style through
 * applyDarkStyle after it parses a filter's config. Before onLegacyStop, the node passes the
 * destination texture through unchanged.
 */
package com.draderia.autoeditor.camera.base;

import android.content.Context;

import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.dallator.library.graphics.core.TextureRenderNode;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.render.DarkCornerRender;

public class DarkCornerRenderer extends BaseCameraRenderer {
    private final DarkCornerNode renderNode = new DarkCornerNode();
    private DarkCornerRender darkCornerRender;

    private DarkCornerRenderer(DarkCornerRenderer.Builder builder) {
        super(builder.context, builder.cameraInput, builder.pipeline, builder.enabled);
    }

    @Override
    public void setEnabled(boolean mirrored) {
        super.setEnabled(mirrored);
        // As in BlurRenderer, this posts without runOnRenderThread's readiness check and tests the
        // renderer on the render thread.
        pipeline.getPrimaryEngine().post(() -> {
            if (darkCornerRender != null) {
                darkCornerRender.setDarkCornerEnabled(mirrored);
            }
        });
    }

    /**
     * Ignored until onLegacyStop() has created the renderer; after that the style, including null, is applied
     * on the render thread.
     */
    void applyDarkStyle(String darkStyle) {
        // The style is not kept anywhere, so it is lost if FilterRenderer applies its filter
        // before this renderer's onLegacyStop, or while the engine is not ready.
        if (darkCornerRender != null) {
            runOnRenderThread(() -> darkCornerRender.setDarkStyle(darkStyle));
        }
    }

    @Override
    public TextureRenderNode createRenderNode() {
        return renderNode;
    }

    @Override
    public void onLegacyStop() {
        // Runs the base hook, which is empty, before the renderer is built.
        super.onLegacyStop();
        darkCornerRender = new DarkCornerRender();
        // The renderer is loaded and then given the current enable flag, both directly on the
        // calling thread.
        darkCornerRender.loadDarkCorner();
        darkCornerRender.setDarkCornerEnabled(isMirrored());
    }

    public class DarkCornerNode implements TextureRenderNode {
        @Override
        public String getName() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String getTag() {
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
        public int render(int srcTexture, int srcFrameBuffer, int dstTexture, int frameWidth, int
            frameHeight, int flipHorizontal) {
            // Passes the destination texture id through untouched until a renderer exists.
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
         * Defaults to false, unlike FilterBuilder, which starts enabled.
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

        public DarkCornerRenderer.Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DarkCornerRenderer build() {
            return new DarkCornerRenderer(this);
        }
    }
}
