/*
 * Sends HTTP requests with OkHttp and reports each outcome through a ResultCallback. Each public
 * method builds a Request with buildRequest and queues it asynchronously with callRequest.
 * handleResponse or handleFailure then turns the reply into either success with the body or an
 * ErrorMsg. Exceptions thrown while building the request are routed to handleFailure as well. One
 * client per instance is built from TimeoutConfig, a custom thread pool and ClientConfigurator,
 * and every request of that instance shares it.
 */
package org.dallator.global.billing.net;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.FormBody;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.dallator.global.billing.net.client.ClientConfigurator;

public class OkHttpDataFetcher implements DataFetcher<okhttp3.ResponseBody> {
    private static final String TAG = "OkHttpDataFetcher";
    private OkHttpClient client = null;

    /**
     * Uses the default 30-second timeouts. DataFetcherRegistry falls back to this constructor.
     */
    OkHttpDataFetcher() {
        this(new TimeoutConfig());
    }

    OkHttpDataFetcher(TimeoutConfig timeoutConfig) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutConfig.connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(timeoutConfig.writeTimeout, TimeUnit.SECONDS)
                .readTimeout(timeoutConfig.readTimeout, TimeUnit.SECONDS)
                .dispatcher(new okhttp3.Dispatcher(new ThreadPoolExecutor(4,
                Integer.MAX_VALUE,
                10L,
                TimeUnit.SECONDS,
                new SynchronousQueue(),
                new HttpThreadFactory())));
        // The configurator receives the builder after the timeouts and dispatcher are set and
        // before build, so anything it changes ends up in the client.
        ClientConfigurator.configure(builder);
        client = builder.build();
    }

    enum HttpMethodType {
        GET, POST, UPLOAD
    }

    /**
     * GET ignores params and file, POST sends params as a URL-encoded form, and UPLOAD sends a
     * multipart form. params must be non-null for POST and UPLOAD, while null headers are simply
     * skipped.
     */
    private Request buildRequest(String url,
                           Map<String, Object> params, Map<String, String> headers,
                           File file, HttpMethodType method) {

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (headers != null) {
            for (Map.Entry<String, String> it : headers.entrySet()) {
                requestBuilder.addHeader(escapeNonAscii(it.getKey()), escapeNonAscii(it.getValue()));
            }
        }

        // Assigned only in the POST and UPLOAD branches.
        RequestBody body;
        if (HttpMethodType.GET == method) {
            requestBuilder.get();
        } else if (HttpMethodType.POST == method) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Keys and values are escaped, and values are stringified with + "", so a null
                // value is sent as the text "null".
                bodyBuilder.add(escapeNonAscii(entry.getKey()), escapeNonAscii(entry.getValue() + ""));
                Log.i(TAG,"post param: " + entry.getKey() + "," + entry.getValue());
            }

            FormBody formBody = bodyBuilder.build();
            body = formBody;
            // Content-Length is taken from the length of the encoded form body.
            requestBuilder.addHeader("Content-Length", "" + formBody.contentLength());
            requestBuilder.post(body);
        } else if (HttpMethodType.UPLOAD == method) {
            MultipartBody.Builder entityBuilder = new MultipartBody.Builder();
            entityBuilder.setType(MultipartBody.FORM);
            // Every param becomes a text part. A param named "content" also gets a second part
            // with the same name that carries the file as application/octet-stream. Upload params
            // are not escaped, unlike POST params.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                entityBuilder.addFormDataPart(entry.getKey(), entry.getValue() + "");
                if ("content".equals(entry.getKey())) {
                    entityBuilder.addFormDataPart(entry.getKey(), entry.getValue() + "",
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }

            body = entityBuilder.build();
            requestBuilder.post(body);
        }

        return requestBuilder.build();
    }

    private static String escapeNonAscii(String paramValue) {
        StringBuffer paramPart = new StringBuffer();
        for (int i = 0, len = paramValue.length(); i < len; i++) {
            char c = paramValue.charAt(i);
            if (c > 31 && c < 127) paramPart.append(c);
            else paramPart.append(String.format("\\u%04x", Integer.valueOf(c)));
        }
        return paramPart.toString();
    }

    private void callRequest(final String url, Request request,
                             ResultCallback<okhttp3.ResponseBody> callback) {
        Log.d(TAG, "callRequest :" + url);
        // enqueue runs the callback on the dispatcher's threads, so ResultCallback methods run off
        // the calling thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.d(TAG,"onFailure :" + url);
                handleFailure(url, e, callback);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                Log.d(TAG,"onResponse :" + url);

                OkHttpDataFetcher.this.handleResponse(url, response, callback);
            }
        });
    }

    /**
     * On success the open body is handed to the callback, which then owns it and must close it. On
     * failure the response is closed here and null is passed.
     */
    private void handleResponse(String url, okhttp3.Response response, ResultCallback<okhttp3.ResponseBody> callback) {
        Log.d(TAG,"handleCallbackResponse :" + url +", isSuccessful :" + response.isSuccessful());
        if (response.isSuccessful()) {
            if (callback != null)
                callback.onResult(true, HttpConstant.ErrorMsg.SUCCESS, response.body());
        } else {
            Log.e(TAG, "url : " + url + ", response onFailure code :" + response.code() + ", message :" + response.message());
            response.close();
            if (callback != null)
                callback.onResult(false, HttpConstant.ErrorMsg.SERVER_ERROR, null);
        }
    }

    /**
     * Defaults to NET_ERROR. When the immediate cause is a CertificateException, an expired or
     * not-yet-valid certificate maps to its own code and any other certificate problem maps to
     * CERTIFICATE_ERROR. A certificate exception nested deeper than the direct cause stays
     * NET_ERROR.
     */
    private void handleFailure(String url, Exception e, ResultCallback<okhttp3.ResponseBody> callback) {
        Log.e(TAG, "url : " + url + ", onFailure is :" + e.getMessage(), e);
        if (callback != null) {
            HttpConstant.ErrorMsg errorMsg = HttpConstant.ErrorMsg.NET_ERROR;
            if (e.getCause() instanceof CertificateException) {
                errorMsg = e.getCause() instanceof CertificateExpiredException
                        ? HttpConstant.ErrorMsg.CERTIFICATE_EXPIRED_ERROR
                        : e.getCause() instanceof CertificateNotYetValidException
                        ? HttpConstant.ErrorMsg.CERTIFICATE_NOT_YET_VALID_ERROR
                        : HttpConstant.ErrorMsg.CERTIFICATE_ERROR;
            }
            callback.onResult(false, errorMsg, null);
        }
    }

    @Override
    public void upload(String url, Map<String, String> headers, Map<String, Object> params, File file,
                       ResultCallback<okhttp3.ResponseBody> callback) {

        // Build errors, such as an invalid URL rejected by Request.Builder, are reported through
        // the callback rather than thrown.
        try {
            Request request = buildRequest(url, params, headers, file, HttpMethodType.UPLOAD);
            callRequest(url, request, callback);
        } catch (Exception e) {
            handleFailure(url, e, callback);
        }
    }

    @Override
    public void post(String url, Map<String, String> headers,
                     Map<String, Object> params, ResultCallback<okhttp3.ResponseBody> callback) {

        try {
            Request request = buildRequest(url, params, headers, null, HttpMethodType.POST);
            callRequest(url, request, callback);
        } catch (Exception e) {
            handleFailure(url, e, callback);
        }
    }

    @Override
    public void get(String url, Map<String, String> headers,
                    ResultCallback<okhttp3.ResponseBody> callback) {

        try {
            Request request = buildRequest(url, null, headers, null, HttpMethodType.GET);
            callRequest(url, request, callback);
        } catch (Exception e) {
            handleFailure(url, e, callback);
        }
    }

    /**
     * Behaves exactly like get.
     */
    @Override
    public void fetch(String url, Map<String, String> headers, ResultCallback<okhttp3.ResponseBody> callback) {
        try {
            Request request = buildRequest(url, null, headers, null, HttpMethodType.GET);
            callRequest(url, request, callback);
        } catch (Exception e) {
            handleFailure(url, e, callback);
        }
    }

    /**
     * Mutable holder for timeouts in seconds, with chainable setters. It defaults to the
     * DataFetcher constants.
     */
    public final static class TimeoutConfig {
        int connectTimeout = DataFetcher.connectTimeout;
        int readTimeout = DataFetcher.readTimeout;
        int writeTimeout = DataFetcher.writeTimeout;

        TimeoutConfig setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        TimeoutConfig setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        TimeoutConfig setWriteTimeout(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }
    }
}
