/*
 * Prepares an HTTPS connection before it connects. getSSLConnection gives the connection a socket
 * factory from a new TLS context and a hostname verifier that logs the host, then uses the
 * platform default verifier's answer. It returns the same object cast to HttpsURLConnection.
 * getKeyStore builds a key store holding one certificate read from the app asset revechat.cer.
 */
package com.elvalio.revechatsdk.httptask;

import android.content.Context;
import android.content.res.AssetManager;

import com.elvalio.revechatsdk.Utility.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpUtils {
    private static String TAG = "HttpUtils";

    public static HttpsURLConnection getSSLConnection(Context context, URLConnection connection)
            throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {



        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // defaults for each.
        sslContext.init(null, null, null);



        ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                Logger.logDebug(TAG, "Approving certificate for " + hostname);
                // Deferring to the default verifier keeps the standard hostname check; logging is
                // the only added behaviour.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        // A connection that is not HTTPS fails with ClassCastException at the first cast above.
        return (HttpsURLConnection) connection;
    }

    private static KeyStore getKeyStore(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        AssetManager assManager = context.getAssets();
        InputStream is = assManager.open("revechat.cer");
        InputStream caInput = new BufferedInputStream(is);
        Certificate ca = cf.generateCertificate(caInput);
        Logger.logInfo(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty store, which must happen before any entry can be set.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        return keyStore;
    }
}
