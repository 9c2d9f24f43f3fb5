package com.draderia.autoeditor.download;

import c.d.a.a.b_2;
import c.d.a.e.c_2;

import i.af;
import i.f_2;
import i.h_2;
import i.j_2;
import i.l;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * Connection that keeps the request and response from its most recent execution. Both are cleared
 * together by a().
 */
public class OkHttpConnection implements b_2 {

    /**
     * Kept across a(), so each rebuilt request carries everything set on the builder so far.
     */
    private final f_2.a_2 requestBuilder;
    private j_2 response;
    private f_2 request;
    /**
     * Shared with other connections made by the same factory.
     */
    final af client;

    OkHttpConnection(f_2.a_2 builder, af client) {
        this.requestBuilder = builder;
        this.client = client;
    }

    public OkHttpConnection(String url, af client) {
        this(new f_2.a_2().b(url), client);
    }

    /**
     * @see c.d.a.a.b_2#e()
     */
    @Override
    public Map<String, List<String>> e() {
        // Null until b() has stored a response.
        return null == response ? null :
                response.j().c();
    }

    /**
     * @see c.d.a.a.b_2#a()
     */
    @Override
    public void a() {
        // requestBuilder is left as is, so the next b() builds a fresh request from it.
        request = null;
        response = null;
    }

    /**
     * @see c.d.a.a.b_2#b(String)
     */
    @Override
    public boolean b(String method) throws ProtocolException {
        requestBuilder.a(method, (h_2) null);
        return true;
    }

    /**
     * @see c.d.a.a.b_2#a(String, String)
     */
    @Override
    public void a(String name, String value) {
        requestBuilder.a(name, value);
    }

    /**
     * @see c.d.a.a.b_2#a(String, long)
     */
    @Override
    public boolean a(String name, long timeout) {
        return false;
    }

    /**
     * @see c.d.a.a.b_2#b()
     */
    @Override
    public void b() throws IOException {
        // Built once and cached. Builder changes made after this point are ignored until a() is
        // called.
        if (null == request) {
            request = requestBuilder.a();
        }

        // Runs on every call, and each run replaces the previous response.
        response = client.a(request).a();
    }

    /**
     * @see c.d.a.a.b_2#c()
     */
    @Override
    public Map<String, List<String>> c() {
        // Creates the request early. After this, later builder changes won't reach b() until a()
        // is called.
        if (null == request) {
            request = requestBuilder.a();
        }
        return request.c().c();
    }

    /**
     * @see c.d.a.a.b_2#d()
     */
    @Override
    public InputStream d() throws IOException {
        if (null == response) {
            throw new IOException("Please invoke #execute first!");
        }
        l body = response.f();
        if (null == body) {
            throw new IOException("No body found on response!");
        }
        return body.a();
    }

    /**
     * @see c.d.a.a.b_2#a(String)
     */
    @Override
    public String a(String name) {
        return null == response ? null : response.a(name);
    }

    /**
     * @see c.d.a.a.b_2#f()
     */
    @Override
    public int f() throws IOException {
        if (null == response) {
            // Unlike d(), a missing response here is an unchecked exception, not an IOException.
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.h();
    }

    /**
     * Creates the shared client lazily on the first a(url) call.
     */
    public static class OkHttpConnectionFactory implements c_2.b_2 {

        private af.b_2 clientBuilder;
        private af client;

        public OkHttpConnectionFactory() {
        }

        public OkHttpConnectionFactory(af.b_2 builder) {
            this.clientBuilder = builder;
        }

        @Override
        public b_2 a(String url) throws IOException {
            if (null == client) {
                // The lock is on the class, so it is shared by every factory instance.
                synchronized (OkHttpConnectionFactory.class) {
                    if (null == client) {
                        client = null != clientBuilder ? clientBuilder.a() : new af();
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
