package org.dallator.library.gid.base.http;

import i.ad;
import i.af;
import i.f_2;
import i.h_2;
import i.j_2;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.dallator.library.gid.base.Logger;

/**
 * HttpClient built on the client instance passed in.
 */
public class OkHttpNetworkClient extends HttpClient {

  public static final ad OCTET_STREAM = ad.b("application/octet-stream");

  private final String tag = "OkHttpNetworkClient";


  private af client;

  public OkHttpNetworkClient(af client) {
    this.client = client;
  }

  private HttpResponse execute(f_2 request) {
    HttpResponse response = new HttpResponse();

    // Stays -1 whenever no response was obtained. This separates network failures from HTTP status
    // codes.
    response.statusCode = -1;

    try {
      j_2 okHttpResponse = client.a(request).a();
      // Any received response counts as successful with SUCCESS, including error statuses, so
      // callers should also check statusCode.
      response.successful = true;
      response.statusCode = okHttpResponse.h();
      response.errorType = HttpClient.SUCCESS;
      response.body = okHttpResponse.f().b();

    } catch (Exception e) {
      e.printStackTrace();
      Logger.i(tag, e.toString());
      // Only connect and timeout exceptions are told apart. Every other exception maps to
      // ERROR_NETWORK. In all these cases successful keeps its default of false.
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
    f_2 request = new f_2.a_2().b(url).b().a();
    return execute(request);
  }

  @Override
  public HttpResponse post(String url, byte[] params) {
    // A null payload is posted as an empty octet-stream body.
    byte[] data = params == null ? new byte[0] : params;
    Logger.i(tag, "post url: " + url);

    f_2 request = new f_2.a_2()
        .b(url)
        .a(h_2.a(OCTET_STREAM, data))
        .a();

    return execute(request);
  }
}
