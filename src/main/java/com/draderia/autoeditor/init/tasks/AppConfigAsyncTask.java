/*
 * Startup task, off the UI thread, that prepares the key-value store, stored config and device id,
 * picks an app-status path, and then raises the deferred-work flags for Mopub, segment model and
 * background resources. StartInitManager later reads or clears those flags.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.AppStatus;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.MmkvStore;

import org.dallator.library.application.BaseApplication;

public class AppConfigAsyncTask extends AbstractInitTask {

    private String name;

    public AppConfigAsyncTask(int priority, String name) {
        super(AppConfigAsyncTask.class.getName(), false);
        this.setExecutePriority(priority);
        this.name = name;
    }

    @Override
    protected void execute(Context context) {
        MmkvStore.init(context);
        AppConfig.checkOldBmVersion(BaseApplication.a());
        AppTools.ensureDeviceId();
        try {
            // An Exception from this step is logged, and the status handling and flag setting
            // below still run.
            lastStep(context);
        } catch (Exception e) {
            Logger.logException("AppConfigAsyncTask", e);
        }
        handleAppStatus(context);
        AppConfig.setNeedDelayInitMopub(context, true);
        AppConfig.setNeedDelayInitSegmentModel(context, true);
        AppConfig.setNeedDelayInitBackgroundResource(context, true);
    }

    private void handleAppStatus(Context context) {
        AppStatus appStatus = AppConfig.getAppStatus(context, false);
        if (appStatus == null) {
            return;
        }
        // Status 1 or 2 sets up the user agent now. Any other status defers WebView setup through
        // a flag, and a null status does neither.
        if (appStatus.getStatus() == 1
            || appStatus.getStatus() == 2) {
            AppTools.initUserAgent(context);
        } else {
            AppConfig.setNeedDelayInitWebview(context, true);
        }
    }

    private void lastStep(Context context) {
    }
}
