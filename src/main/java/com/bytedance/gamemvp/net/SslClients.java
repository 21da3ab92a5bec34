/*
 * Builds the two OkHttp clients GameHttpClient chooses between: one whose TLS trust comes only
 * from the certificate in the app asset jlyq.crt, and one that accepts server chains valid under
 * either the platform trust store or that certificate. Both load the asset through GameManager's
 * application context, so that context must exist before the first client is built. Trust setup
 * failures are logged rather than thrown, which can leave null factories, contexts or trust
 * managers behind.
 */
package com.bytedance.gamemvp.net;

import android.content.Context;

import com.bytedance.gamemvp.manager.GameManager;
import com.bytedance.gamemvp.util.MvpLogger;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslClients {
    /**
     * Returns null if the TLS context cannot be created or initialised; the caller passes that
     * result straight to OkHttp.
     */
    private static SSLSocketFactory createSocketFactory(TrustManager trustManager) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    /**
     * 信任系统证书及内置证书
     */
    public static OkHttpClient createTrustAllClient() {
        // The same manager object goes to the socket factory and to OkHttp, so both use one view
        // of what is trusted.
        TrustAllManager trustManager = new TrustAllManager();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(createSocketFactory(trustManager), trustManager);
        return builder.build();
    }

    /**
     * 只信任内置证书
     */
    public static OkHttpClient createTrustOnlyClient() {
        // The key store holds only the bundled certificate, so a server whose chain does not lead
        // to it fails the handshake.
        SSLContext sslContext = loadCertContext();
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        return new OkHttpClient()
                .newBuilder()
                .sslSocketFactory(sslSocketFactory)
                .build();
    }

    /**
     * 解析CA证书
     */
    private static SSLContext loadCertContext() {
        // On any failing step the error is logged and whatever context was created so far is
        // returned.
        SSLContext sslcontext = null;
        try {
            KeyStore keyStore = loadCertKeyStore();
            sslcontext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslcontext.init(null, trustManagerFactory.getTrustManagers(), new java.security.SecureRandom());
        } catch (Exception exception) {
            MvpLogger.error("OkHttpClientUtils", "", exception);
        }
        return sslcontext;
    }

    private static KeyStore loadCertKeyStore() throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Context context = GameManager.getInstance().getAppContext();
        // Opens the bundled certificate from the app assets; the GameManager context must already
        // be set.
        InputStream cert = context.getAssets().open("jlyq.crt");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) creates an empty store, which then receives the single certificate under
        // alias "0".
        keyStore.load(null);
        keyStore.setCertificateEntry(Integer.toString(0), cf.generateCertificate(cert));
        return keyStore;
    }

    /**
     * A null key store makes the factory use the platform's default trusted certificates; the
     * first X509TrustManager found is returned.
     */
    private static X509TrustManager findX509TrustManager(KeyStore keyStore) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    /**
     * 自定义信任管理器：系统证书及内置证书
     */
    private static class TrustAllManager implements X509TrustManager {
        /**
         * Either field stays null if its loading failed in the constructor.
         */
        private X509TrustManager platformTrustManager;
        private X509TrustManager bundledTrustManager;

        TrustAllManager() {
            try {
                platformTrustManager = findX509TrustManager(null);
            } catch (Exception e) {
                MvpLogger.error("OkHttpClientUtils", "", e);
            }
            try {
                bundledTrustManager = findX509TrustManager(loadCertKeyStore());
            } catch (Exception e) {
                MvpLogger.error("OkHttpClientUtils", "", e);
            }
        }

        /**
         * Client certificates are checked only against the platform store; with no platform
         * manager every check fails.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (platformTrustManager == null) {
                throw new CertificateException("No trust manager available");
            }
            platformTrustManager.checkClientTrusted(x509Certificates, s);
        }

        /**
         * Tries the platform store first and returns on success; on failure the bundled
         * certificate gets a second check, e.g. a chain issued only by the bundled CA is rejected
         * by the platform and then accepted here. With both managers missing every chain is
         * rejected.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (platformTrustManager != null) {
                try {
                    platformTrustManager.checkServerTrusted(x509Certificates, s);
                    return;
                } catch (CertificateException e) {
                    if (bundledTrustManager == null) {
                        throw e;
                    }
                }
            }
            if (bundledTrustManager == null) {
                throw new CertificateException("No trust manager available");
            }
            bundledTrustManager.checkServerTrusted(x509Certificates, s);
        }

        /**
         * Lists the issuers of both stores together, platform first; a missing manager adds
         * nothing.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            List<X509Certificate> issuers = new ArrayList<>();
            if (platformTrustManager != null) {
                issuers.addAll(Arrays.asList(platformTrustManager.getAcceptedIssuers()));
            }
            if (bundledTrustManager != null) {
                issuers.addAll(Arrays.asList(bundledTrustManager.getAcceptedIssuers()));
            }
            return issuers.toArray(new X509Certificate[0]);
        }
    }
}
