/*
 * Finds the device position with Android's network location provider, reports the raw coordinates,
 * then looks the place up on the server. start asks for updates through a GpsLocationListener; its
 * first fix goes to handleLocation, which starts a GpsLocateThread. The listener, the thread and
 * this class share the timedOut and running flags of Localizer.
 */
package org.dallator.countrylocation;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;

import org.dallator.countrylocation.util.DeviceUtil;

public class GpsLocalizer extends Localizer {
  public GpsLocalizer(Context context, LocationParameter locationParameter) {
    super(context, locationParameter);
  }

  /**
   * Arms the timeout from Localizer and asks the network provider for one fix; without the
   * location permission or a provider it fails at once.
   */
  @SuppressWarnings("MissingPermission")
  @Override public void start() {
    super.start();
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (manager == null
        || !DeviceUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        || !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      notifyFailed();
      return;
    }
    // Zero time and distance thresholds ask for the next fix as soon as possible; callbacks arrive
    // on the main looper, and the listener removes itself after the first one.
    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
        new GpsLocationListener(this, manager), Looper.getMainLooper());
  }

  /**
   * Device base parameters plus softid and the fix's latitude and longitude as lat and lng.
   */
  static HashMap<String, Object> buildParams(Localizer localizer, Location location) {
    HashMap<String, Object> params = DeviceUtil.buildBaseParams(localizer.context);
    params.put("softid", localizer.parameter.getSoftId());
    params.put("lat", location.getLatitude());
    params.put("lng", location.getLongitude());
    return params;
  }

  /**
   * The bare coordinates go to the listener first; the network lookup follows on a separate
   * thread, so the main thread does no network work.
   */
  static void handleLocation(GpsLocalizer localizer, Location location) {
    localizer.notifyLocationChanged(location.getLatitude(), location.getLongitude());
    new GpsLocateThread(localizer, location).start();
  }
}
