package org.dallator.countrylocation;

import android.content.Context;

/**
 * Runs the localizers of the given types one after another, in the order given, until one
 * succeeds; reports that success, or onFailed / onTimeOut of the last one.
 */
public class LocalizerChain {

  private final Context context;
  private final LocationParameter parameter;
  private final Localizer.Type[] types;
  private LocalizerCallback callback;
  private int index;

  public LocalizerChain(Context context, LocationParameter parameter, Localizer.Type[] types) {
    this.context = context;
    this.parameter = parameter;
    this.types = types;
  }

  /** Sets the callback. */
  public void setCallback(LocalizerCallback callback) {
    this.callback = callback;
  }

  /** Starts with the first type. */
  public void start() {
    index = 0;
    startNext();
  }

  private void startNext() {
    if (index >= types.length) {
      return;
    }
    final boolean last = index == types.length - 1;
    Localizer localizer = create(types[index++]);
    localizer.setListener(new LocalizerCallback() {
      @Override public void onSuccessed(Localizer.Type type, String source, LocationBean bean) {
        if (callback != null) {
          callback.onSuccessed(type, source, bean);
        }
      }

      @Override public void onFailed() {
        if (!last) {
          startNext();
        } else if (callback != null) {
          callback.onFailed();
        }
      }

      @Override public void onTimeOut() {
        if (!last) {
          startNext();
        } else if (callback != null) {
          callback.onTimeOut();
        }
      }

      @Override public void onLocationChanged(double latitude, double longitude) {
        if (callback != null) {
          callback.onLocationChanged(latitude, longitude);
        }
      }
    });
    localizer.start();
  }

  private Localizer create(Localizer.Type type) {
    switch (type) {
      case IP:
        return new IpLocalizer(context, parameter);
      case GPS:
        return new GpsLocalizer(context, parameter);
      case SIM:
        return new SimLocalizer(context, parameter);
      default:
        return new TimeZoneLocalizer(context, parameter);
    }
  }
}
