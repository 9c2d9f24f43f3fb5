/*
 * Callback for an allot request. Success carries the HTTP status code and raw body bytes in a
 * Result, and failure carries the exception.
 */
package org.dallator.library.abtest.network;

public interface AllotCallback {

  void onSuccess(AllotCallback.Result result);

  void onError(Exception e);

  class Result {
    int code;
    byte[] body;

    public Result(int code, byte[] body) {
      this.code = code;
      this.body = body;
    }

    public byte[] getBody() {
      return body;
    }

    public int getCode() {
      return code;
    }
  }
}
