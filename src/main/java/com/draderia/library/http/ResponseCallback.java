/*
 * Delivers one transport outcome; OkHttpDataFetcher passes a body only when success is true.
 */
package com.draderia.library.http;

import com.draderia.library.http.ResponseCodes.ResultCode;

public interface ResponseCallback<T> {

  void onResult(boolean success, ResultCode resultCode, T response);
}
