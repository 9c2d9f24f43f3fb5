/*
 * Worker thread that sends one fix to the configured URL and turns the reply into a GPS result. It
 * parses the reply's "data" object into a LocationBean, overwrites its coordinates with those of
 * the fix, and reports success; no network, an empty reply, a null "data" or a parse error reports
 * failure.
 */
package org.dallator.countrylocation;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;

import org.dallator.countrylocation.util.DeviceUtil;
import org.json.JSONObject;

class GpsLocateThread extends Thread {

    final GpsLocalizer localizer;
    final Location location;

    GpsLocateThread(GpsLocalizer localizer, Location location) {
        this.localizer = localizer;
        this.location = location;
    }

    @Override
    public void run() {
        if (DeviceUtil.isNetworkAvailable(localizer.context)) {
            HashMap<String, Object> params = GpsLocalizer.buildParams(localizer, location);
            HttpRequester httpRequester = new HttpRequester();
            String result = httpRequester.request(localizer.parameter.getUrl(), params, localizer.timeoutMillis);
            Log.v("jdoe", "gps result = " + result);

            // After a timeout the listener has already had onTimeOut, so the result is dropped
            // without another callback.
            if (localizer.isTimedOut()) {
                return;
            }

            // An empty reply skips this block and reaches the notifyFailed at the end.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // isNull is true both for a missing "data" key and for a JSON null value.
                    if (json.isNull("data")) {
                        localizer.notifyFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    String data = json.getString("data");
                    LocationBean bean = gson.fromJson(data, LocationBean.class);
                    // The device's own fix replaces whatever coordinates the server sent.
                    bean.setLongitude(location.getLongitude());
                    bean.setLatitude(location.getLatitude());
                    localizer.notifySuccess(Localizer.Type.GPS, data, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    localizer.notifyFailed();
                }
                return;
            }
        }
        localizer.notifyFailed();
    }
}
