package org.dallator.library.renderarch.arch.input.camerainput;

import android.os.Bundle;

import java.util.ArrayList;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.DataListener;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.dallator.library.graphics.core.CameraRenderer;
import org.dallator.library.graphics.core.TextureRenderNode;

/**
 * Camera input of the render pipeline: the camera texture runs through the render steps on the
 * engine's threads. Added to the camera as a node; when the camera is created it sets up the GL
 * state of the camera's render nodes on the engine's thread.
 */
public class CameraInput implements LifecycleListener {
    private static final String TAG = "CameraInput";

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

    /**
     * Runs DataListener.onLegacyStop (GL set-up) of every node the camera has, on the engine's
     * primary thread, after the EGL context made there. A node that fails is logged and the
     * others still get their GL state.
     */
    private void prepareRenderNodes() {
        if (engine == null || nodesServer == null) {
            return;
        }
        final ArrayList<ListenerNode> nodes = new ArrayList<>(nodesServer.getListenerNodes());
        engine.getPrimaryEngine().post(() -> {
            for (ListenerNode node : nodes) {
                if (node instanceof DataListener) {
                    try {
                        ((DataListener) node).onLegacyStop();
                    } catch (RuntimeException e) {
                        Logger.e(TAG, "GL set-up of " + node + " failed", e);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(CameraHandle handle) {
        prepareRenderNodes();
    }

    @Override
    public void onCreate(CameraHandle handle, Bundle bundle) {
        prepareRenderNodes();
    }

    @Override
    public void onStart(CameraHandle handle) {
    }

    @Override
    public void onStart(CameraHandle handle, Bundle bundle) {
    }

    @Override
    public void onResume(CameraHandle handle) {
    }

    @Override
    public void onResume(CameraHandle handle, Bundle bundle) {
    }

    @Override
    public void onPause(CameraHandle handle) {
    }

    @Override
    public void onStop(CameraHandle handle) {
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
