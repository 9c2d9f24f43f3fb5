/*
 * Chooses a picture size for the camera's aspect mode, then a preview size matching that picture's
 * ratio, with 640x480 as the fallback for either.
 */
package com.draderia.autoeditor.camera;

import org.dallator.library.camera.MTCamera;

public class CameraSizeChooser {
    /**
     * 配置Preview与Picture尺寸
     */
    public static MTCamera.CameraResult choosePictureSize(MTCamera.CameraInfo camera) {
        boolean shouldDecreaseRatio;
        MTCamera.AspectRatio mode = camera.getAspectRatio();
        shouldDecreaseRatio = MTCamera.AspectRatios.fullScreen == mode;
        float thresholdRatio = shouldDecreaseRatio ? 1.7777778F : 1.3333334F;
        // 预览尺寸处理，不能直接选择出无法对应的尺寸
        float picRatio = thresholdRatio;
        // Full screen aims for 16:9 only when a preview near 16:9 exists; otherwise the picture
        // drops to 4:3 so the preview can match it. Example: if the best preview is the 640x480
        // fallback, its ratio of 1.333 is 0.44 away from 1.778, so picRatio becomes 4:3.
        if (shouldDecreaseRatio) {
            MTCamera.CameraDecision previewSize =
                CameraSizeUtils.pickPreviewSizeDefault(camera.getSupportedPreviewSizes(), thresholdRatio);
            if (previewSize != null
                && Math.abs(thresholdRatio - previewSize.width * 1f / previewSize.height) > 0.05f) {
                picRatio = 1.3333334F;
            }
        }

        MTCamera.CameraResult pictureSize =
            CameraSizeUtils.pickPictureSize(camera.getSupportedPictureSizes(), picRatio);

        return pictureSize == null ?  new MTCamera.CameraResult(640, 480) : pictureSize;
    }

    public static MTCamera.CameraDecision choosePreviewSize(MTCamera.CameraInfo camera, MTCamera.CameraResult pictureSize) {
        if(pictureSize == null) {
            return new MTCamera.CameraDecision(640,480);
        }

        float ratio = pictureSize.width * 1f / pictureSize.height;
        MTCamera.CameraDecision previewSize =
            CameraSizeUtils.pickPreviewSizeDefault(camera.getSupportedPreviewSizes(), ratio);
        return previewSize;

    }
}
