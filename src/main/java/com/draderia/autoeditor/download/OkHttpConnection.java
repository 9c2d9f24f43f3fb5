package com.draderia.autoeditor.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * Connection that keeps the request and response from its most recent execution. Both are cleared
 * together by ending().
 */
public class OkHttpConnection implements FileDownloadConnection {

    /**
     * Kept across ending(), so each rebuilt request carries everything set on the builder so far.
     */
    private final Request.Builder requestBuilder;
    private Response response;
    private Request request;
    /**
     * Shared with other connections made by the same factory.
     */
    final OkHttpClient client;

    OkHttpConnection(Request.Builder builder, OkHttpClient client) {
        this.requestBuilder = builder;
        this.client = client;
    }

    public OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#getResponseHeaderFields()
     */
    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Null until execute() has stored a response.
        return null == response ? null :
                response.headers().toMultimap();
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#ending()
     */
    @Override
    public void ending() {
        // requestBuilder is left as is, so the next execute() builds a fresh request from it.
        request = null;
        response = null;
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#setRequestMethod(String)
     */
    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        requestBuilder.method(method, (RequestBody) null);
        return true;
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#addHeader(String, String)
     */
    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#dispatchAddResumeOffset(String, long)
     */
    @Override
    public boolean dispatchAddResumeOffset(String name, long timeout) {
        return false;
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#execute()
     */
    @Override
    public void execute() throws IOException {
        // Built once and cached. Builder changes made after this point are ignored until ending() is
        // called.
        if (null == request) {
            request = requestBuilder.build();
        }

        // Runs on every call, and each run replaces the previous response.
        response = client.newCall(request).execute();
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#getRequestHeaderFields()
     */
    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // Creates the request early. After this, later builder changes won't reach execute() until ending()
        // is called.
        if (null == request) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#getInputStream()
     */
    @Override
    public InputStream getInputStream() throws IOException {
        if (null == response) {
            throw new IOException("Please invoke #execute first!");
        }
        ResponseBody body = response.body();
        if (null == body) {
            throw new IOException("No body found on response!");
        }
        return body.byteStream();
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#getResponseHeaderField(String)
     */
    @Override
    public String getResponseHeaderField(String name) {
        return null == response ? null : response.header(name);
    }

    /**
     * @see com.liulishuo.filedownloader.connection.FileDownloadConnection#getResponseCode()
     */
    @Override
    public int getResponseCode() throws IOException {
        if (null == response) {
            // Unlike getInputStream(), a missing response here is an unchecked exception, not an IOException.
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.code();
    }

    /**
     * Creates the shared client lazily on the first create(url) call.
     */
    public static class OkHttpConnectionFactory implements FileDownloadHelper.ConnectionCreator {

        private OkHttpClient.Builder clientBuilder;
        private OkHttpClient client;

        public OkHttpConnectionFactory() {
        }

        public OkHttpConnectionFactory(OkHttpClient.Builder builder) {
            this.clientBuilder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            if (null == client) {
                // The lock is on the class, so it is shared by every factory instance.
                synchronized (OkHttpConnectionFactory.class) {
                    if (null == client) {
                        client = null != clientBuilder ? clientBuilder.build() : new OkHttpClient();
                        // The builder is consumed once, and later calls reuse the client built
                        // here.
                        clientBuilder = null;
                    }
                }
            }

            return new OkHttpConnection(url, client);
        }
    }
}
