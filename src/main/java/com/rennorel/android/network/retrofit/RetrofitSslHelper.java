/*
 * Builds HTTPS settings for OkHttp in three ways: pinning a certificate hash for one domain,
 * checking each server certificate against a certificate read from the app's assets, or using the
 * platform's default trust store. getSslContextByCustomTrustManager builds one SSLContext from the
 * asset certificate and keeps it in a static field. setSSL1 reuses that context's socket factory
 * and adds its own trust manager and a domain-aware hostname verifier. Both asset-based trust
 * managers write the shared static isServerTrusted flag during handshakes. The hostname verifier
 * used by setSSL() is picked once, when the class loads, from the debug flag.
 */
package com.rennorel.android.network.retrofit;

import android.content.Context;

import com.rennorel.android.network.BaseApplicationLike;
import com.rennorel.android.network.utils.RegularUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

import com.telnetor.android.util.ErrorLogger;

public class RetrofitSslHelper {
    /**
     * Set to true after a chain certificate verifies against the asset certificate and false when
     * verify throws, so it holds the result for the last certificate checked by either trust
     * manager.
     */
    private static boolean isServerTrusted;
    private static String[] mCAPathStrArray = {"dooioo.crt", "dooioocn.crt", "dooioonet.crt"}; //assets文件CRT证书
    private static String[] mCAKeyStrArray = {"sha1/B7F27CE759FA3E166DF9D204ACD429A0230D4493",
            "sha1/006461248140FD540CAA188CA659B450DF70F08E",
            "sha1/A3A80ED4773BD03A05ED816FB967B2F9ACF92D22"};

    /**
     * Asset file name opened by both asset-based methods; if it is missing from the assets folder,
     * open throws IOException.
     */
    private static String KEY_CRT_CLIENT_PATH = "dooioo.crt";
    // The SHA-1 B7F27CE7…230D4493 in base64, the form CertificatePinner reads
    private static String KEY_CRT_CLIENT = "sha1/t/J851n6PhZt+dIErNQpoCMNRJM=";
    /**
     * Host compared with the result of RegularUtils.getDomainOrNull in setSSL1 and used as the pin
     * pattern in setSSL(Context); a CertificatePinner pattern without a wildcard matches only this
     * exact host name.
     */
    private static String DOMAIN_URL = "agency.example";
    // Strict hostname checking in debug builds, platform default checking otherwise
    private static final HostnameVerifier mHostNameVerfier = BaseApplicationLike.debug() ?
            new StrictHostnameVerifier() : HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Built by the first successful pass through getSslContextByCustomTrustManager; later calls
     * return this same instance whatever Context they pass.
     */
    private static SSLContext sslContext = null;
    
    public static SSLContext getSslContextByCustomTrustManager(Context context) {
        if (null == sslContext) {
            try {
                // generateCertificate reads only the first certificate in the stream, so only one
                // certificate from the asset file is used.
                final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                //从assets以流的方式加载证书到cerInputStream
                InputStream cerInputStream = new BufferedInputStream(context.getResources().getAssets().open(KEY_CRT_CLIENT_PATH));
                // Final so the anonymous trust manager below can capture it; it stays the only key
                // that server certificates are checked against.
                final Certificate ca;
                try {
                    //将cerInputStream封装成Certificate实例
                    ca = certificateFactory.generateCertificate(cerInputStream);
                } finally {
                    //关闭流读取
                    cerInputStream.close();
                }
                // The field is assigned before init runs, so a failure in init still leaves this
                // context stored in the field.
                sslContext = SSLContext.getInstance("TLS");
                // Instead of building a chain to a system root, every certificate in the chain
                // must be within its validity dates and signed by the asset certificate's key; for
                // a chain [leaf, intermediate] where the leaf is signed by the intermediate,
                // verify on the leaf throws SignatureException and the handshake fails.
                final TrustManager tm = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                        // Only logs; no client certificate is examined.
                        ErrorLogger.Companion.log("HttpClientSslHelper checkClientTrusted --> authType = " + authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                        ErrorLogger.Companion.log("HttpClientSslHelper checkServerTrusted --> authType = " + authType);
                        for (X509Certificate certificate : chain) {
                            // Expired or not-yet-valid certificates throw subclasses of
                            // CertificateException, which leave this method and abort the
                            // handshake before verify runs.
                            certificate.checkValidity();
                            try {
                                certificate.verify(ca.getPublicKey());
                                isServerTrusted = true;
                            } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                                e.printStackTrace();
                                isServerTrusted = false;
                                // Rewrapped because checkServerTrusted may only throw
                                // CertificateException; throwing it is what stops the connection.
                                throw new CertificateException(e);
                            }
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };

                // Null key managers mean no client certificate is offered; a null SecureRandom
                // makes the context use its default random source.
                sslContext.init(null, new TrustManager[]{tm}, null);
            } catch (Exception e) {
                // Failures are only printed, so the caller receives whatever the field holds: null
                // if the failure came before the field was assigned.
                e.printStackTrace();
            }
        }

        return sslContext;
    }

