/*
 * Builds a TLS socket factory that trusts only the single X.509 certificate read from the named
 * app asset. It installs that factory, with its matching trust manager, on the given OkHttp
 * builder. The certificate goes into a new empty default-type KeyStore, a TrustManagerFactory is
 * initialised from it, and an SSLContext is initialised with those trust managers. Any exception
 * is logged and leaves the builder unchanged, and the method then returns null. The asset stream
 * is closed in every case.
 */
package app.dns;

import acr.browser.lightning.BrowserApp;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import logging.Logger;

public class SslSocketFactoryUtil {
    private static final Logger LOG= Logger.forTag("SslSocketFactoryUtil");
    /**
     * A static counter gives each loaded certificate its own alias ("0", "1", ...). It rises on
     * every call across the process.
     */
    private static int aliasCounter=0;

    public static SSLSocketFactory createSocketFactory2(String dnsCaFileName,OkHttpClient.Builder builder){
        LOG.log("createSocketFactory() into");
        SSLSocketFactory factory = null;
        InputStream inputStream=null;
        X509TrustManager trustManager = null;

        SSLContext sslContext=null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            AssetManager manager= BrowserApp.Companion.getContext().getAssets();
            inputStream=manager.open(dnsCaFileName);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore, which must happen before an
            // entry can be added.
            keyStore.load(null);
            keyStore.setCertificateEntry(Integer.toString(aliasCounter++),
                    cf.generateCertificate(inputStream));

            TrustManagerFactory keyManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore);


            sslContext = SSLContext.getInstance("TLS");
            // The first trust manager is cast to X509TrustManager because OkHttp's
            // sslSocketFactory overload needs the trust manager alongside the factory.
            trustManager = (X509TrustManager) keyManagerFactory.getTrustManagers()[0];
            sslContext.init(null, keyManagerFactory.getTrustManagers(), new SecureRandom());

        } catch (Exception e) {
            // The trust manager is cleared even if sslContext was already created, so a failure in
            // init still skips installation below.
            trustManager = null;
            LOG.logError("createSocketFactory() error. %s",e.getMessage());
        } finally {
            if (null!=inputStream){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOG.logException(e);
                }
            }
        }
        // The factory is installed only when both the context and the trust manager were set up.
        // Otherwise null is returned and the builder keeps its default TLS settings.
        if (null!=sslContext && null!=trustManager){
            factory = sslContext.getSocketFactory();
            LOG.logFormatted("createSocketFactory() end factory=%s",factory);
            // This mutates the caller's builder in place. The returned factory is for callers that
            // want it directly.
            builder.sslSocketFactory(factory,trustManager);
        }
        return factory;
    }
}
