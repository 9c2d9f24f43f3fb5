/*
 * Startup task, off the UI thread, that brings up the native effect, image, camera and filter
 * libraries in a fixed order and then starts a location lookup on the main thread. Only the
 * MtSecret and Skia image-loader step is wrapped in a catch, so a Throwable there is logged and
 * the remaining steps still run. A location result is written into AppConfig: the area fields only
 * on the first success, the country code on every success.
 */
package com.draderia.autoeditor.init.tasks;

import android.content.Context;
import android.util.Log;

import com.draderia.autoeditor.camera.CameraStrategy;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.init.FilterLoaderManager;
import com.draderia.autoeditor.init.MTRtEffectManager;
import com.draderia.autoeditor.network.AuthRequest;
import com.draderia.library.common.util.Logger;

import org.dallator.core.MteApplication;
import org.dallator.core.imageloader.MteSkiaImageLoader;
import org.dallator.countrylocation.Localizer;
import org.dallator.countrylocation.LocationBean;
import org.dallator.countrylocation.LocationParameter;
import org.dallator.countrylocation.LocalizerCallback;
import org.dallator.countrylocation.LocalizerChain;
import org.dallator.library.application.BaseApplication;
import org.dallator.secret.MtSecret;

public class MTSDKInitTask extends DelayedInitTask {
    public MTSDKInitTask(int priority) {
        super(MTSDKInitTask.class.getName(), false);
        this.setExecutePriority(priority);
    }

    @Override
    protected void execute(Context context) {

        placeholderStep(context);
        MTRtEffectManager.initEffectLibrary();
        AppConfig.checkGl3Support(context);
        MteApplication.getInstance().init(BaseApplication.a());
        AppTools.initNative(BaseApplication.a());
        try {
            MtSecret.a(context);
            new MteSkiaImageLoader().init(context);
        } catch (Throwable error) {
            Log.e("MTSDKInitTask", String.valueOf(error.getMessage()), error);
        }
        CameraStrategy.initStrategy();
        FilterLoaderManager.loadFilterLibrary(context);
        FilterManager.instance.fixOldDownloadFilterConfig();
        // Posted to the main thread, so execute returns without waiting for a location result.
        SingleThreadUtil.runOnMainThread(() -> initLocation(context));
    }

    private void placeholderStep(Context context) {
    }

    private void initLocation(Context context) {
        Localizer.Type rSim = Localizer.Type.SIM;
        Localizer.Type rZone = Localizer.Type.TIMEZONE;
        LocationParameter parameter = new LocationParameter();
        parameter.setTimeout(5000);
        // Location sources are passed in the order SIM, then TIMEZONE.
        LocalizerChain localizer = new LocalizerChain(context, parameter, new Localizer.Type[]{rSim, rZone});
        localizer.setCallback(new LocalizerCallback() {
            @Override
            public void onSuccessed(Localizer.Type type, String source, LocationBean bean) {
                // The area fields are written only until the user area is marked initialized.
                if (!AppConfig.isUserAreaInit(context)) {
                    // The match ignores case, so "asia" or "ASIA" gives true and "Europe" gives
                    // false.
                    AppConfig.setUserFromAsia(context, bean.getContinent_en().equalsIgnoreCase("Asia"));
                    AppConfig.setUserAreaInit(context, true);
                    AppConfig.setOpenAppLocation(context, bean.getCountry_en());
                }
                Logger.logInfo("MTSDKInitTask",
                    "onSuccessed Country_code :" + bean.getCountry_code() + ", Continent :"
                        + bean.getContinent_en());
                // Updated on every success, even after the area was initialized, and then the
                // request common params are rebuilt.
                AppConfig.setOpenAppLocationCode(context, bean.getCountry_code());
                AuthRequest.initCommonParams();
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void onLocationChanged(double latitude, double longitude) {

            }
        });
        localizer.start();
    }
}
