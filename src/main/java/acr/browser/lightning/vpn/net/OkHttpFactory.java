/*
 * Gives static access to shared OkHttp pieces: getSslFactory builds one SSLSocketFactory on first
 * use and hands that same one to every later caller, ResponseBodyWrapper adds a settable string to
 * an existing body, and HttpClientHolder runs blocking calls on a client created once.
 */
package acr.browser.lightning.vpn.net;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Shared OkHttp pieces: the trust-all socket factory used for non-pinned calls, the connection
 * specs, a response body that carries the connected server address, and one shared client for
 * synchronous calls.
 */
public class OkHttpFactory {

    /**
     * Tried in order: modern TLS, then compatible TLS, then cleartext, which plain http URLs need.
     * Arrays.asList gives a fixed-size list, so adding to it throws.
     */
    public static final List<ConnectionSpec> DEFAULT_CONNECTION_SPECS =
            Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);
    /**
     * The same list object, not a copy.
     */
    public static final List<ConnectionSpec> connectionSpecs = DEFAULT_CONNECTION_SPECS;

    public static final X509TrustManager x509TrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };
    public static final X509TrustManager trustAllManager = x509TrustManager;

    private static SSLSocketFactory sslFactory;

    /**
     * Synchronized so concurrent first calls build only one factory; if init throws, the field
     * stays null, the caller gets an IllegalStateException and the next call tries again.
     */
    public static synchronized SSLSocketFactory getSslFactory() {
        if (sslFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
                sslFactory = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sslFactory;
    }

    /**
     * Despite the name, returns the cached factory rather than a new one.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        return getSslFactory();
    }

    /**
     * Type, length and source all come from the delegate, so reading this body consumes the
     * delegate's stream; extra is null until setExtra is called.
     */
    public static class ResponseBodyWrapper extends ResponseBody {
        private final ResponseBody delegate;
        private String extra;

        public ResponseBodyWrapper(ResponseBody delegate) {
            this.delegate = delegate;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            return delegate.source();
        }
    }

    public static class HttpClientHolder {
        /**
         * Created once when the holder class is first used, with 15-second connect, read and write
         * timeouts; it uses OkHttp's default TLS setup, not getSslFactory.
         */
        private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        /**
         * Blocks the calling thread; the caller must close the returned Response.
         */
        public static Response execute2(Request request) throws IOException {
            return CLIENT.newCall(request).execute();
        }
    }
}
