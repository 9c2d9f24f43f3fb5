/*
 * Declares the entry points for the gid SDK: building its configuration from an Application,
 * shutting it down, tagging, and reading device and id information.
 */
package org.dallator.library.gidsdk;

import android.app.Application;

import org.dallator.library.gid.base.GidManager;
import org.dallator.library.gid.base.info.GidInfo;
import org.dallator.library.gidsdk.model.DeviceInfo;

public interface GidSdk {
    GidManager.Builder createConfig(Application application);

    void shutdown();

    void setTag(String tag);

    GidInfo.IdProvider getIdProvider();

    DeviceInfo getDeviceInfo();

    void registerService();
}
