package org.dallator.countrylocation;

public interface LocalizerCallback {

  void onSuccessed(Localizer.Type type, String source, LocationBean bean);

  void onFailed();

  void onTimeOut();

  void onLocationChanged(double latitude, double longitude);
}
