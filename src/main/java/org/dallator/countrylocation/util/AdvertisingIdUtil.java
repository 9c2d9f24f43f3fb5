package org.dallator.countrylocation.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Advertising id from Google Play services; must not be called on the main thread.
 */
public class AdvertisingIdUtil {

  public static AdvertisingIdClient.Info getInfo(Context context) throws Exception {
    return AdvertisingIdClient.getAdvertisingIdInfo(context);
  }
}
