package org.dallator.countrylocation;

import android.content.Context;

public class GpsLocalizer extends Localizer {
  public GpsLocalizer(Context context, LocationParameter locationParameter) {
    super(context, locationParameter);
  }

  /**
   * Only resets the flags and arms the timeout from Localizer; it registers nothing itself.
   */
  @Override public void start2() {
    super.start2();
  }
}
