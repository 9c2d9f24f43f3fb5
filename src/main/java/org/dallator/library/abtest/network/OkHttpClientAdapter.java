package org.dallator.library.abtest.network;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import i.ad;
import i.af;
import i.f_2;
import i.h_2;
import i.j_2;
import i.k_2;

public class OkHttpClientAdapter extends HttpClient {

  public static final ad OCTET_STREAM = ad.b("application/octet-stream");

  private af client;

  public OkHttpClientAdapter(af client) {
    this.client = client;
  }

  private HttpResponse execute(final f_2 request) {
    HttpResponse response = new HttpResponse();
    response.code = CODE_UNKNOWN;

    int errorType;
    try {
      k_2 call2 = client.a(request);
      j_2 response1 = call2.a();
      response.success = true;
      response.code = response1.h();
      response.errorType = HttpClient.CODE_SUCCESS;
      response.body = response1.f().b();
    } catch (Exception e) {
      e.printStackTrace();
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
    final f_2 request = new f_2.a_2().b(url).b().a();
    return execute(request);
  }

  @Override
  public HttpResponse post(String url, byte[] body) {
    if (body == null) {
      body = new byte[0];
    }
    final f_2 request = new f_2.a_2()
                .b(url)
                .a(h_2.a(OCTET_STREAM, body))
                .a();
    return execute(request);
  }
}
