/*
 * Request state shared by builder, fetcher, parser and listener: outgoing params and body maps and
 * the URL, plus code, message and data, which the parser or HttpManager fills in as the result.
 */
package com.draderia.library.http;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class HttpRequest<T> {

  public Map<String, String> params = new HashMap<>();
  /**
   * TreeMap keeps body keys sorted.
   */
  public Map<String, Object> body = new TreeMap<>();
  public String url;
  public String code;
  public String message;
  public T data;
  private Class<T> modelClass;

  /**
   * The builder fills params and body here, before any subclass constructor runs, so subclasses
   * can build the URL from the filled body.
   */
  protected HttpRequest(RequestBuilder<T> builder) {
    modelClass = builder.getModelClass();
    builder.fillRequest(params, body);
  }

  public Class<T> getModelClass() {
    return modelClass;
  }

  public enum HttpMethod {
    GET, POST
  }
}
