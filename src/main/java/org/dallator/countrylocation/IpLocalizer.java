/*
 * Locates the device through the server from the request alone, reporting results as type IP.
 * start checks the URL and the network, then a background thread sends the request built by
 * buildRequestParams and parses the reply's "data" into a LocationBean. The request carries device
 * base parameters, a token, a key derived from the token's signature and the hour, and the token
 * and a JSON of device identifiers, both encrypted with that key.
 */
package org.dallator.countrylocation;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.dallator.countrylocation.util.AdvertisingIdUtil;
import org.dallator.countrylocation.util.DeviceUtil;
import org.dallator.countrylocation.util.SignUtil;
import org.dallator.secret.MtSecret;
import org.json.JSONObject;

public class IpLocalizer extends Localizer {

  public IpLocalizer(Context context, LocationParameter locationParameter) {
    super(context, locationParameter);
  }

  @Override public void start() {
    super.start();

    // check location paramters
    if (parameter == null || TextUtils.isEmpty(parameter.getUrl())) {
      // super.start has already armed the timer; this failure sets running false, so the timer
      // then does nothing.
      notifyFailed();
      return;
    }

    // check network
    if (!DeviceUtil.isNetworkAvailable(context)) {
      notifyFailed();
      return;
    }

    // The network check is repeated inside the thread because the state can change before it runs.
    new Thread() {
      @Override public void run() {
        if (DeviceUtil.isNetworkAvailable(context)) {

          // build request parameters
          HashMap<String, Object> params = buildRequestParams();

          // request
          HttpRequester httpRequester = new HttpRequester();
          String result = httpRequester.request(parameter.getUrl(), params, timeoutMillis);
          Log.v("jdoe", "ip result = " + result);

          // After a timeout the listener has had onTimeOut, so the reply is dropped without
          // another callback.
          if (isTimedOut()) {
            return;
          }

          // have a result
          if (!TextUtils.isEmpty(result)) {
            try {
              JSONObject json = new JSONObject(result);
              if (json.isNull("data")) {
                notifyFailed();
                return;
              }
              Gson gson = new Gson();
              String data = json.getString("data");
              LocationBean bean = gson.fromJson(data, LocationBean.class);
              notifySuccess(Localizer.Type.IP, data, bean);
            } catch (Exception e) {
              e.printStackTrace();
              notifyFailed();
            }
            return;
          }
        }

        // failed
        notifyFailed();
      }
    }.start();
  }

  /**
   * build parameters
   */
  private HashMap<String, Object> buildRequestParams() {

    HashMap<String, Object> params = DeviceUtil.buildBaseParams(context);

    Date date = new Date();

    String token = parameter.getToken();
    if (TextUtils.isEmpty(token)) {
      // With no token set, the current time in milliseconds as a decimal string is used; it comes
      // from the same Date as the timestamp below.
      token = String.valueOf(date.getTime());
    }
    params.put("token", token);

    String softId = parameter.getSoftId();
    params.put("softid", softId);

    String skin = parameter.getSkin();
    if (!TextUtils.isEmpty(skin)) {
      params.put("skin", skin);
    }

    String channel = parameter.getChannel();
    if (!TextUtils.isEmpty(channel)) {
      params.put("channel", channel);
    }

    int isTest = parameter.getIsTest();
    // istest is sent only when the value is exactly 1; any other value leaves the field out.
    if (isTest == 1) {
      params.put("istest", isTest);
    }

    //加密算法 token 密钥 求签名
    String sign = SignUtil.sign(token);

    //加密 token、info
    //token 密钥 生成规则：签名后的 第2，4,7,9,12,22，加当前小时（GMT+8）
    String secretKey = "";
    // The key is the characters at indexes 2, 4, 7, 9, 12 and 22 of the signature, then the
    // two-digit hour in GMT+8, so at 14:xx GMT+8 it is those six characters followed by "14",
    // eight in all; index 22 needs at least 23 characters, otherwise the derivation is skipped.
    if (!TextUtils.isEmpty(sign) && sign.length() > 22) {
      SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.CHINESE);
      hourFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
      secretKey = new StringBuilder().append(sign.charAt(2))
          .append(sign.charAt(4))
          .append(sign.charAt(7))
          .append(sign.charAt(9))
          .append(sign.charAt(12))
          .append(sign.charAt(22))
          .append(hourFormat.format(date))
          .toString();
    }
    // A null result is sent as an empty string so the field is always present.
    String secret = MtSecret.encrypt(token, secretKey);
    params.put("secret", secret != null ? secret : "");
    // Seconds since the epoch, from the same Date as the token and the hour in the key.
    params.put("timestamp", date.getTime() / 1000);

    /*
     * info
     * { "imei":"", "iccid":"", "advertsingid":"",
     * "androidid":"", mac:"",
     * "lat":"", "lng":"" }
     */
    String infoJson = "";
    try {
      JSONObject jsonObj = new JSONObject();

      String imei = "";
      String iccid = "";
      // IMEI and ICCID are read only with READ_PHONE_STATE granted; otherwise both stay empty
      // strings.
      if (DeviceUtil.hasPermission(context,
        android.Manifest.permission.READ_PHONE_STATE)) {
        imei = DeviceUtil.getImei(context);
        iccid = DeviceUtil.getIccid(context);
      }
      jsonObj.put("imei", imei != null ? imei : "");
      jsonObj.put("iccid", iccid != null ? iccid : "");

      String adid = "";
      // A failed advertising ID lookup is printed and the field is sent empty.
      try {
        adid = AdvertisingIdUtil.getInfo(context).getId();
      } catch (Exception e) {
        e.printStackTrace();
      }

      jsonObj.put("advertsingid", adid != null ? adid : "");
      String androidID =
        Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      jsonObj.put("androidid", androidID != null ? androidID : "");

      String macAddr = DeviceUtil.getMacAddress();
      jsonObj.put("mac", macAddr != null ? macAddr : "");
      // The location fields are always sent empty here.
      jsonObj.put("lat", "");
      jsonObj.put("lng", "");

      infoJson = jsonObj.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The device info is encrypted with the same key as the token.
    String info = MtSecret.encrypt(infoJson, secretKey);
    params.put("info", info != null ? info : "");

    return params;
  }
}
