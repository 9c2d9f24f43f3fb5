/*
 * Runs one-time SDK setup in a fixed order on the calling thread, except MTCore.loadResource,
 * which runs on a new thread so the caller does not wait for it.
 */
package com.draderia.autoeditor;

import com.draderia.autoeditor.appad.AdUtils;
import com.draderia.autoeditor.appad.SourceTracker;
import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.network.ApiConfig;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.util.AppUtils;

import org.dallator.core.MTCore;

public class AppInitializer {
    public static void initSdks() {
        SourceTracker.getInstance().fetchReferrer();
        ApiConfig.init();
        new AbTestConfig().init(CoreConfig.getInstance().getAppContext());
        AdUtils.showOfflineToast(CoreConfig.getInstance().getAppContext());
        new Thread(MTCore::loadResource).start();
        AppUtils.init();
    }
}
