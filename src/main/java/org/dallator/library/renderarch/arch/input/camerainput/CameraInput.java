package org.dallator.library.renderarch.arch.input.camerainput;

import org.dallator.library.camera.node.Node;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.dallator.library.graphics.core.CameraRenderer;
import org.dallator.library.graphics.core.TextureRenderNode;

/**
 * Camera input of the render pipeline: the camera texture runs through the render steps on the
 * engine's threads. Added to the camera as a node.
 */
public class CameraInput implements Node {
    private final Config config;
    private final DefaultEngineImpl engine;
    private final CameraRenderer renderer = new CameraRenderer();
    private NodesServer nodesServer;
    /**
     * Largest scale applied to the preview frame before it is rendered (1 = full size).
     */
    private float maxResize = 1f;

    private CameraInput(Builder builder) {
        this.config = builder.config;
        this.engine = builder.engine;
    }

    public DefaultEngineImpl getEngine() {
        return engine;
    }

    public CameraRenderer getRenderer() {
        return renderer;
    }

    public void setRenderNodes(TextureRenderNode[] renderNodes) {
        renderer.setRenderNodes(renderNodes);
    }

    public void requestRender() {
        renderer.requestRender();
    }

    public void setMaxResize(float maxResize) {
        this.maxResize = maxResize;
    }

    public float getMaxResize() {
        return maxResize;
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    public static class Config {
        final boolean captureFromTexture;

        private Config(Builder builder) {
            this.captureFromTexture = builder.captureFromTexture;
        }

        public static class Builder {
            private boolean captureFromTexture;

            public Builder setCaptureFromTexture(boolean captureFromTexture) {
                this.captureFromTexture = captureFromTexture;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }

    public static class Builder {
        private Config config;
        private DefaultEngineImpl engine;

        public Builder setConfig(Config config) {
            this.config = config;
            return this;
        }

        public Builder setEngine(DefaultEngineImpl engine) {
            this.engine = engine;
            return this;
        }

        public CameraInput build() {
            return new CameraInput(this);
        }
    }
}
