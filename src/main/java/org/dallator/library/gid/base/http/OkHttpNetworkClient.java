/*
 * Adapts a caller-supplied OkHttpClient to HttpClient. get and post each build an OkHttp request
 * and pass it to execute, which runs it synchronously on the calling thread and turns either the
 * reply or the thrown exception into an HttpResponse.
 */
package org.dallator.library.gid.base.http;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.dallator.library.abtest.logging.Logger;

public class OkHttpNetworkClient extends HttpClient {

  public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

  private final String tag = "OkHttpNetworkClient";


  private OkHttpClient client;

  public OkHttpNetworkClient(OkHttpClient client) {
    this.client = client;
  }

  private HttpResponse execute(Request request) {
    HttpResponse response = new HttpResponse();

    // Stays -1 when the call throws, showing that no HTTP status arrived.
    response.statusCode = -1;

    try {
      Response okHttpResponse = client.newCall(request).execute();
      // Any reply, including 4xx or 5xx, counts as successful here, so callers must read
      // statusCode for the HTTP outcome.
      response.successful = true;
      response.statusCode = okHttpResponse.code();
      response.errorType = HttpClient.SUCCESS;
      response.body = okHttpResponse.body().bytes();

    } catch (Exception e) {
      e.printStackTrace();
      Logger.info(tag, e.toString());
      if (e instanceof ConnectException) {
        response.successful = false;
        response.errorType = HttpClient.ERROR_CONNECT;
      } else if (e instanceof SocketTimeoutException) {
        response.errorType = HttpClient.ERROR_TIMEOUT;
      } else {
        response.errorType = HttpClient.ERROR_NETWORK;
      }
    }
    return response;
  }

  @Override
  public HttpResponse get(String url) {
    Request request = new Request.Builder().url(url).get().build();
    return execute(request);
  }

  @Override
  public HttpResponse post(String url, byte[] params) {
    // A null payload becomes an empty body, so RequestBody.create always receives an array.
    byte[] data = params == null ? new byte[0] : params;
    Logger.info(tag, "post url: " + url);

    Request request = new Request.Builder()
        .url(url)
        .post(RequestBody.create(OCTET_STREAM, data))
        .build();

    return execute(request);
  }
}
