/*
 * Lazily builds one shared OkHttpClient with 30-second timeouts and connection retry, and wraps it
 * in OkHttpClientAdapter on request.
 */
package org.dallator.library.abtest.network;

import java.util.concurrent.TimeUnit;

import org.dallator.library.abtest.AbTestCore;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
  private static OkHttpClient client;

  public static OkHttpClient getClient() {
    if (client != null) {
      return client;
    }
    // The second null check inside the lock stops threads that raced past the first check from
    // building another client.
    synchronized (HttpClientFactory.class) {
      if (client != null) {
        return client;
      }

      // The write timeout reuses the connect timeout value.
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

  /**
   * Neither overload uses its argument; both wrap the shared client.
   */
  public static HttpClient createHttpClient(String url) {
    return new OkHttpClientAdapter(getClient());
  }

  public static HttpClient createHttpClient(AbTestCore core) {
    return new OkHttpClientAdapter(getClient());
  }
}
