/*
 * Gets the location from the device's country code. It reads the bundled JSON that maps uppercase
 * country codes to location objects and sends the code to the server. When isOfflineFirst is
 * false, the asset entry is reported at once and the server reply is ignored. When it is true,
 * only the server reply is reported. Any exception, such as a missing asset or key, ends in
 * notifyFailed.
 */
package org.dallator.countrylocation;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.dallator.countrylocation.util.DeviceUtil;
import org.json.JSONObject;

/**
 * 使用 location/location_iso.json 配置文件里对应的数据作为离线数据，在线数据在 service 返回成功后回调
 */
class SimLoadTask implements Runnable {

  final SimLocalizer localizer;

  SimLoadTask(SimLocalizer localizer) {
    this.localizer = localizer;
  }

  @Override public void run() {

    try {
      InputStream inputStream = localizer.context.getAssets().open("location/location_iso.json");
      byte[] buffer = new byte[4096];
      int bytes;
      StringBuilder sb = new StringBuilder();
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      // The bytes are gathered in 4096-byte chunks and decoded once with the platform default charset.
      try {
        while ((bytes = inputStream.read(buffer)) > 0) {
          out.write(buffer, 0, bytes);
        }
      } finally {
        inputStream.close();
      }
      sb.append(new String(out.toByteArray(), Charset.defaultCharset()));
      JSONObject json = new JSONObject(sb.toString());
      // An empty country code cannot select an entry, so this is reported as a failure before any
      // lookup.
      String key = DeviceUtil.getCountryCode(localizer.context); //CN
      if (TextUtils.isEmpty(key)) {
        localizer.notifyFailed();
        return;
      }

      // Uppercased so a lowercase code such as "cn" matches the "CN" key.
      key = key.toUpperCase();
      Gson gson = new Gson();
      if (!localizer.parameter.isOfflineFirst()) {
        // getString throws JSONException for a missing key, which the outer catch turns into
        // notifyFailed.
        String data = json.getString(key);
        LocationBean bean = gson.fromJson(data, LocationBean.class);
        localizer.notifySuccess(Localizer.Type.SIM, data, bean);
      }

      //网络实时请求，作为在线数据
      HashMap<String, Object> params = SimLocalizer.buildParams(localizer, key);
      HttpRequester httpRequester = new HttpRequester();
      String result = httpRequester.request(localizer.parameter.getUrl(), params, localizer.timeoutMillis);
      if (!localizer.parameter.isOfflineFirst()) {
        return;
      }

      Log.v("jdoe", "sim result = " + result);

      // After a timeout the listener has had onTimeOut, so the reply is dropped silently.
      if (localizer.isTimedOut()) {
        return;
      }

      if (TextUtils.isEmpty(result)) {
        localizer.notifyFailed();
        return;
      }

      try {
        JSONObject resultJson = new JSONObject(result);
        if (resultJson.isNull("data")) {
          localizer.notifyFailed();
          return;
        }
        String data = resultJson.getString("data");
        LocationBean bean = gson.fromJson(data, LocationBean.class);
        localizer.notifySuccess(Localizer.Type.SIM, data, bean);
      } catch (Exception e) {
        e.printStackTrace();
        localizer.notifyFailed();
      }
    } catch (Exception e) {
      e.printStackTrace();
      localizer.notifyFailed();
    }
  }
}