    /**
     * Connections to DOMAIN_URL succeed only if a certificate in the verified chain has a
     * public-key SHA-1 hash equal to KEY_CRT_CLIENT; other hosts are not pinned and use the
     * default checks.
     */
    public static OkHttpClient setSSL(Context context) throws Exception {
        CertificatePinner certificatePinner = new CertificatePinner.Builder().add(DOMAIN_URL, KEY_CRT_CLIENT).build();
        return new OkHttpClient.Builder().certificatePinner(certificatePinner).build();
    }

    public static OkHttpClient setSSL1(Context context) throws Exception {
        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        //从assets以流的方式加载证书到cerInputStream
        InputStream cerInputStream = new BufferedInputStream(context.getResources().getAssets().open(KEY_CRT_CLIENT_PATH));
        final Certificate ca;
        try {
            //将cerInputStream封装成Certificate实例
            ca = certificateFactory.generateCertificate(cerInputStream);
        } finally {
            //关闭流读取
            cerInputStream.close();
        }

        final X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                ErrorLogger.Companion.log("HttpClientSslHelper checkServerTrusted --> authType = " + authType);
                for (X509Certificate certificate : chain) {
                    certificate.checkValidity();
                    try {
                        certificate.verify(ca.getPublicKey());
                        isServerTrusted = true;
                    } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                        e.printStackTrace();
                        isServerTrusted = false;
                    }
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        // Handshakes use the shared cached context, so the checks from
        // getSslContextByCustomTrustManager apply; if that method returned null, the next line
        // throws NullPointerException.
        SSLContext sslContext = getSslContextByCustomTrustManager(context);
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        return new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        ErrorLogger.Companion.log("HttpClientSslHelper hostname = " + hostname);
                        // A null result never equals DOMAIN_URL, so such hosts take the else
                        // branch.
                        String domainUrl = RegularUtils.getDomainOrNull(hostname);
                        if (DOMAIN_URL.equals(domainUrl)) {
                            // For the configured domain, the session must also still be valid;
                            // both branches still require the platform's default hostname match.
                            return session.isValid() && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        } else {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }
                })
                .build();
    }


    /**
     * Builds a client whose trust manager validates server certificates against the platform's default trust store.
     */
    public static OkHttpClient setSSL() throws Exception {
        // Initialising with a null KeyStore makes the factory load the system's default trust
        // store.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager defaultTrustManager = null;
        // Takes the first X509TrustManager returned; OkHttp needs that type for sslSocketFactory.
        for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                defaultTrustManager = (X509TrustManager) tm;
                break;
            }
        }
        if (defaultTrustManager == null) {
            throw new IllegalStateException("No X509TrustManager available");
        }
        final TrustManager trustManager = defaultTrustManager;

        SSLContext ssl = SSLContext.getInstance("SSL");
        ssl.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        //获取SSLSocketFactory对象
        SSLSocketFactory factory = ssl.getSocketFactory();
        // The same manager is given to both the context and OkHttp, so OkHttp's certificate chain
        // handling agrees with the handshake checks.
        return new OkHttpClient.Builder()
                .sslSocketFactory(factory, (X509TrustManager) trustManager)
                .hostnameVerifier(mHostNameVerfier)
                .build();
    }


}
