/*
 * Sends GET and form POST requests through one OkHttpClient and reports each outcome through a
 * ResponseCallback. get and post build an okhttp3.Request and enqueue it, and the asynchronous
 * success or failure, or any exception thrown while building, ends in a single onResult call
 * carrying a ResultCode. A successful body is passed on still open; failed responses are closed
 * here and report a null body.
 */
package com.draderia.library.http;

import android.util.Log;

import com.draderia.autoeditor.download.HttpClientBuilder;
import com.draderia.library.common.util.Logger;
import com.draderia.library.http.ResponseCodes.ResultCode;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkHttpDataFetcher implements HttpFetcher<okhttp3.ResponseBody> {

  /**
   * Built once per fetcher; since HttpApi caches the registered instance, its connection pool and
   * dispatcher serve every request made through it.
   */
  private OkHttpClient client = null;

  OkHttpDataFetcher() {
    this(new TimeoutConfig());
  }

  OkHttpDataFetcher(TimeoutConfig config) {
    // Timeouts are read as seconds: the defaults give 10 to connect and 30 each to read and write.
    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder()
        .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
        .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
        .readTimeout(config.readTimeout, TimeUnit.SECONDS)
        .dispatcher(new okhttp3.Dispatcher(new ThreadPoolExecutor(4, Integer.MAX_VALUE,
            10L, TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            new HttpThreadFactory())));
    // Applied before build so its settings end up in the client.
    HttpClientBuilder.applyClientConfig(builder);
    client = builder.build();
  }

  /**
   * GET ignores params and file; POST needs a non-null params map.
   */
  private okhttp3.Request buildRequest(String url, Map<String, Object> params, Map<String, String> headers,
      File file, FetchMethod method) {
    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
    requestBuilder.url(url);
    // Header names and values are escaped to printable ASCII, which OkHttp's header checks
    // require.
    if (headers != null) {
      for (Map.Entry<String, String> h : headers.entrySet()) {
        requestBuilder.addHeader(escapeNonAscii(h.getKey()), escapeNonAscii(h.getValue()));
      }
    }
    if (method == FetchMethod.GET) {
      requestBuilder.get();
    } else {
      RequestBody body = null;
      if (method == FetchMethod.POST) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> map : params.entrySet()) {
          // Values go through "" + value, so a null value is sent as the text "null".
          builder.add(escapeNonAscii(map.getKey()), escapeNonAscii("" + map.getValue()));
          Logger.logWarning("OkHttpDataFetcher",
              "post param: " + map.getKey() + "," + map.getValue());
        }
        FormBody formBody = builder.build();
        body = formBody;
        // Content-Length is taken from the encoded form size.
        requestBuilder.addHeader("Content-Length", "" + formBody.contentLength());
        requestBuilder.post(body);
      } else if (method == FetchMethod.UPLOAD) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> map : params.entrySet()) {
          builder.addFormDataPart(map.getKey(), "" + map.getValue());
          if ("content".equals(map.getKey())) {
            builder
                .addFormDataPart(map.getKey(), "" + map.getValue(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
          }
        }
        body = builder.build();
        requestBuilder.post(body);
      }
    }
    return requestBuilder.build();
  }

  /**
   * Keeps characters from space (32) to tilde (126) and replaces every other char with a
   * backslash, the letter u and four lowercase hex digits. Example: é, code 233, becomes
   * backslash, u, 00e9; a tab becomes backslash, u, 0009. A null input throws
   * NullPointerException, which get and post report as NET_ERROR.
   */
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

  private void executeRequest(String url, okhttp3.Request request,
      ResponseCallback<okhttp3.ResponseBody> callback) {
    Log.d("OkHttpDataFetcher", "callRequest :" + url);
    // enqueue returns at once; the callbacks run later on the dispatcher's pool threads.
    client.newCall(request).enqueue(new okhttp3.Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.d("OkHttpDataFetcher", "onFailure :" + url);
        handleFailure(url, e, callback);
      }

      @Override
      public void onResponse(Call call, Response response) {
        Log.d("OkHttpDataFetcher", "onResponse :" + url);
        handleResponse(url, response, callback);
      }
    });
  }

  private void handleResponse(String url, Response response,
      ResponseCallback<okhttp3.ResponseBody> callback) {
    Log.d("OkHttpDataFetcher", "handleCallbackResponse :" + url +
        ", isSuccessful :" + response.isSuccessful());
    // isSuccessful covers status 200 to 299; the open body goes to the callback, which must read
    // or close it.
    if (response.isSuccessful()) {
      if (callback != null) {
        callback.onResult(true, ResultCode.SUCCESS, response.body());
      }
    } else {
      Logger.logInfo("OkHttpDataFetcher",
          "url : " + url + ", response onFailure code :" +
              response.code() + ", message :" + response.message());
      // Closing here releases the connection, since no body is handed on.
      response.close();
      if (callback != null) {
        callback.onResult(false, ResultCode.SERVER_ERROR, null);
      }
    }
  }

  private void handleFailure(String url, Exception e,
      ResponseCallback<okhttp3.ResponseBody> callback) {
    Log.e("OkHttpDataFetcher", "url : " + url + ", onFailure is :" + e.getMessage(), e);
    if (callback != null) {
      ResultCode resultCode = ResultCode.NET_ERROR;
      // Only the direct cause is checked, and the expired and not-yet-valid subtypes are tested
      // before the general case. Example: a handshake IOException caused by
      // CertificateExpiredException gives CERTIFICATE_EXPIRED_ERROR; a timeout with no certificate
      // cause stays NET_ERROR.
      if (e.getCause() instanceof CertificateException) {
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
   * Exceptions while building, such as a URL the request builder rejects, go through
   * handleFailure, so the caller still gets exactly one callback, here NET_ERROR.
   */
  public void get(String url, Map<String, String> headers,
      ResponseCallback<okhttp3.ResponseBody> callback) {
    try {
      okhttp3.Request request = buildRequest(url, null, headers, null, FetchMethod.GET);
      executeRequest(url, request, callback);
    } catch (Exception e) {
      handleFailure(url, e, callback);
    }
  }

  /**
   * params become the form fields; build errors are reported just like network failures.
   */
  public void post(String url, Map<String, String> headers, Map<String, Object> params,
      ResponseCallback<okhttp3.ResponseBody> callback) {
    try {
      okhttp3.Request request = buildRequest(url, params, headers, null, FetchMethod.POST);
      executeRequest(url, request, callback);
    } catch (Exception e) {
      handleFailure(url, e, callback);
    }
  }

  enum FetchMethod {
    GET, POST, UPLOAD
  }

  /**
   * Timeout values in seconds, read once when the client is built.
   */
  public static final class TimeoutConfig {

    int connectTimeout = 10;
    int readTimeout = 30;
    int writeTimeout = 30;
  }

}
