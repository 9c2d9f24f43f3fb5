/*
 * Declares the operations a beauty camera component exposes as a component behavior: focus blur,
 * filter and filter alpha, dark corner, camera, aspect ratio and flash switching, picture taking,
 * AR and beauty rendering of NativeBitmap images, and resumeManual and stopManual.
 */
package com.draderia.autoeditor.camera.view.fragment.behavior;

import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.android.component.mvp.fragment.IComponentBehavior;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.MTCamera;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public interface BeautyCameraBehavior extends IComponentBehavior {

    void onFocusBlurEnabledChanged(boolean isOn);

    void onFitlerChanged(FilterBean filterBean, int defepath);

    void onFilterAlphaChanged(int value);

    void onDarkCornerEnabledChanged(boolean newStatus);

    void onSwitchCamera();

    void onSwitchAspectRatio(MTCamera.AspectRatio aspectRatio);

    void onSwitchFlashMode(String newFlashMode);

    void onTakePicture(boolean isAddFilter, boolean isAddDefaultPic, String finishPicPaht);

    void enableARKernalRender();

    void render2Ar(NativeBitmap src, ArConfigModel arConfig);

    void setFilter(FilterBean mCurrentSelectedBean);

    boolean isCameraOpenRender();

    void beautyRender(NativeBitmap src, BeautyRenderCallback callback);

    void resumeManual();

    void stopManual();

    /**
     * Receives the outcome of beautyRender: the face result together with two NativeBitmap images,
     * one of them for face points.
     */
    interface BeautyRenderCallback {
        void onFaceResult(MTFaceResult result, NativeBitmap bitmap, NativeBitmap facePointBitmap);
    }
}
