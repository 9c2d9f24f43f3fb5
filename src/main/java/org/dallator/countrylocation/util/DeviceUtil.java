package org.dallator.countrylocation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Device facts that the location requests send: SIM country, network state, ids, base params.
 */
public class DeviceUtil {

  public static String getCountryCode(Context context) {
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return manager != null ? manager.getSimCountryIso() : null;
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null) {
      return false;
    }
    NetworkInfo info = manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static boolean hasPermission(Context context, String permission) {
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  @SuppressWarnings("MissingPermission")
  public static String getImei(Context context) {
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return manager != null ? manager.getDeviceId() : null;
    } catch (Exception e) {
      return null;
    }
  }

  @SuppressWarnings("MissingPermission")
  public static String getIccid(Context context) {
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return manager != null ? manager.getSimSerialNumber() : null;
    } catch (Exception e) {
      return null;
    }
  }

  public static String getMacAddress() {
    try {
      for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (!"wlan0".equalsIgnoreCase(nif.getName())) {
          continue;
        }
        byte[] mac = nif.getHardwareAddress();
        if (mac == null) {
          return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
          if (sb.length() > 0) {
            sb.append(':');
          }
          sb.append(String.format("%02X", b));
        }
        return sb.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Fields every location request carries.
   */
  public static HashMap<String, Object> buildBaseParams(Context context) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("os_type", "android");
    params.put("os_version", Build.VERSION.RELEASE);
    params.put("device_model", Build.MODEL);
    params.put("language", Locale.getDefault().getLanguage());
    params.put("package_name", context.getPackageName());
    try {
      params.put("app_version",
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return params;
  }
}
