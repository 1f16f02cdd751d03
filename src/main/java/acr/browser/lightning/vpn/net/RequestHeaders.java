/*
 * Both methods delegate to XfreeHttpClient.addCommonHeaders; addHeaders then sets cver to the
 * given value when it is neither null nor empty.
 */
package acr.browser.lightning.vpn.net;

import android.content.Context;

import app.util2.StringUtils;

import okhttp3.Request;

/**
 * The API client's common headers (XfreeHttpClient.addCommonHeaders), plus an optional cver.
 */
public class RequestHeaders {
    public static void addCommonHeaders(Request.Builder builder) {
        XfreeHttpClient.addCommonHeaders(builder);
    }

    public static void addHeaders(Request.Builder builder, String cver, Context context) {
        XfreeHttpClient.addCommonHeaders(builder);
        if (!StringUtils.isEmpty(cver)) {
            // Removing first leaves a single cver header instead of two.
            builder.removeHeader("cver").addHeader("cver", cver);
        }
    }
}
