/*
 * Singleton entry point that runs requests off the caller's thread. Each get or post posts a task
 * to a dedicated "HttpThread" handler, which builds the request from its builder and hands URL and
 * maps to the OkHttp fetcher. When the asynchronous call ends, the body is parsed with the parser
 * registered for a chosen key class and the filled request goes to the listener. ProRequest
 * builders use the envelope parser, AuthRequest builders the plain Gson parser.
 */
package com.draderia.library.http;

import android.os.Handler;
import android.os.HandlerThread;

import com.draderia.autoeditor.network.AuthRequest;
import com.draderia.autoeditor.network.ProRequest;
import com.draderia.library.common.util.Logger;
import com.draderia.library.http.ResponseCodes.ResultCode;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * 网络请求管理类
 */
public class HttpManager {

  private static volatile HttpManager instance;
  private String tag = "HttpManager";
  private DataParserRegistry parserRegistry = new DataParserRegistry();
  private Handler handler;
  private HandlerThread handlerThread;

  /**
   * These registrations give getFetcher a cached OkHttpDataFetcher and give parseResponse its two
   * parser keys; start must precede getLooper, which returns null for an unstarted thread.
   */
  private HttpManager() {
    HttpApi.registerFetcher(OkHttpDataFetcher.class);
    registerParser(JsonObject.class, ApiResponseParser.class);
    registerParser(Object.class, GsonDataParser.class);
    handlerThread = new HandlerThread("HttpThread");
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());
  }

  /**
   * Double-checked locking on the volatile field yields one instance even under concurrent first
   * calls, with no locking once it exists.
   */
  public static HttpManager getInstance() {
    if (instance == null) {
      synchronized (HttpManager.class) {
        if (instance == null) {
          instance = new HttpManager();
        }
      }
    }
    return instance;
  }

  public <T> void get(final ProRequest.Builder<T> builder, final RequestListener<T> listener) {
    // The request is built on the handler thread, not the caller's; the listener is later called
    // from an OkHttp callback thread.
    handler.post(() -> {
      final GetRequest<T> request = builder.buildSyncRequest();
      String url = request.url;

      Logger.logDebug(tag, "http get url :" + url);
      // The request's params map is passed as the fetcher's header map, and the key
      // JsonObject.class selects ApiResponseParser.
      HttpApi.getFetcher(OkHttpDataFetcher.class)
          .get(url, request.params,
              (success, resultCode, responseBody) -> notifyListener(listener,
                  parseResponse(request, success, JsonObject.class, resultCode,
                      responseBody)));
    });
  }

  public <T> void get(final AuthRequest.Builder<T> builder, final RequestListener<T> listener) {
    handler.post(() -> {
      final GetRequest<T> request = builder.buildSyncRequest();
      String url = request.url;

      Logger.logDebug(tag, "http get url :" + url);
      // Object.class selects GsonDataParser, which treats the whole body as the model.
      HttpApi.getFetcher(OkHttpDataFetcher.class)
          .get(url, request.params,
              (success, resultCode, responseBody) -> notifyListener(listener,
                  parseResponse(request, success, Object.class, resultCode,
                      responseBody)));
    });
  }

  public <T> void registerParser(Class<T> clazz,
      Class<? extends DataParser> parserClazz) {
    parserRegistry.registerParser(clazz, parserClazz);
  }

  public <T> void post(final ProRequest.Builder<T> builder, final RequestListener<T> listener) {
    handler.post(() -> {
      final PostRequest<T> request = builder.buildAsyncRequest();
      String url = request.url;

      Logger.logDebug(tag, "http post url :" + url);
      // Here params travel as headers and the body map becomes the form fields of the POST.
      HttpApi.getFetcher(OkHttpDataFetcher.class)
          .post(url, request.params, request.body,
              (success, resultCode, responseBody) -> notifyListener(listener,
                  parseResponse(request, success, JsonObject.class, resultCode,
                      responseBody)));
    });
  }

  /**
   * Sets request.code on every path: the parser's value for a readable successful body, otherwise
   * the message of the transport code. Example: a 404 arrives with SERVER_ERROR and a null body,
   * so code becomes "SERVER_ERROR"; malformed JSON throws while parsing and gives "INNER_ERROR".
   */
  private <T> HttpRequest<T> parseResponse(HttpRequest<T> request, boolean success,
      Class<? extends Object> dataType, ResultCode resultCode, okhttp3.ResponseBody responseBody) {
    try {
      if (success && responseBody != null) {
        // Reads the whole body as text, which consumes it; an IOException here yields "IO_ERROR".
        String result = responseBody.string();
        Logger.logDebug(tag, "getRequest url :" + request.url + " result :" + result);
        parserRegistry.getParser(dataType).parse(request, result);
      } else {
        // message and data are left as they were on this path.
        request.code = resultCode.getMessage();
      }
    } catch (IOException e) {
      Logger.logErrorWithCause(tag, "handle response io error :" + e.getMessage(), e);
      request.code = ResultCode.IO_ERROR.getMessage();
    } catch (Exception e) {
      Logger.logErrorWithCause(tag, "handle response error :" + e.getMessage(), e);
      request.code = ResultCode.INNER_ERROR.getMessage();
    }
    return request;
  }

  /**
   * A null listener drops the result; only onComplete is called here.
   */
  private <T> void notifyListener(RequestListener<T> listener, HttpRequest<T> request) {
    if (listener != null) {
      listener.onComplete(request);
    }
  }
}
