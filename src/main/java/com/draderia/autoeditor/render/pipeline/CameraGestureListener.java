/*
 * Forwards touch gestures from the zoom controller to the camera presenter. Touch-down and tap go
 * to the presenter's own handlers, and flings in either horizontal direction go to the presenter's
 * current camera behavior. Each override does its forwarding first and then returns the superclass
 * result, so ZoomController still decides what counts as handled.
 */
package com.draderia.autoeditor.render.pipeline;

import android.view.MotionEvent;

import com.draderia.autoeditor.camera.view.fragment.behavior.MainCameraBehavior;
import com.draderia.autoeditor.camera.presenter.PVCameraPresenter;
import com.draderia.library.common.util.Logger;

import org.dallator.library.camera.control.ZoomController;

public class CameraGestureListener extends ZoomController {

    /**
     * May be null when the caller passes null; every handler checks it and then only runs the
     * superclass logic.
     */
    private PVCameraPresenter presenter;

    public CameraGestureListener(PVCameraPresenter presenter, ZoomController.ZoomListener zoomListener, boolean allowFrontFacing) {
        super(zoomListener, allowFrontFacing);
        this.presenter = presenter;
    }

    /**
     * Shared by both fling directions. It fetches the behavior from the presenter on each fling
     * instead of caching it, and does nothing when either the presenter or the behavior is null.
     */
    private void handleFlingTouchEvent(MotionEvent start, MotionEvent end) {
        Logger.logDebug("PVCameraZoomer", "handleFlingTouchEvent...");
        if (this.presenter != null) {
            MainCameraBehavior cameraBehavior = this.presenter.getCameraBehavior();
            if (cameraBehavior != null) {
                cameraBehavior.handleFlingTouchEvent(start, end);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Logger.logDebug("PVCameraZoomer", "onDown...");
        if (this.presenter != null) {
            this.presenter.handleTouchDown(motionEvent);
        }
        // The return value comes only from ZoomController, so the presenter call cannot change
        // whether the gesture is consumed.
        return super.onDown(motionEvent);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        handleFlingTouchEvent(start, end);
        // The start and end events reach the behavior unchanged; velocities are used only by the
        // superclass.
        return super.onFlingFromLeftToRight(start, end, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        handleFlingTouchEvent(start, end);
        return super.onFlingFromRightToLeft(start, end, velocityX, velocityY);
    }

    @Override
    public boolean onTap(MotionEvent motionEvent, MotionEvent trueUp) {
        Logger.logDebug("PVCameraZoomer", "onTap...");
        if (this.presenter != null) {
            this.presenter.handleTouchTap(motionEvent);
        }
        return super.onTap(motionEvent, trueUp);
    }
}
