/*
 * Transport and parsing outcome codes, each pairing a number with a name. HttpManager stores only
 * getMessage() in request.code, so a failure appears as text such as "NET_ERROR", distinct from
 * the "0" success value the parsers set.
 */
package com.draderia.library.http;

public class ResponseCodes {

  public enum ResultCode {
    SUCCESS(0, "SUCCESS"),
    UNKNOWN_ERROR(200, "UNKNOWN_ERROR"),
    INNER_ERROR(300, "INNER_ERROR"),
    SERVER_ERROR(400, "SERVER_ERROR"),
    NET_ERROR(500, "NET_ERROR"),
    CERTIFICATE_ERROR(550, "CERTIFICATE_ERROR"),
    CERTIFICATE_NOT_YET_VALID_ERROR(551, "CERTIFICATE_NOT_YET_VALID_ERROR"),
    CERTIFICATE_EXPIRED_ERROR(552, "CERTIFICATE_EXPIRED_ERROR"),
    IO_ERROR(600, "IO_ERROR");

    private int code;
    private String message;

    ResultCode(int code, String message) {
      this.code = code;
      this.message = message;
    }

    public String getMessage() {
      return message;
    }
  }
}
