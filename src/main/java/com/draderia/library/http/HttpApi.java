/*
 * Holds process-wide static state for the HTTP layer: a sorted default header map, a set of
 * registered fetcher classes, and a cache of one fetcher instance per class. getFetcher returns
 * the cached instance, creates and caches one for a registered class, and otherwise falls back to
 * a new, uncached OkHttpDataFetcher.
 */
package com.draderia.library.http;

import com.draderia.library.common.util.Logger;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HttpApi {

  /**
   * TreeMap keeps header names in sorted key order.
   */
  private static Map<String, String> defaultHeaders = new TreeMap<>();
  private static final Set<Class<? extends HttpFetcher>> fetcherTypes = new LinkedHashSet<>();
  private static final Map<Class<? extends HttpFetcher>, HttpFetcher> fetcherInstances = new HashMap<>();

  static {
    defaultHeaders.put("Content-Type", "text/html; charset=UTF-8");
    defaultHeaders.put("Accept-Encoding", "*");
    defaultHeaders.put("Connection", "keep-alive");
    defaultHeaders.put("Accept", "*/*");
  }

  /**
   * Example: once HttpManager registers OkHttpDataFetcher, the first call creates and stores it
   * and later calls return that same object; for an unregistered class, or when instantiation
   * fails and is logged, each call builds a fresh OkHttpDataFetcher.
   */
  public static <V, T extends HttpFetcher<V>> T getFetcher(Class<T> fetcherClass) {
    try {
      if (fetcherInstances.get(fetcherClass) != null) {
        return (T) fetcherInstances.get(fetcherClass);
      }
      if (fetcherTypes.contains(fetcherClass)) {
        HttpFetcher fetcher = fetcherClass.newInstance();
        fetcherInstances.put(fetcherClass, fetcher);
        return (T) fetcher;
      }
    } catch (InstantiationException | IllegalAccessException e) {
      Logger.logException("HttpApi", e);
    }
    return (T) (new OkHttpDataFetcher());
  }

  /**
   * Returns the static map itself, so changes made by a caller are seen by every later reader.
   */
  public static Map<String, String> getDefaultHeaders() {
    return defaultHeaders;
  }

  public static <V, T extends HttpFetcher<V>> void registerFetcher(Class<T> clazz) {
    fetcherTypes.add(clazz);
  }
}
