/*
 * Static entry points that read identifiers through the running GidManager and start collecting
 * the MSA ids. The reads return null when no manager has been built or it has been shut down.
 */
package org.dallator.library.gid.gid;

import org.dallator.library.gid.base.GidManager;
import org.dallator.library.gid.base.info.GidInfo;
import org.dallator.library.gid.base.mdid.MdidTrigger;
import org.dallator.library.gid.base.observer.Event;
import org.dallator.library.gid.base.storage.StorageKeys;
import org.dallator.library.gid.base.store.InfoKeys;

/**
 * Static entry points of the GID service.
 */
public class GidApi {

    private static volatile String tag;

    private static final GidInfo.IdProvider idProvider = new GidInfo.IdProvider() {
        @Override
        public String getId() {
            // Looked up on each call, so the provider follows a manager built or shut down after
            // it was handed out.
            GidManager gid = GidManager.getInstance();
            return gid != null ? gid.getStorage().get(StorageKeys.GID_INFO) : null;
        }
    };

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static GidInfo.IdProvider getIdProvider() {
        return idProvider;
    }

    public static String getAdsId() {
        GidManager gid = GidManager.getInstance();
        return gid != null ? gid.getInfoStore().get(InfoKeys.ADS_ID) : null;
    }

    /**
     * Starts collecting the device identifiers (MSA ids) for the running SDK.
     */
    public static void registerService(GidManager gid) {
        // The event carries the tag last given to setTag, or null if none was set.
        new MdidTrigger().onResult(new Event<>(tag));
    }
}
