/*
 * Sends GET, POST, download and upload requests through one lazily created singleton that posts
 * each job to a single background HandlerThread, so the work these methods queue starts one job at
 * a time in submission order. The constructor registers OkHttpDataFetcher with HttpApi and binds
 * the JSON parser for JsonObject before any request can be sent. Responses for GET, POST and
 * upload pass through parseResponse, which writes status and result into the request model itself
 * and hands that model to the caller's DataCallback.
 */
package org.dallator.global.billing.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.dallator.global.billing.net.http.SignedRequest;

public class HttpManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static HttpManager instance;

    private String TAG = "HttpManager";

    private HandlerThread handlerThread;
    private Handler handler;

    private DataParserRegistry parserRegistry = new DataParserRegistry();

    private HttpManager() {
        HttpApi.registerFetcher(OkHttpDataFetcher.class);
        addParser(JsonObject.class, JsonDataParser.class);

        handlerThread = new HandlerThread("HttpThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public <T> void addParser(Class<T> type, Class<? extends DataParser> parserClass) {
        parserRegistry.registerParser(type, parserClass);
    }

    /**
     * The builder is turned into a query model on the background thread, not on the caller's
     * thread.
     */
    public <T> void sendGet(final SignedRequest.Builder<T> builder, final DataCallback<T> callback) {
        handler.post(() -> {
            final UrlDataModel<T> getModel = builder.toQuery();
            String url = getModel.url;
            Log.d(TAG, "http get url :" + url);
            HttpApi.getFetcher(OkHttpDataFetcher.class).get(url, getModel.headers, (success, errorMsg, response) ->
                    notifyCallback(callback, parseResponse(getModel, success, errorMsg, response)));
        });
    }

    /**
     * On a successful fetch, the model's key is used as the target directory and its value as the
     * file name; on failure the listener gets the fetcher's error and an empty path.
     */
    public void download(final FormDataModel dataModel, final TransferListener listener) {
        final String url = dataModel.url;
        Log.d(TAG, "http download url :" + url);
        handler.post(() -> HttpApi.getFetcher(OkHttpDataFetcher.class).fetch(url, dataModel.headers,
                (success, errorMsg, response) -> {
                    if (success) {
                        HttpApi.downloadFile(dataModel.key, dataModel.value, response, listener);
                    } else if (listener != null) {
                        listener.onComplete(false, errorMsg, "");
                    }
                }));
    }

    public <T> void upload(UploadRequest<T> request, final DataCallback<T> callback) {
        final String url = request.url;
        final UploadRequest<T> uploadRequest = request;
        Log.d(TAG, "http upload url :" + url);
        handler.post(() -> HttpApi.getFetcher(OkHttpDataFetcher.class).upload(url, uploadRequest.headers, uploadRequest.params, null,
                (success, errorMsg, response) -> notifyCallback(callback, parseResponse(uploadRequest, success, errorMsg, response))));
    }


    public <T> void setParser(Class<T> type, Class<? extends DataParser> parserClass) {
        parserRegistry.bindParser(type, parserClass);
    }

    public <T> void sendPost(final SignedRequest.Builder<T> builder, final DataCallback<T> callback) {
        handler.post(() -> {
            final PostRequest<T> postRequest = builder.toJsonBody();
            String url = postRequest.url;
            Log.d(TAG, "http post url :" + url);
            HttpApi.getFetcher(OkHttpDataFetcher.class).post(url, postRequest.headers,
                    postRequest.params, (success, errorMsg, response) ->
                            notifyCallback(callback, parseResponse(postRequest, success, errorMsg, response)));
        });
    }

    private <T> void notifyCallback(DataCallback<T> callback, DataModel<T> model) {
        if ( callback != null) {
            callback.onLoaded(model);
        }
    }

    /**
     * Mutates and returns the given model rather than a copy. A failed or bodiless response stores
     * the fetcher's error text in contentType, and a readable body is always handed to the parser
     * bound for JsonObject, whatever T is. Read errors map to IO_ERROR and any other exception,
     * such as malformed JSON or a missing field, maps to INNER_ERROR.
     */
    @SuppressWarnings("unchecked")
    private <T> DataModel<T> parseResponse(DataModel<T> sourceModel, boolean success, HttpConstant.ErrorMsg errorMsg, okhttp3.ResponseBody response) {
        // read result string
        String retString;
        try {
            DataModel<T> model = sourceModel;
            if (!success || response == null) {
                model.contentType = errorMsg.errorMsg();
                return model;
            }

            // string() reads the whole body into memory, and an OkHttp body can be consumed only
            // once.
            retString = response.string();
            Log.d(TAG, "getRequest url :" + model.url + " result :" + retString);

            parserRegistry.getParser(JsonObject.class)
                    .parse(model, retString);
            return model;
        } catch (IOException e) {
            Log.e(TAG, "handle response io error :" + e.getMessage(), e);
            sourceModel.contentType = HttpConstant.ErrorMsg.IO_ERROR.errorMsg();
            return sourceModel;
        } catch (Exception e) {
            Log.e(TAG, "handle response error :" + e.getMessage(), e);
            sourceModel.contentType = HttpConstant.ErrorMsg.INNER_ERROR.errorMsg();
            return sourceModel;
        }
    }
}
