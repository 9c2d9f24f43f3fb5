package com.draderia.autoeditor.camera.view.fragment.behavior;

import com.android.component.mvp.fragment.IComponentBehavior;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.MTCamera;

/**
 * The interface Camera bottom behavior.
 */
public interface CameraBottomBehavior extends IComponentBehavior {

    /**
     * Gets current photo ratio.
     *
     * @return the current photo ratio
     */
    MTCamera.AspectRatio getCurrentPhotoRatio();

    /**
     * Sets current photo ratio.
     *
     * @param currentPhotoRatio the current photo ratio
     */
    void setCurrentPhotoRatio(MTCamera.AspectRatio currentPhotoRatio);

    /**
     * Change photo ratio ui.
     */
    void changePhotoRatioUI();

    /**
     * Take picture.
     */
    void takePicture();

    /**
     * On take picture finish.
     */
    void onTakePictureFinish();

    /**
     * Change to dark.
     */
    void changeToDark();

    /**
     * Change to light.
     */
    void changeToLight();

    /**
     * Gets result bitmap.
     *
     * @return the result bitmap
     */
    NativeBitmap getResultBitmap();
}
