/*
 * Starts GID updates from lifecycle and result callbacks. start() runs GidUpdater.update at once,
 * and stop() does nothing. onResult only acts when GID is enabled: it first moves old gid info
 * into storage, then runs the same update.
 */
package org.dallator.library.gid.gid;

import org.dallator.library.gid.base.GidConfig;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.gid.base.observer.Event;
import org.dallator.library.gid.base.observer.Lifecycle;
import org.dallator.library.gid.base.observer.StartListener;
import org.dallator.library.gid.base.storage.StorageKeys;

public class GidTrigger implements Lifecycle, StartListener {
    private static final String logTag = "GidTrigger";

    @Override
    public void start() {
        GidUpdater.update(GidConfig.getInstance());
    }

    @Override
    public void onResult(Event<String> event) {
        final GidConfig config = GidConfig.getInstance();
        if (config.isGidEnabled()) {
            // Old info found by GidMigration is stored under GID_INFO before the update, so the
            // update runs with the migrated value in storage.
            GidInfo gidInfo = GidMigration.loadOldGidInfo(config.getContext(), config.getAppKey());
            if (gidInfo != null) {
                String gid = gidInfo.getBinaryString();
                config.getStorage().put(StorageKeys.GID_INFO, gid);
                Logger.info(logTag, "Discover old gid, MigrateGidInfo:%s", gidInfo);
            }
            GidUpdater.update(GidConfig.getInstance());
        }
    }

    @Override
    public void stop() {

    }
}
