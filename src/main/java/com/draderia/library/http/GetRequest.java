/*
 * GET request whose URL is built from the body the base constructor has already filled.
 */
package com.draderia.library.http;

public class GetRequest<T> extends HttpRequest<T> {

  public GetRequest(RequestBuilder<T> builder) {
    super(builder);
    this.url = builder.buildUrl(body, HttpMethod.GET);
  }

}
