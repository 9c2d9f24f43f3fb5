package org.dallator.library.camera.control.focus;

import org.dallator.library.camera.util.Logger;

class FaceLostTask implements Runnable{
    FocusManager target;

    @Override
    public void run() {
        // The stored area is cleared before metering, which is called with zero coordinates and
        // zero size.
        target.previewRect.setEmpty();
        if (Logger.isEnabled()) {
            Logger.d("MTCameraFocusManager", "Try to focus on face lost.");
        }
        target.startMetering(2, 0, 0, 0, 0);
    }
}
