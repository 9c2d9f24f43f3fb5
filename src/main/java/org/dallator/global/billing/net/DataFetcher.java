/*
 * Contract for an HTTP client with get, post, fetch and upload, each reporting its outcome through
 * a ResultCallback.
 */
package org.dallator.global.billing.net;

import java.io.File;
import java.util.Map;

public interface DataFetcher<T> {
    /**
     * Values are in seconds, as OkHttpDataFetcher applies them. Read and write reuse the connect
     * value, so all three are 30.
     */
    public final static int connectTimeout = 30;
    public final static int readTimeout = connectTimeout;
    public final static int writeTimeout = connectTimeout;

    void get(String url, Map<String, String> headers, ResultCallback<T> callback);
    void post(String url, Map<String, String> headers, Map<String, Object> params,
              ResultCallback<T> callback);
    void fetch(String url,Map<String, String> headers, ResultCallback<T> callback);
    void upload(String url, Map<String, String> headers, Map<String, Object> params, File file,
                ResultCallback<T> callback);
}
