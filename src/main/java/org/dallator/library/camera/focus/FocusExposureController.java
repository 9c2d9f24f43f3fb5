/*
 * Contract used by metering controllers to reach the camera: it writes focus areas, metering areas
 * and focus mode, starts and cancels focus, sets the exposure lock, and reports exposure results
 * through ExposureCallback.
 */
package org.dallator.library.camera.focus;

import java.util.List;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.basecamera.BaseCamera;

public interface FocusExposureController {

    void setCallback(ExposureCallback callback);
    void startFocus();

    BaseCamera.CameraCallbacks getCameraCallback();
    void setExposureLock(boolean lock);
    void cancelFocus();
    /**
     * Returns whether the write succeeded; BaseMeteringController notifies its listeners only when
     * it returns true.
     */
    boolean applyParameters(boolean updateFocusAreas, boolean hasFocusAreas, List<MTCamera.FocusArea> focusAreas, boolean updateMeteringAreas,
                                      List<MTCamera.FocusArea> meteringAreas, boolean updateFocusMode, String mode);

    interface ExposureCallback {
        void onExposureResult(boolean aeStable);
    }
}
