/*
 * Builds a TLS socket factory and its trust manager for an HTTP client. With no certificates, the
 * platform's default trust store decides. With certificates, a new store holding only them is
 * used. A BKS key store, if given, supplies client keys.
 */
package com.ixriza.sdk.component.http.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** SSL socket factories: the system's trust, or trust in the given certificates (and a client key store). */
public class SslUtil {

    /**
     * Pairs the socket factory with the trust manager it was built on; getSslSocketFactory sets
     * both fields.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory() {
        // An empty array takes the same path as null, so no custom trust store is made.
        return getSslSocketFactory(null, null, new InputStream[0]);
    }

    public static SSLParams getSslSocketFactory(InputStream... certificates) {
        return getSslSocketFactory(null, null, certificates);
    }

    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        try {
            KeyStore trustStore = null;
            if (certificates != null && certificates.length > 0) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store for the certificates to fill.
                trustStore.load(null);
                int i = 0;
                for (InputStream in : certificates) {
                    // Aliases run cert0, cert1 and so on, and each stream is closed once it has
                    // been read.
                    trustStore.setCertificateEntry("cert" + (i++), (X509Certificate) cf.generateCertificate(in));
                    in.close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // With a null store, the factory falls back to the system default trust store.
            tmf.init(trustStore);
            X509TrustManager trustManager = null;
            // If several X509 trust managers come back, the last one is kept.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                }
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                // A null password becomes an empty one, and it unlocks both the store and its
                // keys.
                char[] pwd = password == null ? new char[0] : password.toCharArray();
                clientStore.load(bksFile, pwd);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, pwd);
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = context.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
