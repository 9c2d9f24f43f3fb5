/*
 * Strategy that fills a request's code, message and data from raw response text.
 */
package com.draderia.library.http;

public interface DataParser {


  <T> void parse(HttpRequest<T> request, String result);

}
