/*
 * Gets the location from the device's default time zone. It reads the bundled JSON keyed by time
 * zone ID and reports the entry for the current zone as a TIMEZONE success. After that it sends
 * the entry's country code to the server and discards the reply. A zone with no entry, or any read
 * or parse error, reports failure.
 */
package org.dallator.countrylocation;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

class TimeZoneLoadTask implements Runnable {

    final TimeZoneLocalizer localizer;

    TimeZoneLoadTask(TimeZoneLocalizer localizer) {
        this.localizer = localizer;
    }

    @Override
    public void run() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // try-with-resources closes the asset stream even when a read throws.
            try (InputStream inputStream = localizer.context.getAssets().open("location/location_timezone.json")) {
                byte[] buffer = new byte[4096];
                int bytes;

                while ((bytes = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, bytes);
                }
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), Charset.defaultCharset()));
            // The default zone ID, such as "Europe/Paris", must match a key exactly; there is no
            // fallback to another zone.
            String key = TimeZone.getDefault().getID(); //time zone
            // isNull is true for a missing key as well as a JSON null, so both end as a failure.
            if (json.isNull(key)) {
                localizer.notifyFailed();
                return;
            }

            Gson gson = new Gson();
            String data = json.getString(key);

            LocationBean bean = gson.fromJson(json.getString(key), LocationBean.class);
            // Success is reported before the network send, so the result does not wait on the
            // server.
            localizer.notifySuccess(Localizer.Type.TIMEZONE, data, bean);

            //上送 service
            HashMap<String, Object> params = TimeZoneLocalizer.buildParams(localizer, bean.getCountry_code());
            HttpRequester httpRequester = new HttpRequester();
            httpRequester.request(localizer.parameter.getUrl(), params, localizer.timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();

            localizer.notifyFailed();
        }
    }
}
