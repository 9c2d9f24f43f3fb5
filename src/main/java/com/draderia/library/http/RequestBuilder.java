/*
 * Supplies a request's maps, URL and model class; HttpRequest calls fillRequest first, then
 * subclasses call buildUrl with the filled body.
 */
package com.draderia.library.http;

import java.util.Map;

public interface RequestBuilder<T> {

  void fillRequest(Map<String, String> params,
      Map<String, Object> body);

  String buildUrl(Map<String, Object> body, HttpRequest.HttpMethod method);

  Class<T> getModelClass();

}
