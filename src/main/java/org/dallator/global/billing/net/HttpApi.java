/*
 * Keeps shared HTTP plumbing: a static header map, a registry of DataFetcher classes with lazily
 * built instances per class, and a helper that streams a response body to disk. The fixed headers
 * are set at class load, while getCommonHeaders adds the app token and version to the same map on
 * each call, so every caller receives one shared mutable map. A fetcher class must be registered
 * with registerFetcher before getFetcher will build and cache it; otherwise a fresh
 * OkHttpDataFetcher is returned on each call.
 */
package org.dallator.global.billing.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dallator.global.billing.net.http.ParamManager;

public class HttpApi {
    private static final String LOG_TAG = "HttpApi";

    /**
     * TreeMap keeps header names sorted, so iteration order is alphabetical rather than insertion
     * order.
     */
    private static Map<String, String> headers = new TreeMap<>();

    /**
     * LinkedHashSet ignores a class registered twice and keeps registration order.
     */
    private static final Set<Class<? extends DataFetcher>> fetcherClasses = new LinkedHashSet<>();
    private static final Map<Class<? extends DataFetcher>, DataFetcher> fetcherCache = new HashMap<>();

    static {
        headers.put("Content-Type", "text/html; charset=UTF-8");
        headers.put("Accept-Encoding", "*");
        headers.put("Connection", "keep-alive");
        headers.put("Accept", "*/*");
    }

    public static Map<String, String> getCommonHeaders() {
        headers.put("apiKey", ParamManager.getInstance().getAppToken());
        headers.put("applicationId", ParamManager.getInstance().getAppVersion());
        return headers;
    }

    public static <V, T extends DataFetcher<V>> void registerFetcher(Class<T> fetcherClass) {
        fetcherClasses.add(fetcherClass);
    }

    /**
     * Returns the cached instance if there is one; if the class is registered, creates one through
     * its no-argument constructor and caches it. An unregistered class, or a failed reflective
     * construction, falls through to a new OkHttpDataFetcher that is not cached.
     */
    public static <V, T extends DataFetcher<V>> T getFetcher(Class<T> cls) {
        try {
            if (fetcherCache.get(cls) != null) {
                //noinspection unchecked
                return (T) fetcherCache.get(cls);
            } else if (fetcherClasses.contains(cls)) {
                T t = cls.newInstance();
                fetcherCache.put(cls, t);
                return t;
            }
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(LOG_TAG, e.getMessage());
        }

        @SuppressWarnings("unchecked")
        T t = (T) new OkHttpDataFetcher();
        return t;
    }

    /**
     * Returns without notifying the listener when the path, the name or the body is missing.
     * Example: filePath "/data/dl" and fileName "a.bin" write to "/data/dl/a.bin_bak", which is
     * renamed to "/data/dl/a.bin" after the last byte is flushed.
     */
    public static void downloadFile(String filePath, String fileName, okhttp3.ResponseBody response, TransferListener listener) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || response == null) {
            return;
        }

        File downloadDir = new File(filePath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        filePath = !filePath.endsWith("/") ? filePath + "/" : filePath;
        String completePath = filePath + fileName;
        // download into a temporary file and rename it once complete
        String tempPath = completePath + "_bak";
        File tenDownloadFile = new File(tempPath);
        if (tenDownloadFile.exists()) {
            tenDownloadFile.delete();
        }

        InputStream is = null;
        FileOutputStream fos = null;
        final byte[] buf = new byte[2048];
        long current = 0;
        try {
            is = response.byteStream();
            fos = new FileOutputStream(tenDownloadFile);
            // OkHttp reports -1 when the length is unknown, so listeners then get a negative total
            // alongside the growing byte count.
            long length = response.contentLength();
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                if (listener != null) {
                    listener.onProgress(current, length);
                }
            }
            fos.flush();
            tenDownloadFile.renameTo(new File(completePath));
            if (listener != null) {
                listener.onComplete(true, HttpConstant.ErrorMsg.SUCCESS, completePath);
            }
        } catch (final Exception e) {
            if (listener != null) {
                listener.onComplete(false, HttpConstant.ErrorMsg.IO_ERROR, "");
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
