package org.dallator.library.abtest.network;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.dallator.library.abtest.AbTestCore;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
  private static OkHttpClient client;

  public static OkHttpClient getClient() {
    if (client != null) {
      return client;
    }
    synchronized (HttpClientFactory.class) {
      if (client != null) {
        return client;
      }

      OkHttpClient.Builder builder =
          new OkHttpClient.Builder()
              .connectTimeout(HttpClient.DEFAULT_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
              .readTimeout(HttpClient.DEFAULT_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
              .writeTimeout(HttpClient.DEFAULT_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
              .retryOnConnectionFailure(true);
      client = builder.build();
      return client;
    }
  }

  static SSLContext createSslContext(final TrustManager trustManager) {
    SSLContext context = null;
    try {
      context = SSLContext.getInstance("TLS");
      SecureRandom random = new SecureRandom();
      context.init(null, new TrustManager[] {trustManager}, random);
    } catch (KeyManagementException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return context;
  }

  private static class TrustAllManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {}

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {}

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
    }
  }

  private static class AcceptAllHostnames implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
      return true;
    }
  }

  public static HttpClient createHttpClient(String url) {
    return new OkHttpClientAdapter(getClient());
  }

  public static HttpClient createHttpClient(AbTestCore core) {
    return new OkHttpClientAdapter(getClient());
  }
}
