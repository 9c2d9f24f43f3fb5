/*
 * Holds the camera input and engine controller for a preview, and reacts to lifecycle calls from a
 * node server. The builder collects optional parts, and the constructor fills in any that are null
 * with default-built ones. PreviewViewManager reaches the render engine through getEngine.
 * Lifecycle dispatch enables the engine on the Bundle variant of onStart and releases the input
 * and the engine on onStop.
 */
package org.dallator.library.preview.lifecycle;

import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.callback.StatusListener;
import org.dallator.library.egl.engine.BaseEngineController;
import org.dallator.library.egl.engine.EngineSet;
import org.dallator.library.graphics.pipeline.output.FrameReceiver;
import org.dallator.library.preview.frame.FrameInfo;
import org.dallator.library.graphics.pipeline.stage.FrameStageChain;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.library.renderarch.arch.input.camerainput.CameraOutput;

public class CameraPresenter implements LifecycleListener {
    private CameraInput cameraInput;

    private BaseEngineController engine;

    private NodesServer nodesServer;

    private boolean stopped = false;

    //预览View-----
    private PreviewController view;

    private CameraPresenter(CameraPresenterBuilder builder) {
        new CameraOutput();
        StatusListener frameSource = builder.frameSource;

        // A null cameraInput from the builder falls back to one made by CameraInput.Builder with
        // no settings.
        this.cameraInput = builder.cameraInput != null ? builder.cameraInput : new CameraInput.Builder().build();
        // Auto-correct is requested only on API 19 (KITKAT) or later, and only when the builder
        // flag, true by default, is set.
        setAutoCorrect((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && builder.autoCorrect);
        this.engine = builder.engine != null ? builder.engine : new BaseEngineController.Builder().build();
        view.setBounds(new RectF(0.0F, 0.0F, 1.0F, 1.0F));
    }

    private void setAutoCorrect(boolean autoCorrect) {

    }

    /**
     * Returns the controller as its EngineSet view. PreviewViewManager calls getRenderEngine on it
     * in its constructor, so the presenter must be built first.
     */
    public EngineSet getEngine() {
        return engine;
    }

    public void addFrameListener(FrameReceiver listener) {

    }

    /**
     * Forwards the frame's width and height and ignores its rotation.
     */
    public void setFrameSize(FrameInfo frameInfo) {
        view.setSize(frameInfo.getWidth(), frameInfo.getHeight());
    }

    public void setStages(FrameStageChain.Image2DFrameStage... stages) {

    }

    public void removeFrameListener(FrameReceiver mRenderer) {

    }

    @Override
    public void onCreate(CameraHandle host) {

    }

    @Override
    public void onCreate(CameraHandle host, Bundle savedInstanceState) {

    }

    @Override
    public void setNodesServer(NodesServer server) {
        nodesServer = server;
    }

    @Override
    public void onStart(CameraHandle host) {

    }

    @Override
    public void onStart(CameraHandle host, Bundle savedInstanceState) {
        // LifecycleDispatcher calls this Bundle variant from its own onCreate, so with that
        // dispatcher the engine is enabled when the host is created.
        engine.setEnabled(true);
    }

    @Override
    public void onResume(CameraHandle host) {

    }

    @Override
    public void onResume(CameraHandle host, Bundle savedInstanceState) {

    }

    @Override
    public void onPause(CameraHandle host) {
        if (!stopped) {
            engine.setRenderCallback(null);
            view.stop();
        }
    }

    @Override
    public void onStop(CameraHandle host) {
        // The input is released before the engine. onStop is what LifecycleDispatcher sends when
        // the host is destroyed.
        if (cameraInput != null) {
            cameraInput.release();
        }
        engine.release();
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }


    /**
     * Any field may be left unset; build passes the builder to the private constructor, which
     * substitutes defaults for null parts.
     */
    public static final class CameraPresenterBuilder {
        private StatusListener frameSource;
        private CameraInput cameraInput;
        private BaseEngineController engine;
        /**
         * Auto-correct defaults to on; the constructor still gates it on the API level.
         */
        private boolean autoCorrect = true;

        public CameraPresenterBuilder setEngine(BaseEngineController engine) {
            this.engine = engine;
            return this;
        }

        public CameraPresenterBuilder setFrameSource(StatusListener source) {
            this.frameSource = source;
            return this;
        }

        public CameraPresenterBuilder setCameraInput(CameraInput input) {
            this.cameraInput = input;
            return this;
        }

        public CameraPresenterBuilder setAutoCorrect(boolean autoCorrect) {
            this.autoCorrect = autoCorrect;
            return this;
        }

        public CameraPresenter build() {
            return new CameraPresenter(this);
        }
    }
}
