/*
 * Sets up OkHttp clients for TLS that checks server chains against the platform's default trust
 * store and checks host names with the platform default verifier, refusing empty host names.
 * createSocketFactory builds a TLS SSLContext around a fresh PlatformTrustManager and stores that
 * trust manager in the static field. configure and createBuilder then hand that field to OkHttp
 * together with the factory, so the field must be read only after the factory call that set it.
 * configure adjusts an existing builder; createBuilder also sets timeouts and turns off proxies.
 */
package org.dallator.global.billing.net.client;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import java.net.Proxy;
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

public class ClientConfigurator {

    /**
     * Written by every createSocketFactory call and read right after it, because OkHttp needs the
     * same trust manager the SSLContext was initialized with.
     */
    private static PlatformTrustManager trustManager;

    private static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory factory = null;

        // If any step throws, including PlatformTrustManager failing to find a system trust
        // manager, the stack trace is printed and null is returned.
        try {
            trustManager = new PlatformTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return factory;
    }

    public static void configure(OkHttpClient.Builder clientBuilder) {
        SSLSocketFactory sslSocketFactory = createSocketFactory();
        clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        clientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
    }

    public static OkHttpClient.Builder createBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        SSLSocketFactory sslSocketFactory = createSocketFactory();
        clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        clientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
        // Connect 15 s, read 8 s, write 5 s; Proxy.NO_PROXY makes connections go direct whatever
        // the system proxy settings are.
        clientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(8000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.proxy(Proxy.NO_PROXY);

        return clientBuilder;
    }

    private static class PlatformHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // A null or empty host is refused before the platform verifier is consulted.
            return !TextUtils.isEmpty(s)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    // Checks certificates against the system's trusted roots.
    public static class PlatformTrustManager implements X509TrustManager {

        private final X509TrustManager delegate = systemTrustManager();

        private static X509TrustManager systemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted
                // certificates; the first X509TrustManager it offers becomes the delegate.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No system X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }
}
