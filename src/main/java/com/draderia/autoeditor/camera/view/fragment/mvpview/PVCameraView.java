/*
 * Extends CameraView with MTCamera callbacks: camera switch and open success, permission denial,
 * picture failure and JPEG capture, grid line margin and aspect ratio changes (with or without a
 * width and height), touch down and tap, and a flash mode query.
 */
package com.draderia.autoeditor.camera.view.fragment.mvpview;

import org.dallator.library.camera.MTCamera;

public interface PVCameraView extends CameraView {

    void afterSwitchCamera(String cameraId);

    void onCameraPermissionDeniedByUnknownSecurityPrograms();

    void onCameraOpenSuccess();

    void onTakePictureFailed(MTCamera camera, MTCamera.CameraInfo cameraInfo);

    void onJpegPictureTaken(MTCamera mTCamera, MTCamera.CameraInfo info, MTCamera.PictureInfo picture);

    void onGridLineMarginChange(int top, int height);

    void onHideFrontFlashView();

    void onAspectRatioChange(MTCamera.AspectRatio aspectRatio);

    void onAspectRatioChange(MTCamera.AspectRatio ratio, int width, int height);

    void onTouchDown();

    void onTouchTap();

    String getFlashMode();
}
