/*
 * Callbacks a camera node receives as the camera opens, fails, switches, changes aspect ratio,
 * previews, focuses and closes; errors arrive as strings.
 */
package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * States of the camera as the host sees them: open, switch, ratio, preview and focus.
 */
public interface CameraStateCallback extends ListenerNode {
    void onCameraOpenSuccess(MTCamera camera, MTCamera.CameraInfo cameraInfo);

    void onCameraOpenFailed(String error);

    void onCameraError(String error);

    void afterSwitchCamera();

    void onCameraInfoReady(MTCamera.CameraInfo cameraInfo);

    /**
     * Receives both the current and the target ratio before the change, while onAspectRatioChanged
     * gets only the resulting ratio.
     */
    void beforeAspectRatioChange(MTCamera.AspectRatio fromRatio, MTCamera.AspectRatio toRatio);

    void onAspectRatioChanged(MTCamera.AspectRatio aspectRatio);

    void onCameraReleased();

    void onPreviewStarted();

    void onPreviewStopped();

    void onStartFocus();

    void onFocusSuccess();

    void onFocusFailed();

    void onTakePictureClicked();

    void onCameraClosed();
}
