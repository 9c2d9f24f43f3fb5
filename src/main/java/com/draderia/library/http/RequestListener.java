/*
 * Receives the finished request; HttpManager calls only onComplete, from an OkHttp callback
 * thread, and the outcome is read from code, message and data.
 */
package com.draderia.library.http;

public interface RequestListener<T> {

  String TAG = initTag();

  static String initTag() {
    return "m";
  }

  void onCompleteWithStatus(boolean success, String code,
      String message, HttpRequest<T> request);

  void onComplete(final HttpRequest<T> request);


}
