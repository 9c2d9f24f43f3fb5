/*
 * POST request whose URL is built from the body after the base constructor fills it.
 */
package com.draderia.library.http;

public class PostRequest<T> extends HttpRequest<T> {

  public PostRequest(RequestBuilder<T> builder) {
    super(builder);
    this.url = builder.buildUrl(body, HttpMethod.POST);
  }
}
