package org.dallator.library.camera.component.preview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.CameraAttachListener;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;

/**
 * Shows the camera preview: when the host starts, an MTSurfaceView is added to the container
 * view (found by id in the host) and handed to the camera as its preview view.
 */
public class PreviewRender implements LifecycleListener, CameraAttachListener {
    private final int containerId;
    private final CameraInput cameraInput;
    private final boolean optionEnabled;
    private NodesServer nodesServer;
    private MTCamera camera;
    private MTSurfaceView surfaceView;

    private PreviewRender(Builder builder) {
        this.containerId = builder.containerId;
        this.cameraInput = builder.cameraInput;
        this.optionEnabled = builder.optionEnabled;
    }

    public MTSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public CameraInput getCameraInput() {
        return cameraInput;
    }

    /**
     * Adds the preview view once; later starts find it in place.
     */
    private void attachPreviewView(CameraHandle handle) {
        if (surfaceView != null || camera == null) {
            return;
        }
        View container = handle.findViewById(containerId);
        if (!(container instanceof ViewGroup)) {
            return;
        }
        surfaceView = new MTSurfaceView(container.getContext());
        ((ViewGroup) container).addView(surfaceView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        camera.setPreviewView(surfaceView);
    }

    @Override
    public void onCreate(CameraHandle handle) {
    }

    @Override
    public void onCreate(CameraHandle handle, Bundle bundle) {
    }

    @Override
    public void onStart(CameraHandle handle) {
        attachPreviewView(handle);
    }

    @Override
    public void onStart(CameraHandle handle, Bundle bundle) {
        attachPreviewView(handle);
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
    public void onCameraAttached(MTCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onCameraDetached(MTCamera camera) {
        this.camera = null;
    }

    @Override
    public void onCameraPaused(MTCamera camera) {
    }

    @Override
    public void onCameraResumed(MTCamera camera) {
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    public static class Builder {
        private final int containerId;
        private final CameraInput cameraInput;
        private boolean optionEnabled = true;

        /**
         * host: the Fragment or Activity whose view holds the container.
         */
        public Builder(Object host, int containerId, CameraInput cameraInput) {
            this.containerId = containerId;
            this.cameraInput = cameraInput;
        }

        public Builder setOptionEnabled(boolean optionEnabled) {
            this.optionEnabled = optionEnabled;
            return this;
        }

        public PreviewRender build() {
            return new PreviewRender(this);
        }
    }
}
