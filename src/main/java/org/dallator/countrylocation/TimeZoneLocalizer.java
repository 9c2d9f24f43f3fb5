package org.dallator.countrylocation;

import android.content.Context;

import java.util.HashMap;

public class TimeZoneLocalizer extends Localizer {
  public TimeZoneLocalizer(Context context, LocationParameter locationParameter) {
    super(context, locationParameter);
  }

  /**
   * Arms the timeout, then looks the time zone up on a worker thread (TimeZoneLoadTask).
   */
  @Override public void start() {
    super.start();
    new Thread(new TimeZoneLoadTask(this)).start();
  }

  static HashMap<String, Object> buildParams(Localizer localizer, String countryCode) {
    return SimLocalizer.buildParams(localizer, countryCode);
  }
}
