/*
 * Declares the contract for blocking GET and POST calls that return an HttpResponse, along with
 * the shared error-type codes and limits. The response fields are package-private, so a client in
 * this package, such as the OkHttp one, fills them directly.
 */
package org.dallator.library.gid.base.http;

import java.util.Arrays;

public abstract class HttpClient {

  /**
   * 请求成功
   */
  public static final int SUCCESS = 0;
  public static final int NONE = -1;
  public static final int ERROR_PARSE = 1;
  public static final int ERROR_NETWORK = 2;
  public static final int ERROR_CONNECT = 3;
  public static final int ERROR_TIMEOUT = 4;

  public static final int MAX_SIZE = 64;
  /**
   * 默认超时时间 ms
   */
  protected static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

  protected static final int READ_TIMEOUT_MS = 10 * 1000;
  protected static final int MAX_RETRIES = 3;

  public abstract HttpResponse get(String url);

  public abstract HttpResponse post(String url, byte[] params);

  /**
   * Result holder in which errorType marks a transport failure apart from a call that received an
   * HTTP reply with statusCode.
   */
  public static class HttpResponse {

    byte[] body;
    boolean successful;
    int errorType;
    int statusCode;

    public byte[] getBody() {
      return body;
    }

    public int getErrorType() {
      return errorType;
    }

    public int getStatusCode() {
      return statusCode;
    }

    public boolean isSuccessful() {
      return successful;
    }

    @Override
    public String toString() {
      // Prints the body as a byte array such as [1, 2], not as text.
      return "HttpResponse{" +
          "code=" + statusCode +
          ", body=" + Arrays.toString(body) +
          '}';
    }
  }

}
