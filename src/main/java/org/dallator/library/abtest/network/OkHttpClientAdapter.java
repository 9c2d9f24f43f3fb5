/*
 * Implements HttpClient on top of OkHttp by running each call synchronously on the caller's thread
 * and turning the outcome into an HttpResponse. Exceptions become error types instead of being
 * thrown.
 */
package org.dallator.library.abtest.network;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;

public class OkHttpClientAdapter extends HttpClient {

  public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

  private OkHttpClient client;

  public OkHttpClientAdapter(OkHttpClient client) {
    this.client = client;
  }

  private HttpResponse execute(final Request request) {
    HttpResponse response = new HttpResponse();
    // Stays CODE_UNKNOWN when no response arrives; a timeout gives success false, code -1,
    // errorType CODE_TIMEOUT and a null body.
    response.code = CODE_UNKNOWN;

    int errorType;
    try {
      Call call = client.newCall(request);
      Response okResponse = call.execute();
      response.success = okResponse.isSuccessful();
      response.code = okResponse.code();
      response.errorType = HttpClient.CODE_SUCCESS;
      response.body = okResponse.body().bytes();
    } catch (Exception e) {
      e.printStackTrace();
      response.success = false;
      // ConnectException maps to CODE_CONNECT_ERROR, SocketTimeoutException to CODE_TIMEOUT, and
      // anything else to CODE_NETWORK_ERROR.
      if (e instanceof ConnectException) {
        response.success = false;
        errorType = HttpClient.CODE_CONNECT_ERROR;
      } else if (e instanceof SocketTimeoutException) {
        errorType = HttpClient.CODE_TIMEOUT;
      } else {
        errorType = HttpClient.CODE_NETWORK_ERROR;
      }

      response.errorType = errorType;
    }
    return response;
  }

  @Override
  public HttpResponse get(String url) {
    final Request request = new Request.Builder().url(url).get().build();
    return execute(request);
  }

  @Override
  public HttpResponse post(String url, byte[] body) {
    // A null body becomes an empty array, so RequestBody.create always gets an array and an empty
    // POST is still sent.
    if (body == null) {
      body = new byte[0];
    }
    final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(OCTET_STREAM, body))
                .build();
    return execute(request);
  }
}
