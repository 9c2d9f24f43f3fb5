package com.draderia.library.http;

import android.util.Log;

import com.draderia.autoeditor.download.HttpClientBuilder;
import com.draderia.library.common.util.Logger;
import com.draderia.library.http.ResponseCodes.ResultCode;

import i.ad;
import i.ae;
import i.af;
import i.h_2;
import i.j_2;
import i.k_2;
import i.y;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Results reach the caller only through ResponseCallback. Build errors and transport errors are
 * delivered the same way.
 */
public class OkHttpDataFetcher implements HttpFetcher<i.l> {

  private af client = null;

  OkHttpDataFetcher() {
    this(new TimeoutConfig());
  }

  /**
   * Timeouts are in seconds.
   */
  OkHttpDataFetcher(TimeoutConfig config) {
    // The pool has 4 core threads and no upper limit. A SynchronousQueue holds no tasks, so a
    // submission that finds no idle thread starts a new one. Extra threads die after 10 idle
    // seconds.
    i.af.b_2 builder = new i.af.b_2()
        .a(config.connectTimeout, TimeUnit.SECONDS)
        .c(config.writeTimeout, TimeUnit.SECONDS)
        .b(config.readTimeout, TimeUnit.SECONDS)
        .a(new i.v(new ThreadPoolExecutor(4, Integer.MAX_VALUE,
            10L, TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            new HttpThreadFactory())));
    HttpClientBuilder.applyClientConfig(builder);
    client = builder.a();
  }

  /**
   * params is read only for POST and UPLOAD. GET passes null and never touches it, but a null map
   * here with POST would throw.
   */
  private i.f_2 buildRequest(String url, Map<String, Object> params, Map<String, String> headers,
      File file, FetchMethod method) {
    i.f_2.a_2 requestBuilder = new i.f_2.a_2();
    requestBuilder.b(url);
    if (headers != null) {
      for (Map.Entry<String, String> h : headers.entrySet()) {
        // Names and values are escaped so that only printable ASCII is sent. A null name or value
        // throws here, and get or post report that as NET_ERROR.
        requestBuilder.a(escapeNonAscii(h.getKey()), escapeNonAscii(h.getValue()));
      }
    }
    if (method == FetchMethod.GET) {
      requestBuilder.b();
    } else {
      h_2 body = null;
      if (method == FetchMethod.POST) {
        y.a_2 builder = new y.a_2();
        for (Map.Entry<String, Object> map : params.entrySet()) {
          // "" + turns a null value into the text "null" rather than failing.
          builder.a(escapeNonAscii(map.getKey()), escapeNonAscii("" + map.getValue()));
          Logger.logWarning("OkHttpDataFetcher",
              "post param: " + map.getKey() + "," + map.getValue());
        }
        y formBody = builder.a();
        body = formBody;
        requestBuilder.a("Content-Length", "" + formBody.a());
        requestBuilder.a(body);
      } else if (method == FetchMethod.UPLOAD) {
        ae.a_2 builder = new ae.a_2();
        builder.a(ae.e);
        for (Map.Entry<String, Object> map : params.entrySet()) {
          builder.a(map.getKey(), "" + map.getValue());
          if ("content".equals(map.getKey())) {
            builder
                .a(map.getKey(), "" + map.getValue(),
                    h_2.a(ad.b("application/octet-stream"), file));
          }
        }
        body = builder.a();
        requestBuilder.a(body);
      }
    }
    return requestBuilder.a();
  }

  private static String escapeNonAscii(String input) {
    StringBuffer filtered = new StringBuffer();
    int len = input.length();
    for (int i = 0; i < len; ++i) {
      char c = input.charAt(i);
      if (c > '\037' && c < '\177') {
        filtered.append(c);
      } else {
        filtered.append(String.format("\\u%04x", (int) c));
      }
    }
    return filtered.toString();
  }

  private void executeRequest(String url, i.f_2 request,
      ResponseCallback<i.l> callback) {
    Log.d("OkHttpDataFetcher", "callRequest :" + url);
    client.a(request).a(new i.m() {
      @Override
      public void onFailure(k_2 call, IOException e) {
        Log.d("OkHttpDataFetcher", "onFailure :" + url);
        handleFailure(url, e, callback);
      }

      @Override
      public void onResponse(k_2 call, j_2 response) {
        Log.d("OkHttpDataFetcher", "onResponse :" + url);
        handleResponse(url, response, callback);
      }
    });
  }

  private void handleResponse(String url, j_2 response,
      ResponseCallback<i.l> callback) {
    Log.d("OkHttpDataFetcher", "handleCallbackResponse :" + url +
        ", isSuccessful :" + response.k());
    // Any unsuccessful status maps to SERVER_ERROR with a null body. The status code and message
    // reach only the log.
    if (response.k()) {
      if (callback != null) {
        callback.onResult(true, ResultCode.SUCCESS, response.f());
      }
    } else {
      Logger.logInfo("OkHttpDataFetcher",
          "url : " + url + ", response onFailure code :" +
              response.h() + ", message :" + response.l());
      if (callback != null) {
        callback.onResult(false, ResultCode.SERVER_ERROR, null);
      }
    }
  }

  private void handleFailure(String url, Exception e,
      ResponseCallback<i.l> callback) {
    Log.e("OkHttpDataFetcher", "url : " + url + ", onFailure is :" + e.getMessage(), e);
    // Only the direct cause is inspected. A certificate exception nested deeper, or a null cause,
    // stays NET_ERROR.
    if (callback != null) {
      ResultCode resultCode = ResultCode.NET_ERROR;
      if (e.getCause() instanceof CertificateException) {
        // Both expiry exceptions extend CertificateException, so the specific ones are tested
        // first inside that branch.
        if (e.getCause() instanceof CertificateExpiredException) {
          resultCode = ResultCode.CERTIFICATE_EXPIRED_ERROR;
        } else if (e.getCause() instanceof CertificateNotYetValidException) {
          resultCode = ResultCode.CERTIFICATE_NOT_YET_VALID_ERROR;
        } else {
          resultCode = ResultCode.CERTIFICATE_ERROR;
        }
      }
      callback.onResult(false, resultCode, null);
    }
  }

  /**
   * Any Exception while building or submitting the request goes to the callback instead of being
   * thrown.
   */
  public void get(String url, Map<String, String> headers,
      ResponseCallback<i.l> callback) {
    try {
      i.f_2 request = buildRequest(url, null, headers, null, FetchMethod.GET);
      executeRequest(url, request, callback);
    } catch (Exception e) {
      handleFailure(url, e, callback);
    }
  }

  public void post(String url, Map<String, String> headers, Map<String, Object> params,
      ResponseCallback<i.l> callback) {
    try {
      i.f_2 request = buildRequest(url, params, headers, null, FetchMethod.POST);
      executeRequest(url, request, callback);
    } catch (Exception e) {
      handleFailure(url, e, callback);
    }
  }

  enum FetchMethod {
    GET, POST, UPLOAD
  }

  /**
   * Defaults in seconds: connect 10, read 30, write 30. The no-arg constructor uses them.
   */
  public static final class TimeoutConfig {

    int connectTimeout = 10;
    int readTimeout = 30;
    int writeTimeout = 30;
  }

}
