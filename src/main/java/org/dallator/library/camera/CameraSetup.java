package org.dallator.library.camera;

import android.app.Application;

import org.dallator.library.camera.initializer.context.ContextHolder;
import org.dallator.library.camera.util2.DeviceUtils;

/**
 * Process-wide setup the camera classes rely on: the application context for the screen-size and detector helpers.
 */
public class CameraSetup {

    public static synchronized void init(Application application) {
        DeviceUtils.setApplication(application);
        if (ContextHolder.getInstance().getContext() == null) {
            ContextHolder.getInstance().setContext(application);
        }
    }
}
