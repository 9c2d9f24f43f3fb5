package org.dallator.countrylocation;

import android.content.Context;

public class TimeZoneLocalizer extends Localizer {
  public TimeZoneLocalizer(Context context, LocationParameter locationParameter) {
    super(context, locationParameter);
  }

  /**
   * Does not call super.start2, so running stays false and no timeout is armed.
   */
  @Override public void start2() {
  }
}
