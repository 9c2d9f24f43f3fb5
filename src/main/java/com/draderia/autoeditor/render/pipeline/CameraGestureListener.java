package com.draderia.autoeditor.render.pipeline;

import android.view.MotionEvent;

import com.draderia.autoeditor.camera.view.fragment.behavior.MainCameraBehavior;
import com.draderia.autoeditor.camera.presenter.PVCameraPresenter;
import com.draderia.library.common.util.Logger;

import org.dallator.library.camera.control.ZoomController;

/**
 * Tells the presenter about taps, downs and flings, then lets the base class handle the same
 * event.
 */
public class CameraGestureListener extends ZoomController {

    private PVCameraPresenter presenter;

    public CameraGestureListener(PVCameraPresenter presenter, ZoomController.ZoomListener zoomListener, boolean z) {
        super(zoomListener, z);
        this.presenter = presenter;
    }

    /**
     * Both fling directions share this path. Nothing happens when the presenter or its camera
     * behaviour is null.
     */
    private void handleFlingTouchEvent(MotionEvent motionEvent, MotionEvent motionEvent2) {
        Logger.logDebug("PVCameraZoomer", "handleFlingTouchEvent...");
        if (this.presenter != null) {
            MainCameraBehavior cameraBehavior = this.presenter.getCameraBehavior();
            if (cameraBehavior != null) {
                cameraBehavior.handleFlingTouchEvent(motionEvent, motionEvent2);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // The presenter is told first. The return value is always the base class's, so the
        // presenter never decides whether the event is consumed.
        Logger.logDebug("PVCameraZoomer", "onDown...");
        if (this.presenter != null) {
            this.presenter.handleTouchDown(motionEvent);
        }
        return super.onDown(motionEvent);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        handleFlingTouchEvent(motionEvent, motionEvent2);
        return super.onFlingFromLeftToRight(motionEvent, motionEvent2, f, f2);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        handleFlingTouchEvent(motionEvent, motionEvent2);
        return super.onFlingFromRightToLeft(motionEvent, motionEvent2, f, f2);
    }

    @Override
    public boolean onTap(MotionEvent motionEvent, MotionEvent motionEvent2) {
        Logger.logDebug("PVCameraZoomer", "onTap...");
        if (this.presenter != null) {
            this.presenter.handleTouchTap(motionEvent);
        }
        return super.onTap(motionEvent, motionEvent2);
    }
}
