/*
 * Declares what the main camera component exposes: the open-camera animation, a zoomer fed current
 * and maximum zoom, showing and hiding the filter fragment and its pop-up window, filter state
 * queries, grid line margins, picture taking and handling a fling between two MotionEvents.
 */
package com.draderia.autoeditor.camera.view.fragment.behavior;

import android.view.MotionEvent;

import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.android.component.mvp.fragment.IComponentBehavior;

public interface MainCameraBehavior extends IComponentBehavior {

    void startOpenCameraAnimation();

    void setCameraZoomer(float curZoom, float maxZoom);

    boolean hideFilterMaybe();

    void hideCameraZoomer();

    boolean isInCameraAnim();

    boolean isFilterFragmentShow();

    boolean isFilterSaveIntercepted();

    void showOrHideCameraSettingWindow();

    void setGridLineMargin(int top, int height);

    void removeFilterMorePopWindow();

    void showFilterFragment();

    void hideFilterFragment();

    void takePicture();

    void showFilterMorePopWindow();

    boolean isFilterLocked();

    boolean isFilterFragmentAnim();

    FilterBean getCurrentFlterBean();

    void handleFlingTouchEvent(MotionEvent landingEvent, MotionEvent takeoffEvent);
}
