/*
 * Puts a camera preview view into a host container and sends the touches on it to gesture nodes.
 * The camera arrives through onCameraAttached and the node list through setNodesServer, and both
 * are kept in fields for later use. On each onStart, attachPreviewView adds the view only if none
 * exists yet and a camera is attached, so the camera must be attached before a start for the
 * preview to appear. Each touch on the view first reaches every gesture node's onTouchEvent, then
 * a LayerEvent recognizer whose callbacks in Gestures fan out again through toGestureNodes.
 */
package org.dallator.library.camera.component.preview;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.Predicate;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.CameraAttachListener;
import org.dallator.library.camera.node.listener.GestureListener;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.camera.tree.ListenerNode;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.widget.layeredimageview.LayerEvent;

/**
 * Shows the camera preview: when the host starts, an MTSurfaceView is added to the container
 * view (found by id in the host) and handed to the camera as its preview view. Touches on the
 * preview go to the camera's gesture nodes (tap focus, pinch zoom, swipes).
 */
public class PreviewRender implements LifecycleListener, CameraAttachListener {
    /**
     * Looked up with CameraHandle.findViewById at each start; the view found must be a ViewGroup
     * or no preview is added.
     */
    private final int containerId;
    private final CameraInput cameraInput;
    private final boolean optionEnabled;
    /**
     * Null until setNodesServer is called, and while null toGestureNodes calls no node and returns
     * false.
     */
    private NodesServer nodesServer;
    private MTCamera camera;
    /**
     * Null until the first successful attach and never cleared afterwards; its non-null value is
     * what keeps later starts from adding a second view.
     */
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
        // A start that comes before onCameraAttached adds nothing, and because surfaceView stays
        // null the next onStart tries again.
        if (surfaceView != null || camera == null) {
            return;
        }
        View container = handle.findViewById(containerId);
        // instanceof is also false for null, so a missing id and a view that is not a ViewGroup
        // both leave the preview unadded and let a later start retry.
        if (!(container instanceof ViewGroup)) {
            return;
        }
        // Index 0 in addView puts the preview first among the container's children, so its
        // existing siblings draw over it, and MATCH_PARENT on both axes makes it fill the
        // container.
        surfaceView = new MTSurfaceView(container.getContext());
        ((ViewGroup) container).addView(surfaceView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        camera.setPreviewView(surfaceView);
        // Each added view gets one recognizer, and its callbacks land in Gestures.
        LayerEvent gestures = new LayerEvent(container.getContext(), new Gestures());
        surfaceView.setOnTouchListener((v, event) -> {
            // Each raw event goes to every node's onTouchEvent and that result is dropped; only
            // the recognizer's return value decides whether the view consumes the touch.
            toGestureNodes(g -> g.onTouchEvent(event));
            return gestures.onTouchEvent(event);
        });
    }

    /** Calls each gesture node; true when any of them handled it. */
    private boolean toGestureNodes(Predicate<GestureListener> call) {
        boolean handled = false;
        if (nodesServer != null) {
            // The list is read from nodesServer on every dispatch, so nodes registered after the
            // view was added still receive events, while nodes that are not GestureListener are
            // skipped.
            for (ListenerNode node : nodesServer.getListenerNodes()) {
                if (node instanceof GestureListener) {
                    // The non-short-circuit |= calls every gesture node even after one returns
                    // true; with two nodes returning true and then false, the result is true.
                    handled |= call.test((GestureListener) node);
                }
            }
        }
        return handled;
    }

    /**
     * The preview's gestures, as the gesture nodes take them: a pinch starts with onReset and
     * scales step by step; a confirmed single tap is a drag that stayed within the touch slop
     * (onDrag with fromSlop), where the focus node focuses.
     */
    private class Gestures implements LayerEvent.Listener {
        @Override
        public boolean onLayerStart(LayerEvent event) {
            // The lambda's true only fits Predicate, and onLayerStart returns true whether or not
            // any node exists.
            toGestureNodes(g -> { g.onReset(); return true; });
            return true;
        }

        @Override
        public boolean onLayerMove(LayerEvent event) {
            toGestureNodes(g -> { g.onScale(event.getScaleFactor()); return true; });
            return true;
        }

