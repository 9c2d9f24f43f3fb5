/*
 * Marker type for transport implementations kept in HttpApi's fetcher registry; declares no
 * methods.
 */
package com.draderia.library.http;

public interface HttpFetcher<T> {

}
