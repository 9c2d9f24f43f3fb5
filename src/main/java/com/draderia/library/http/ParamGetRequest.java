/*
 * GET request carrying two extra strings, stored only after the base constructor has already built
 * the URL.
 */
package com.draderia.library.http;

public class ParamGetRequest extends GetRequest {

  public String firstParam;
  public String secondParam;

  public ParamGetRequest(RequestBuilder builder, String firstParam, String secondParam) {
    super(builder);
    this.firstParam = firstParam;
    this.secondParam = secondParam;
  }

}