        /**
         * Layer updates reach no node; of the layer callbacks only start and move are forwarded.
         */
        @Override
        public void onLayerUpdate(LayerEvent event) {
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return toGestureNodes(g -> g.onDown(event));
        }

        @Override
        public void onShowPress(MotionEvent event) {
            // Here and in the other void callbacks, whatever the nodes return is discarded, since
            // nothing goes back to the recognizer.
            toGestureNodes(g -> { g.onShowPress(event); return false; });
        }

        @Override
        public boolean onTap(MotionEvent downEvent, MotionEvent upEvent) {
            return toGestureNodes(g -> g.onTap(downEvent, upEvent));
        }

        @Override
        public void onSingleTap(MotionEvent downEvent, MotionEvent upEvent) {
            // The up event is passed first and the down event second, with fromSlop set to true.
            toGestureNodes(g -> { g.onDrag(upEvent, downEvent, true); return false; });
        }

        @Override
        public boolean onDoubleTap(MotionEvent firstDownEvent, MotionEvent secondDownEvent, MotionEvent event) {
            return toGestureNodes(g -> g.onDoubleTap(firstDownEvent, secondDownEvent, event));
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // onLongPress on a node returns a boolean that this void callback drops.
            toGestureNodes(g -> g.onLongPress(event));
        }

        @Override
        public boolean onLongPressUp(MotionEvent event) {
            return toGestureNodes(g -> g.onLongPressUp(event));
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            return toGestureNodes(g -> g.onScroll(downEvent, moveEvent, distanceX, distanceY));
        }

        @Override
        public boolean onMajorScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            return toGestureNodes(g -> g.onMajorScroll(downEvent, moveEvent, distanceX, distanceY));
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            return toGestureNodes(g -> g.onFling(downEvent, upEvent, velocityX, velocityY));
        }

        @Override
        public boolean onFlingFromLeftToRight(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            return toGestureNodes(g -> g.onFlingFromLeftToRight(downEvent, upEvent, velocityX, velocityY));
        }

        @Override
        public boolean onFlingFromRightToLeft(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            return toGestureNodes(g -> g.onFlingFromRightToLeft(downEvent, upEvent, velocityX, velocityY));
        }

        @Override
        public boolean onFlingFromTopToBottom(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            return toGestureNodes(g -> g.onFlingFromTopToBottom(downEvent, upEvent, velocityX, velocityY));
        }

        @Override
        public boolean onFlingFromBottomToTop(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            return toGestureNodes(g -> g.onFlingFromBottomToTop(downEvent, upEvent, velocityX, velocityY));
        }

        @Override
        public boolean onMajorFingerDown(MotionEvent event) {
            return toGestureNodes(g -> g.onMajorFingerDown(event));
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent event) {
            return toGestureNodes(g -> g.onMajorFingerUp(event));
        }

        @Override
        public boolean onMinorFingerDown(MotionEvent event) {
            return toGestureNodes(g -> g.onMinorFingerDown(event));
        }

        @Override
        public boolean onMinorFingerUp(MotionEvent event) {
            return toGestureNodes(g -> g.onMinorFingerUp(event));
        }

        @Override
        public void onCancel(PointF downPoint, MotionEvent event) {
            // The down point and the cancelling event are passed on unchanged.
            toGestureNodes(g -> { g.onCancel(downPoint, event); return false; });
        }
    }

    @Override
    public void onCreate(CameraHandle handle) {
    }

    @Override
    public void onCreate(CameraHandle handle, Bundle bundle) {
    }

    @Override
    public void onStart(CameraHandle handle) {
        // Only the two onStart variants attach the view; the create, resume, pause and stop
        // callbacks do nothing here.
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
        // Only stores the camera; the preview view is added at the next onStart, not here.
        this.camera = camera;
    }

    @Override
    public void onCameraDetached(MTCamera camera) {
        // Clears only the camera reference; the view stays in the container and surfaceView stays
        // set.
        this.camera = null;
    }

    @Override
    public void onCameraPaused(MTCamera camera) {
    }

    @Override
    public void onCameraResumed(MTCamera camera) {
    }

    /**
     * Nodes are not read here but on each gesture dispatch, so replacing the server redirects
     * later touches.
     */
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
        /**
         * Stays true unless setOptionEnabled is called.
         */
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
