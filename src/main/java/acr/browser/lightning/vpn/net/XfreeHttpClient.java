/*
 * Builds and sends HTTP requests through OkHttp and turns the results into callback calls. A
 * process-wide singleton lazily creates two clients: one whose builder is passed to
 * SslSocketFactoryUtil with a certificate asset for HTTPS, and one plain. Both get the same
 * timeouts, dispatcher limits, resolver type and a network interceptor that records the server IP.
 * getAsync stamps each request with identity and device headers from addCommonHeaders, whose
 * values are cached in static atomic references and filled lazily from device, channel and
 * preference sources. Responses pass through onResponseReceived, which may inflate and decrypt the
 * body before invoking ResponseCallback with a ResponseInfo summary, while transport errors go
 * through onRequestFailure; signParams separately produces a timestamp and signature over a URL's
 * sorted query.
 */
package acr.browser.lightning.vpn.net;

import acr.browser.lightning.BrowserApp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import channel.ChannelManager;
import config.BuildFlags;
import app.dns.HttpApiDns;
import app.dns.RequestSigner;
import app.dns.SslSocketFactoryUtil;
import app.dns.ToolKitCrypto;
import logging.Logger;
import app.prefs.PrefStore;
import app.referrer.ReferrerManager;
import app.util2.Clock;
import app.util2.DeviceInfo2;
import app.util2.Pair2;
import app.util2.StringUtils;
import util.TimeZoneConfig;

