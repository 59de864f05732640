/*
 * Builds a TLS socket factory whose trust store holds only the given X.509 certificates. It can
 * optionally add client keys loaded from a BKS key store. getSslSocketFactory first builds the
 * trust manager, then the key managers, and initialises a TLS SSLContext with both. The trust
 * manager is returned alongside the factory, so callers that need both get the same instance. Each
 * stream is closed by the helper that reads it.
 */
package com.lorsavio.hospitalpatient.corelib.net.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 证书配置：只信任给定的服务器证书（X.509，PEM 或 DER），可选带客户端证书（BKS）。
 */
public class SSLTools {

    /**
     * Result pair. Both fields are set together, only on the success path.
     */
    public static class SSLParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager x509TrustManager;
    }

    /**
     * @param certificates 信任的服务器证书；为 null 或空时返回 null，使用系统默认配置
     * @param bksFile      客户端证书，可为 null
     * @param password     客户端证书密码
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        // With no certificates there is no custom trust. Null tells the caller to keep the
        // platform default configuration.
        if (certificates == null || certificates.length == 0) {
            return null;
        }
        try {
            X509TrustManager trustManager = trustManager(certificates);
            KeyManager[] keyManagers = keyManagers(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider choose its default source. Null key managers,
            // when there is no BKS file, mean no client certificate is offered.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sslSocketFactory = sslContext.getSocketFactory();
            params.x509TrustManager = trustManager;
            return params;
        } catch (GeneralSecurityException | IOException e) {
            // Checked security and IO failures become an unchecked IllegalStateException. A bad
            // certificate or password therefore fails when the factory is built, not on a later
            // request.
            throw new IllegalStateException("SSL init failed", e);
        }
    }

    private static X509TrustManager trustManager(InputStream[] certificates) throws GeneralSecurityException, IOException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty in-memory key store. This is required before
        // entries can be added.
        keyStore.load(null, null);
        int index = 0;
        for (InputStream in : certificates) {
            try {
                Certificate certificate = factory.generateCertificate(in);
                // The aliases cert0, cert1, and so on keep entries apart. Reusing an alias would
                // replace the earlier certificate.
                keyStore.setCertificateEntry("cert" + index++, certificate);
            } finally {
                // The finally block closes each stream right after its certificate is read, even
                // when parsing throws.
                in.close();
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // The factory may return several trust managers. The first X509TrustManager is the one
        // used.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws GeneralSecurityException, IOException {
        if (bksFile == null) {
            return null;
        }
        // A null password becomes an empty char array. The same array both opens the key store and
        // unlocks its keys in kmf.init.
        char[] pwd = password == null ? new char[0] : password.toCharArray();
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        try {
            clientKeyStore.load(bksFile, pwd);
        } finally {
            // The BKS stream is closed whether or not load succeeds.
            bksFile.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, pwd);
        return kmf.getKeyManagers();
    }
}
