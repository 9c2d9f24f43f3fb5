/*
 * Abstract GET/POST client. Its HttpResponse records the success flag, HTTP code, body and one of
 * the CODE_ error types, and it holds timeout constants used by HttpClientFactory.
 */
package org.dallator.library.abtest.network;

import java.util.Arrays;

public abstract class HttpClient {
  public static final int BUFFER_SIZE = 64;

  public static final int CODE_UNKNOWN = -1;

  public static final int CODE_SUCCESS = 0;

  public static final int CODE_HTTP_ERROR = 1;

  public static final int CODE_NETWORK_ERROR = 2;

  public static final int CODE_CONNECT_ERROR = 3;

  public static final int CODE_TIMEOUT = 4;

  protected static final int DEFAULT_CONNECT_TIMEOUT_MS = 30_000;

  protected static final int DEFAULT_READ_TIMEOUT_MS = 30_000;

  protected static final int MAX_RETRIES = 3;

  public abstract HttpResponse get(String url);

  public abstract HttpResponse post(String url, byte[] body);

  public static class HttpResponse {
    /**
     * True only for a 2xx response, as set from OkHttp's isSuccessful.
     */
    boolean success;
    int code;
    byte[] body;

    /**
     * CODE_SUCCESS means a response arrived, even a non-2xx one; other values name the kind of
     * transport failure.
     */
    int errorType;

    public byte[] getBody() {
      return body;
    }

    public int getErrorType() {
      return errorType;
    }

    public int getCode() {
      return code;
    }

    public boolean isSuccess() {
      return success;
    }

    /**
     * Prints the body as a list of signed byte values and leaves out success and errorType.
     */
    @Override
    public String toString() {
      return "HttpResponse{"
          + "code="
          + code
          + ", body="
          + Arrays.toString(body)
          + '}';
    }
  }
}