import deviceid.DeviceIdManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XfreeHttpClient {

    private static Logger log;

    /**
     * Created eagerly in the static block, so getInstance returns the same non-null object once
     * the class is initialised.
     */
    private static XfreeHttpClient ourInstance;

    /**
     * Built on first getOrCreateClient(true); it stays null if createClient failed, so the next
     * call tries again.
     */
    private OkHttpClient pinnedClient;

    private OkHttpClient client;

    /**
     * Starts at a placeholder that isPcIdInvalid rejects, so the first addCommonHeaders replaces
     * it with the id from DeviceIdManager.
     */
    private final static AtomicReference<String> pcId;
    /**
     * An empty string in these caches means "not loaded yet"; each getter refills its cache on
     * demand, and setters overwrite without checks.
     */
    private final static AtomicReference<String> appVersion;
    private final static AtomicReference<String> channel;
    private final static AtomicReference<String> userAgent;
    private final static AtomicReference<String> osVersion;
    private final static AtomicReference<String> deviceModel;

    public static XfreeHttpClient getInstance() {
        return ourInstance;
    }

    public String getPcId() {
        return pcId.get();
    }

    /**
     * Logs the old reference and the new value, then replaces the cached id used for the X-MID
     * header.
     */
    public static void setPcId(String val) {
        Logger logger = log;
        AtomicReference<String> current = pcId;
        logger.info("setPcId new pcid = " + val + "; origin mPcId = " + current);
        current.set(val);
    }

    /**
     * Returns the cached value or loads and caches it; if DeviceIdManager also yields empty, the
     * load is repeated on the next call.
     */
    private static String getOsVersion() {
        String os = osVersion.get();
        if (StringUtils.isEmpty(os)) {
            os = DeviceIdManager.getOsVersion();
            setOsVersion(os);
        }

        return os;
    }

    public static void setOsVersion(String val) {
        osVersion.set(val);
    }

    /**
     * Returns the stored value rather than the loaded one, so even the first call yields the
     * sanitized form that setDeviceModel stored.
     */
    public static String getDeviceModel() {
        String model = deviceModel.get();
        if (StringUtils.isEmpty(model)) {
            model = DeviceIdManager.getModel();
            setDeviceModel(model);
        }

        return deviceModel.get();
    }

    public static void setDeviceModel(String val) {
        deviceModel.set(sanitizeValue(val));
    }

    public void reset() {
    }

    /**
     * Every header sits in its own try block so one failing source, such as a null value rejected
     * by addHeader, only drops that header and the rest are still set. removeHeader before
     * addHeader keeps one value per name even if the builder already carries one.
     */
    public static void addCommonHeaders(Request.Builder builder) {
        try {
            // Runs first so the X-MID header below carries a resolved device id instead of the
            // placeholder.
            ensurePcId();
        } catch (Exception e) {
            log.error(Logger.stackTrace(e));
        }

        try {
            builder.removeHeader("X-MID").addHeader("X-MID", pcId.get());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-MID");
        }

        try {
            builder.removeHeader("X-TOKEN").addHeader("X-TOKEN", PrefStore.UserPrefs.INSTANCE.getTokenId());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-TOKEN");
        }

        // The channel is re-read from ChannelManager on every call and overwrites the cache,
        // whereas getChannel only loads it when the cache is empty.
        String channel = ChannelManager.getInstance().getChannel();
        setChannel(channel);

        try {
            builder.removeHeader("X-CHANNEL").addHeader("X-CHANNEL", getChannel());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-CHANNEL");
        }

        try {
            builder.removeHeader("X-PRODUCT").addHeader("X-PRODUCT", "xfree_android," + getAppVersion());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-PRODUCT");
        }

        try {
            builder.removeHeader("X-CLIENT").addHeader("X-CLIENT", "xfree");
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-CLIENT");
        }

        try {
            builder.removeHeader("X-VER").addHeader("X-VER", getAppVersion());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-VER");
        }

        try {
            builder.removeHeader("X-OS").addHeader("X-OS", getOsVersion());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-OS");
        }

        try {
            builder.removeHeader("X-MODEL").addHeader("X-MODEL", getDeviceModel());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-MODEL");
        }

        try {
            builder.removeHeader("X-PLATFORM").addHeader("X-PLATFORM", "Android");
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-PLATFORM");
        }

        try {
            builder.removeHeader("X-TIMEZONE").addHeader("X-TIMEZONE", TimeZoneConfig.TIMEZONE);
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-TIMEZONE");
        }

        try {
            builder.removeHeader("User-Agent").addHeader("User-Agent", getUserAgent());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader User-Agent");
            // Clearing the cache makes the next getUserAgent call rebuild the string from scratch.
            userAgent.set("");
        }

        try {
            // The Referer header carries the app's package name, not a URL.
            builder.removeHeader("Referer").addHeader("Referer", getPackageName2());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader Referer");
        }

        try {
            builder.removeHeader("X-LANG").addHeader("X-LANG", "en");
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-LANG");
        }

        try {
            // X-LANG is fixed, while OS-LANG is the system locale in Locale.toString form, for
            // example "en_US".
            builder.removeHeader("OS-LANG").addHeader("OS-LANG", Resources.getSystem().getConfiguration().locale.toString());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader OS-LANG");
        }

        try {
            builder.removeHeader("X-COUNTRY-ISO").addHeader("X-COUNTRY-ISO", DeviceInfo2.getCountryIso());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-COUNTRY-ISO");
        }

        if (BuildFlags.DEBUG) {
            try {
                builder.removeHeader("X-DEBUG").addHeader("X-DEBUG", "1");
            } catch (Exception e) {
                log.warn(e, "prepareRequest addHeader X-DEBUG");
            }
        }

        try {
            builder.removeHeader("X-INSTANCE-REF");
            // The header is always removed, but it is added back only when referrer details exist,
            // so requests without a referrer carry no X-INSTANCE-REF at all.
            if (ReferrerManager.getReferrerDetails() != null) {
                builder.addHeader("X-INSTANCE-REF", ReferrerManager.getReferrerDetails().getInstallReferrer());
            }
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-INSTANCE-REF");
        }

        try {
            builder.removeHeader("X-VIP-TOKEN").addHeader("X-VIP-TOKEN", PrefStore.UserPrefs.INSTANCE.getVipToken());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-COUNTRY-ISO");
        }

        try {
            builder.removeHeader("X-ANDROID-ID").addHeader("X-ANDROID-ID", DeviceInfo2.getAndroidId());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-ANDROID-ID");
        }

        try {
            builder.removeHeader("X-FB-INSTALL-ID").addHeader("X-FB-INSTALL-ID", DeviceInfo2.getFbInstallId());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-FB-INSTALL-ID");
        }

        try {
            builder.removeHeader("ENC-VER").addHeader("ENC-VER", "1");
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader ENC-VE");
        }

        // X-EMBEZZLE is sent only while the general preference flag is on; otherwise the header is
        // absent.
        if (PrefStore.GeneralPrefs.INSTANCE.isEmbezzle()) {
            try {
                builder.removeHeader("X-EMBEZZLE").addHeader("X-EMBEZZLE", "1");
            } catch (Exception e) {
                log.warn(e, "prepareRequest addHeader X-EMBEZZLE");
            }
        }

        // These two run last and each call draws fresh UUIDs, so a reused builder still gets a new
        // id per request.
        addRequestId(builder);
        addRequestTag(builder);
    }

    /**
     * ResponseInfo.of later reads X-REQID back from the request attached to the response, which
     * lets a result be tied to its request.
     */
    private static void addRequestId(Request.Builder builder) {
        try {
            builder.removeHeader("X-REQID");
            builder.addHeader("X-REQID", UUID.randomUUID().toString());
        } catch (Exception e) {
            log.warn(e, "prepareRequest addHeader X-REQID");
        }
    }

    private static void addRequestTag(Request.Builder builder) {
        // The tag is stored under String.class and is not sent over the network; it can be read
        // back with request.tag(String.class).
        builder.tag(String.class, UUID.randomUUID().toString());
    }


    /**
     * Compares the lower-cased keys held in the outer pair; Collections.sort is stable, so equal
     * keys keep their order from the query.
     */
    private static int compareKeys(Pair2<String, Pair2<String, String>> first, Pair2<String, Pair2<String, String>> second) {
        return ((String)first.getFirst()).compareToIgnoreCase((String)second.getFirst());
    }

    /**
     * Parses "k=v" pairs, normalises their values and appends them sorted by key. Example:
     * "b=2&A=x%20y&c" yields A (value decoded to "x y" and re-encoded), b=2 and c= in that order.
     * A pair such as "a=b=c" splits into three parts and is dropped, and "a=" splits to one part
     * because String.split drops trailing empty strings.
     */
    private void appendSortedParams(StringBuilder sb, String query) {
        if (query.length() > 0) {
            String[] params = query.split("&");
            ArrayList<Pair2<String, Pair2<String, String>>> paramList = new ArrayList<>();
            String[] array = params;
            int i = 0;

            for(int length = array.length; i < length; ++i) {
                String param = array[i];
                List<String> list = Arrays.asList(param.split("="));
                if (list.size() == 1) {
                    String first = list.get(0);
                    // Arrays.asList gives a fixed-size list, so a new ArrayList is needed before
                    // an empty value can be appended.
                    list = new ArrayList<>();
                    list.add(first);
                    list.add("");
                }

                if (list.size() == 2 && list.get(0) != null && list.get(1) != null) {
                    String key = list.get(0);
                    String lowerKey = key.toLowerCase();
                    String value = list.get(1);

                    try {
                        // Decoding first means that raw and already percent-encoded values end up
                        // in the same encoded form. A malformed escape such as "%zz" makes
                        // URLDecoder throw IllegalArgumentException, which this catch does not
                        // handle.
                        value = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
                    } catch (UnsupportedEncodingException e) {
                        log.warn(e, "genEncryptionTK");
                    }

                    // Whatever StringUtils.urlEncode does with these characters, the output keeps
                    // "~" literal and has "*" as "%2A".
                    value = StringUtils.urlEncode(value).replace(StringUtils.urlEncode("~"), "~").replace("*", "%2A");
                    paramList.add(new Pair2<>(lowerKey, new Pair2<>(key, value)));
                }
            }

            // sort by lower-cased key, case-insensitively
            Collections.sort(paramList, (first, second) -> compareKeys(first, second));
            appendParams(sb, paramList);
        }
    }

    /**
     * Writes the original-case key and the encoded value, joined by '&' with no leading separator.
     */
    private void appendParams(StringBuilder sb, List<Pair2<String, Pair2<String, String>>> paramList) {
        for(int i = 0; i < paramList.size(); ++i) {
            Pair2<String, String> pair = paramList.get(i).getSecond();
            if (i > 0) {
                sb.append('&');
            }
            sb.append(pair.getFirst());
            sb.append('=');
            sb.append(pair.getSecond());
        }
    }

    /**
     * Treats empty, a single space, the initial placeholder and one fixed all-zero id as "no id
     * yet".
     */
    private static boolean isPcIdInvalid() {
        String val = pcId.get();
        return StringUtils.isEmpty(val) || val.equals(" ") || val.equals("notxcid") || val.equals("00000000000000000000000000000000");
    }

    private static void ensurePcId() {
        if (isPcIdInvalid()) {
            // If DeviceIdManager returns another invalid value, it is stored anyway and the lookup
            // repeats on the next request.
            String mid = DeviceIdManager.getMid(BrowserApp.Companion.getContext());
            setPcId(mid);
        }

    }

    /**
     * Returns null on any exception, for example if the socket factory setup throws; getAsync then
     * reports ERR_SOCKET, and getOrCreateClient retries on its next call.
     */
    private OkHttpClient createClient(long connectTimeout, long readTimeout, long writeTimeout, boolean https) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (https) {
                SslSocketFactoryUtil.createSocketFactory2("api.xfree.website.cer", builder);
            }

            // wraps the body so the connected server address travels with the response
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());

                    try {
                        OkHttpFactory.ResponseBodyWrapper body = new OkHttpFactory.ResponseBodyWrapper(response.body());
                        if (chain.connection() != null && chain.connection().socket() != null && chain.connection().socket().getInetAddress() != null) {
                            String[] addr = chain.connection().socket().getInetAddress().toString().split("/");
                            body.setExtra(addr.length >= 2 ? addr[1] : addr[0]);
                        }

                        return response.newBuilder().body(body).build();
                    } catch (Exception e) {
                        // If wrapping fails, the original response passes through and
                        // onResponseReceived reports the server address as "null".
                        return response;
                    }
                }
            };
            builder.addNetworkInterceptor(interceptor);
            Dns dns = new HttpApiDns();
            builder.dns(dns);
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            Dispatcher dispatcher = new Dispatcher();
            // Up to 64 calls run at once, 60 of them to one host; the pool keeps up to 10 idle
            // connections for 5 minutes.
            dispatcher.setMaxRequestsPerHost(60);
            dispatcher.setMaxRequests(64);
            builder.dispatcher(dispatcher);
            ConnectionPool connectionPool = new ConnectionPool(10, 5L, TimeUnit.MINUTES);
            builder.connectionPool(connectionPool);
            builder.connectionSpecs(OkHttpFactory.connectionSpecs);
            return builder.build();
        } catch (Exception e) {
            log.error(Log.getStackTraceString(e));
            return null;
        }

    }


    /**
     * bytes() reads the whole body and consumes it, so it can be called only once per response.
     * Returns null on a read error or when inflate fails.
     */
    public byte[] readResponseBytes(Response response)  {
        byte[] bytes = null;
        try {
            bytes = response.body().bytes();
        } catch (IOException e) {
            return null;
        }
        // A body is inflated only when the X-ENC header equals "G", ignoring case; otherwise the
        // bytes pass through unchanged.
        if (response.header("X-ENC") != null && response.header("X-ENC").equalsIgnoreCase("G")) {
            bytes = inflate(bytes);
        }
        return bytes;
    }

    /**
     * Uses a default Inflater, which expects zlib-wrapped data, and pulls output in 1 KB chunks
     * into a buffer sized from the input that grows as needed. Returns null on any error; end()
     * frees the inflater's native memory on both paths.
     */
    private byte[] inflate(final byte[] compressed) {
        Inflater decompressor = new Inflater();
        decompressor.reset();
        decompressor.setInput(compressed); // 输入解压缩程序

        ByteArrayOutputStream buf = new ByteArrayOutputStream(compressed.length);
        byte[] result;
        try {
            byte[] temp = new byte[1024];
            while (!decompressor.finished()){
                int count = decompressor.inflate(temp);
                // Zero output while the inflater wants more input or a dictionary means the stream
                // can never finish; throwing stops the loop from spinning forever.
                if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                buf.write(temp, 0, count);
            }
            result = buf.toByteArray();
        } catch (Exception e) {
            log.error(Log.getStackTraceString(e));
            result = null;
        } finally {
            try {
                buf.close();
            } catch (IOException e) {
                log.error(Log.getStackTraceString(e));
            }
        }
        decompressor.end();
        return result;
    }

    /**
     * Error codes reach the callback as enum ordinals, and the exception text fills both body and
     * error.
     */
    private void onRequestFailure(IOException IO, String url, ResponseCallback responseCallback) {
        log.debug("doOnFailure url = %s", url);
        log.error(IO);
        if (responseCallback == null) {
            return;
        }
        //需要区分不同类型的错误
        if (IO != null && SocketTimeoutException.class.getName().equals(IO.getClass().getName())) {
            responseCallback.onResult(HttpNativeCall.Status.ERROR_CODE.ERR_CONNECT_TIMEOUT.ordinal(), IO.toString(), IO.toString(), ResponseInfo.empty());
        } else if (IO != null && SSLHandshakeException.class.getName().equals(IO.getClass().getName())) {
            responseCallback.onResult(HttpNativeCall.Status.ERROR_CODE.ERR_SSL_HANDSHAKE.ordinal(), IO.toString(), IO.toString(), ResponseInfo.empty());
        } else {
            responseCallback.onResult(HttpNativeCall.Status.ERROR_CODE.ERR_NONE.ordinal(), IO == null ? "" : IO.toString(), IO != null ? IO.toString() : "", ResponseInfo.empty());
        }
    }

    /**
     * Steps run in order: status check, read and inflate, UTF-8 decode, optional decryption,
     * callback. Any failure along the way reports the status code with an empty body, and the
     * callback is called once per response.
     */
    private void onResponseReceived(Response response, String url, ResponseCallback responseCallback)  {
        if (responseCallback == null) {
            return;
        }
        int code = response.code();
        log.debug("doOnResponse code = %d; url = %s", code, url);
        String serverAddress = "null";
        if (response.body() instanceof OkHttpFactory.ResponseBodyWrapper) {
            serverAddress = ((OkHttpFactory.ResponseBodyWrapper) response.body()).getExtra();
        }

        if (!response.isSuccessful()) {
            // Closing releases the connection before the callback; ResponseInfo.of only reads the
            // protocol, headers and code, which stay available after close.
            response.close();
            responseCallback.onResult(code, "", "", ResponseInfo.of(serverAddress, response));
            return;
        }
        byte[] responseBytes = readResponseBytes(response);
        if(responseBytes == null){
            responseCallback.onResult(code, "", "", ResponseInfo.of(serverAddress, response));
            return;
        }

        String body = null;
        try {
            body = new String(responseBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e);
        }
        if(body == null){
            responseCallback.onResult(code, "", "", ResponseInfo.of(serverAddress, response));
            return;
        }
        // A non-empty AES-KEY header is passed to ToolKitCrypto together with the body; a null
        // result is reported as an empty body.
        String secretKey = response.header("AES-KEY");
        if (!StringUtils.isEmpty(secretKey)) {
            log.debug("doOnResponse secretKey received");
            body = ToolKitCrypto.decryptString(secretKey, body);
            if (body == null) {
                log.error("decryption error!");
                responseCallback.onResult(code, "", "", ResponseInfo.of(serverAddress, response));
                return;
            }
        }

        responseCallback.onResult(code, body, "", ResponseInfo.of(serverAddress, response));

    }

    /**
     * The request is a GET because the builder's method is left at its default. Callbacks run on
     * OkHttp dispatcher threads, not on the caller's thread. Returns the Call so it can be
     * cancelled, or null when no client could be built.
     */
    public Call getAsync(final String url, Map<String, String> headers, final ResponseCallback responseCallback, boolean https) {
        log.debug("doGetAsynchronous url = %s", url);
        OkHttpClient client = getOrCreateClient(https);
        if (client == null) {
            if (responseCallback != null) {
                responseCallback.onResult(HttpNativeCall.Status.ERROR_CODE.ERR_SOCKET.ordinal(), "", "", ResponseInfo.empty());
            }
            return null;
        }
        Request.Builder builder = new Request.Builder();
        addCommonHeaders(builder);
        if (headers != null) {
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                try {
                    // Removing first lets a caller's header replace a common one, for example a
                    // custom X-LANG. If the caller's value is null, addHeader throws after
                    // removeHeader ran, so that header is left off entirely.
                    builder.removeHeader(entry.getKey());
                    builder.addHeader(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    log.warn(e, "doGetAsynchronous");
                }
            }
        }
        Call call = client.newCall(builder.url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                XfreeHttpClient.this.onRequestFailure(e, url, responseCallback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                XfreeHttpClient.this.onResponseReceived(response, url, responseCallback);
            }
        });
        return call;
    }

    public Pair2<String, String> signParams(String url) {
        StringBuilder params = new StringBuilder();
        int queryIndex = 0;
        if (url != null) {
            queryIndex = url.indexOf('?');
        }

        if (url != null && queryIndex > 0) {
            int queryStart = queryIndex + 1;
            appendSortedParams(params, url.substring(queryStart));
        }

        long currentTime = Clock.currentTime();
        String query = params.toString().replace("parameter=", "");
        // Reads the device id directly from DeviceIdManager rather than the pcId cache used for
        // X-MID.
        String mid = DeviceIdManager.getMid(BrowserApp.Companion.getContext());
        String sig = RequestSigner.buildSignature(mid, query, currentTime);
        return new Pair2<>(String.valueOf(currentTime), sig);
    }

    /**
     * Rebuilt only while the cache is empty or lacks the expected prefix. It is set only when the
     * app version has exactly four dot-separated parts; otherwise the old value is returned and
     * the rebuild repeats on every call. Example: version "1..3.45", brand "Brand", model "M1",
     * release "12", locale en_US gives the prefix followed by "1.0.3 rv:45 (Brand M1; Android 12;
     * en_US)".
     */
    public static String getUserAgent() {
        if (StringUtils.isEmpty((String)userAgent.get()) || !((String)userAgent.get()).startsWith("xfree")) {
            log.verbose("getUserAgent gen User-Agent");

            Context context = BrowserApp.Companion.getContext();
            Locale locale = context.getResources().getConfiguration().locale;
            String model = sanitizeValue(Build.BRAND) + " " + sanitizeValue(Build.MODEL);
            String release = "Android " + sanitizeValue(Build.VERSION.RELEASE);
            String deviceInfo = locale.getLanguage() + "_" + locale.getCountry();
            deviceInfo = String.format("(%s; %s; %s)", model, release, deviceInfo);
            String[] versionParts = getAppVersion().split("\\.");
            if (versionParts.length == 4) {
                boolean hasMajor;
                if (versionParts[0] != null && !"".equals(versionParts[0])) {
                    hasMajor = true;
                } else {
                    hasMajor = false;
                }

                boolean hasMinor;
                if (versionParts[1] != null && !"".equals(versionParts[1])) {
                    hasMinor = true;
                } else {
                    hasMinor = false;
                }

                boolean hasPatch;
                if (versionParts[2] != null && !"".equals(versionParts[2])) {
                    hasPatch = true;
                } else {
                    hasPatch = false;
                }

                boolean hasBuild;
                if (versionParts[3] != null && !"".equals(versionParts[3])) {
                    hasBuild = true;
                } else {
                    hasBuild = false;
                }

                boolean hasDeviceInfo;
                if (deviceInfo != null && !"".equals(deviceInfo)) {
                    hasDeviceInfo = true;
                } else {
                    hasDeviceInfo = false;
                }

                // missing version parts fall back to "0"
                userAgent.set(String.format("xfree %s rv:%s %s",
                        String.format("%s.%s.%s", hasMajor ? versionParts[0] : "0", hasMinor ? versionParts[1] : "0", hasPatch ? versionParts[2] : "0"),
                        hasBuild ? versionParts[3] : "0", hasDeviceInfo ? deviceInfo : ""));
            }
        }
        return (String)userAgent.get();
    }

    public static void setAppVersion(String ver){
        appVersion.set(ver);
    }

    /**
     * Loads the version from the package on first use and caches it; an empty result is looked up
     * again on the next call.
     */
    public static String getAppVersion(){
        String ver = appVersion.get();
        if(StringUtils.isEmpty(ver)){
           ver = DeviceInfo2.getAppVersion(BrowserApp.Companion.getContext());
           setAppVersion(ver);
        }
        return ver;
    }

    public static String getPackageName2() {
        Context context = BrowserApp.Companion.getContext();
        return context.getPackageName();
    }

    /**
     * Loads from ChannelManager only while the cache is empty; addCommonHeaders refreshes it on
     * every request anyway.
     */
    public static String getChannel() {
        String channel = XfreeHttpClient.channel.get();
        if (StringUtils.isEmpty(channel)) {
            channel = ChannelManager.getInstance().getChannel();
            setChannel(channel);
        }

        return channel;
    }

    public static void setChannel(String val) {
        channel.set(val);
    }

    /**
     * Null becomes an empty string; otherwise every match of the pattern is deleted. It is used on
     * the device model and on the brand, model and release parts of the User-Agent.
     */
    private static String sanitizeValue(String val) {
        if(val == null){
            return "";
        }
        return val.replaceAll("[^0-9a-zA-Z\\s-_.*:]J*", "");
    }


    /**
     * Keeps one cached client per mode; both use a 10 s connect timeout and 60 s read and write
     * timeouts. A null from createClient leaves the field unset, so a later call tries again.
     */
    public OkHttpClient getOrCreateClient(boolean https) {
        if (https) {
            if (pinnedClient != null) {
                return pinnedClient;
            }

            pinnedClient = createClient(10000L, 60000L, 60000L, true);
            return pinnedClient;
        }

        if (client != null) {
            return client;
        }

        client = createClient(10000L, 60000L, 60000L, false);
        return client;
    }


    /**
     * code is the HTTP status for responses, or an error-code ordinal from onRequestFailure; error
     * holds exception text only on failures.
     */
    public interface ResponseCallback {
        void onResult(int code, String body, String error, XfreeHttpClient.ResponseInfo info);
    }

    public static class ResponseInfo {
        /**
         * A shared instance returned for missing or unreadable responses; its fields use the
         * "null" text and a status of -1.
         */
        private static final XfreeHttpClient.ResponseInfo EMPTY = new XfreeHttpClient.ResponseInfo("null", "unknown", "null", "null", false, -1);
        public final String url;
        public final String protocol;
        public final String serverAddr;
        public final String requestId;
        public final boolean hasToken;
        public int statusCode = -1;

        private ResponseInfo(String url, String protocol, String serverAddr, String requestId, boolean hasToken, int statusCode) {
            this.url = url;
            this.protocol = protocol;
            this.serverAddr = serverAddr;
            this.requestId = requestId;
            this.hasToken = hasToken;
            this.statusCode = statusCode;
        }

        public static XfreeHttpClient.ResponseInfo empty() {
            return EMPTY;
        }

        /**
         * Replaces any null text field with the string "null", so consumers never see Java null
         * here.
         */
        private static XfreeHttpClient.ResponseInfo create(String url, String protocol, String serverAddr, String requestId, boolean hasToken, int statusCode) {
            return new XfreeHttpClient.ResponseInfo(url == null ? "null" : url, protocol == null ? "null" : protocol, serverAddr == null ? "null" : serverAddr, requestId == null ? "null" : requestId, hasToken, statusCode);
        }

        /**
         * This class passes the server address as the first argument, so it lands in the url
         * field. hasToken is true when the originating request carried a non-empty X-TOKEN, and
         * any exception returns EMPTY.
         */
        public static XfreeHttpClient.ResponseInfo of(String url, Response response) {
            if (response == null) {
                return new XfreeHttpClient.ResponseInfo(url, "null", "null", "null", false, -1);
            } else {
                try {
                    return create(url, response.protocol().toString(), response.header("x-server-addr", "null"), response.request().header("X-REQID"), !StringUtils.isEmpty(response.request().header("X-TOKEN")), response.code());
                } catch (Exception e) {
                    XfreeHttpClient.log.error(e);
                    return XfreeHttpClient.ResponseInfo.EMPTY;
                }
            }
        }

    }


    static {
        // The logger is set first because the later setters and every other method log through it.
        log = Logger.getLogger(XfreeHttpClient.class);
        ourInstance = new XfreeHttpClient();

        pcId = new AtomicReference<>("notxcid");
        appVersion = new AtomicReference<>("");
        channel = new AtomicReference<>("");
        userAgent = new AtomicReference<>("");
        osVersion = new AtomicReference<>("");
        deviceModel = new AtomicReference("");

    }

}
