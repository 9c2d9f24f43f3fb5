/*
 * Locates the device by its SIM country code: start arms the Localizer timer and runs a
 * SimLoadTask on a new thread. buildParams is also reused by TimeZoneLocalizer.
 */
package org.dallator.countrylocation;

import android.content.Context;

import java.util.HashMap;

import org.dallator.countrylocation.util.DeviceUtil;

public class SimLocalizer extends Localizer {
  public SimLocalizer(Context context, LocationParameter locationParameter) {
    super(context, locationParameter);
  }

  /**
   * Arms the timeout, then reads the SIM country on a worker thread (SimLoadTask).
   */
  @Override public void start() {
    super.start();
    new Thread(new SimLoadTask(this)).start();
  }

  /**
   * Device base parameters plus softid and the given country code as country_code.
   */
  static HashMap<String, Object> buildParams(Localizer localizer, String countryCode) {
    HashMap<String, Object> params = DeviceUtil.buildBaseParams(localizer.context);
    params.put("softid", localizer.parameter.getSoftId());
    params.put("country_code", countryCode);
    return params;
  }
}
