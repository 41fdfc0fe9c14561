/*
 * Builds a TLS SSLContext once, in the constructor, whose only trust manager is the first one from
 * the default TrustManagerFactory. It exposes both the context and that trust manager so a client
 * can be configured with the pair, and createSocket makes sockets from the same context's factory.
 */
package com.zalbevo.cubigo.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for the HTTP client and the push socket, on the platform's default trusted certificates.
 */
public class TrustedSslProvider {
    private X509TrustManager trustManager;
    private SSLContext sslContext;

    public TrustedSslProvider() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the system default trust store.
            factory.init((KeyStore) null);
            // Only index 0 is used, and the cast throws ClassCastException if that manager is not
            // an X509TrustManager.
            trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom selects
            // the default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (GeneralSecurityException e) {
            // Any setup failure becomes an unchecked exception, so construction either yields a
            // ready context or throws.
            throw new IllegalStateException(e);
        }
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    /**
     * An unconnected TLS socket; failures come as IllegalStateException.
     */
    public Socket createSocket() {
        try {
            return sslContext.getSocketFactory().createSocket();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
