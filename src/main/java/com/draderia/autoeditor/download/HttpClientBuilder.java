/*
 * Configures OkHttp builders so TLS connections are checked by a trust manager and a hostname
 * verifier that both defer to the platform defaults. createClientBuilder returns a new builder
 * with that TLS setup, fixed timeouts and a direct connection. applyClientConfig puts only the TLS
 * setup on a builder the caller supplies. Both create a new SSL socket factory on every call, and
 * that step also replaces the shared static trustManager, which is passed in alongside the
 * factory.
 */
package com.draderia.autoeditor.download;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClientBuilder {
    /**
     * Written by createSslSocketFactory and read straight afterwards in the same sslSocketFactory
     * call. It is null before the first call and keeps its previous value if the trust manager
     * constructor throws.
     */
    private static SystemTrustManager trustManager;

    public static OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Java evaluates arguments left to right, so createSslSocketFactory has already stored a
        // fresh trustManager when the second argument is read. Swapping the two would pass the
        // previous trust manager, or null on the first call.
        builder.sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new SystemHostnameVerifier());

        // All values are in milliseconds: 15 s to connect, 8 s for reads and 5 s for writes.
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(8000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000L, TimeUnit.MILLISECONDS);

        // always connect directly, ignoring any system proxy
        builder.proxy(Proxy.NO_PROXY);

        return builder;
    }

    public static void applyClientConfig(OkHttpClient.Builder builder) {
        builder.sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new SystemHostnameVerifier());
    }

    /**
     * Any exception from building the trust manager or the TLS context is printed and swallowed,
     * so the caller gets null instead of a factory.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            trustManager = new SystemTrustManager();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    // delegates certificate validation to the platform's default trust manager
    public static class SystemTrustManager implements X509TrustManager {
        private final X509TrustManager platformTrustManager;

        public SystemTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory load the platform's default
            // trust store, so a chain passes here only if the system itself would accept it.
            factory.init((KeyStore) null);
            platformTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }
    }

    private static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // A null or empty hostname is rejected before the platform default verifier is asked.
            // Any other name passes only if that verifier accepts it for this session.
            return !TextUtils.isEmpty(hostname) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    }
}
