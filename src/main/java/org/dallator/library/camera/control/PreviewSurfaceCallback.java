/*
 * Supplies the camera with a preview surface. When resumed with a Bundle it creates a SurfaceView
 * and registers itself on that view's holder. When the camera layout is created it adds that view
 * to fill the layout. As the surface is created, changed or destroyed it hands the current holder,
 * or null, to the camera. The camera is stored only in onFlashModeChanged, and the view only in
 * the Bundle overload of onResume, so both calls must come before the layout and surface callbacks
 * that use them.
 */
package org.dallator.library.camera.control;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.MTCameraLayout;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.CaptureEventListener;
import org.dallator.library.camera.node.listener.LayoutListener;
import org.dallator.library.camera.node.listener.LifecycleListener;

/**
 * Callback for preview surface.
 */
public class PreviewSurfaceCallback implements SurfaceHolder.Callback,
        LifecycleListener,
        LayoutListener,
        CaptureEventListener {
    /**
     * Kept only so getNodesServer can return what setNodesServer stored.
     */
    private NodesServer nodesServer;
    private SurfaceView surfaceView;
    /**
     * Assigned only in onFlashModeChanged and read by all three surface callbacks, so that call
     * must arrive before the surface is created.
     */
    private MTCamera camera;

    @Override
    public void onCaptureStarted() {

    }

    @Override
    public void onCaptureFailed(String reason) {

    }

    @Override
    public void setFocusCallback(MTCamera.FocusArea callback) {

    }

    @Override
    public void onFocusAreaChanged(MTCamera.FocusArea old, MTCamera.FocusArea current) {

    }

    @Override
    public void getResult(MTCamera.CameraInfo result) {

    }

    @Override
    public void onFlashModeChanged(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        this.camera=camera;
    }

    @Override
    public void onLayoutCreated(MTCameraLayout helper) {
        // MATCH_PARENT in both directions makes the preview view fill the whole layout.
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        helper.addPreviewView(this.surfaceView, params);
    }

    @Override
    public void onLayoutChanged(MTCameraLayout helper, Rect oldPreviewRect, Rect newPreviewRect) {

    }

    @Override
    public void onCreate(CameraHandle handle) {

    }

    @Override
    public void onCreate(CameraHandle handle, Bundle savedInstanceState) {

    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer=nodesServer;
    }

    @Override
    public void onCaptureFinished() {

    }

    @Override
    public void onSaved(String filePath) {

    }

    @Override
    public void onStart(CameraHandle handle) {

    }

    @Override
    public void onStart(CameraHandle handle, Bundle savedInstanceState) {

    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onResume(CameraHandle handle) {

    }

    @Override
    public void onResume(CameraHandle handle, Bundle savedInstanceState) {
        // Only the Bundle overload builds the view. Each call makes a fresh view from the handle's
        // context and replaces the earlier reference, so onLayoutCreated adds whichever view was
        // made last.
        SurfaceView sv=new SurfaceView(handle.getContext());
        this.surfaceView=sv;
        SurfaceHolder sh=sv.getHolder();
        // Registering this object routes the new view's surface lifecycle to surfaceCreated,
        // surfaceChanged and surfaceDestroyed below.
        sh.addCallback(this);
    }

    @Override
    public void onAutoFocusEnd() {

    }

    @Override
    public void onPause(CameraHandle handle) {

    }

    @Override
    public void onZoomStart() {

    }

    @Override
    public void onStop(CameraHandle handle) {

    }

    @Override
    public void onZoomEnd() {

    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.camera.setSurfaceHolder(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder is passed again on a format or size change, so the camera is told about the
        // surface in its changed state.
        this.camera.setSurfaceHolder(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Null is passed because the surface behind the holder has been destroyed and must no
        // longer be handed to the camera as current.
        this.camera.setSurfaceHolder(null);
    }
}
