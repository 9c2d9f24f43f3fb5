/*
 * Implements GidSdk as a lazily created singleton that passes each call on to GidManager or
 * GidApi. Methods that need a GidManager instance fetch it on every call. When none exists yet,
 * they do nothing or return null.
 */
package org.dallator.library.gidsdk;

import android.app.Application;

import org.dallator.library.gid.base.GidManager;
import org.dallator.library.gid.base.info.GidInfo;
import org.dallator.library.gid.gid.GidApi;
import org.dallator.library.gidsdk.model.DeviceInfo;

public class GidSdkImpl implements GidSdk {

    private static GidSdkImpl instance;

    public static GidSdkImpl getInstance() {
        if (instance == null) {
            synchronized (GidSdkImpl.class) {
                if (instance == null) {
                    instance = new GidSdkImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public GidManager.Builder createConfig(Application application) {
        return new GidManager.Builder(application);
    }

    @Override
    public void shutdown() {
        GidManager gid = GidManager.getInstance();
        if (gid == null) {
            return;
        }
        gid.shutdown();
    }

    @Override
    public void setTag(String tag) {
        // Needs no GidManager instance, unlike shutdown, getDeviceInfo and registerService, which
        // return early or give null without one.
        GidApi.setTag(tag);
    }

    @Override
    public GidInfo.IdProvider getIdProvider() {
        return GidApi.getIdProvider();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        GidManager gid = GidManager.getInstance();
        // Returns null until a GidManager instance exists. Otherwise it builds a fresh snapshot of
        // the stored ids on each call.
        return gid != null ? new DeviceInfo(gid) : null;
    }

    @Override
    public void registerService() {
        GidManager gid = GidManager.getInstance();
        if (gid == null) {
            return;
        }
        GidApi.registerService(gid);
    }
}
