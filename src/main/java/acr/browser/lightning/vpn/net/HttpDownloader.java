/*
 * Without a network nothing is signed or sent: the stat gets code -1 and duration 0, and the
 * callback gets eNetworkNotAvailable with an empty body. Otherwise the response code picks the
 * result, the stat is reported before the callback, and the duration counts from before the
 * network check.
 */
package acr.browser.lightning.vpn.net;

import acr.browser.lightning.vpn.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

import app.util2.Pair2;
import app.util2.StringUtils;
import app.vpn.report.VpnAnalytics;

/**
 * One signed GET through the API client; the outcome goes to the callback and to the "http" stat.
 * The signature's header names are not in the sources: X-TIME and X-SIGN are used.
 */
public class HttpDownloader {

    public void download(String url, boolean https, HttpResultCallback callback) {
        long start = System.currentTimeMillis();
        if (!NetUtil.isNetworkAvailable()) {
            VpnAnalytics.INSTANCE.reportHttpDownload(-1, url, HttpResultCallback.HttpDownloaderResult.eNetworkNotAvailable, "", "",
                    0, XfreeHttpClient.ResponseInfo.empty());
            callback.onResponse(HttpResultCallback.HttpDownloaderResult.eNetworkNotAvailable, url, "");
            return;
        }
        XfreeHttpClient client = XfreeHttpClient.getInstance();
        Map<String, String> headers = new HashMap<>();
        Pair2<String, String> sign = client.signParams(url);
        headers.put("X-TIME", sign.getFirst());
        headers.put("X-SIGN", sign.getSecond());
        client.getAsync(url, headers, (code, body, error, info) -> {
            HttpResultCallback.HttpDownloaderResult result;
            // A 2xx code with a body is eSuccessful and with a null or empty body eNoContent;
            // every code from 300 up, e.g. 302 or 404, is eServerError; codes below 200, e.g. 0 or
            // -1, are eNetworkError.
            if (code >= 200 && code < 300 && !StringUtils.isEmpty(body)) {
                result = HttpResultCallback.HttpDownloaderResult.eSuccessful;
            } else if (code >= 200 && code < 300) {
                result = HttpResultCallback.HttpDownloaderResult.eNoContent;
            } else if (code >= 300) {
                result = HttpResultCallback.HttpDownloaderResult.eServerError;
            } else {
                result = HttpResultCallback.HttpDownloaderResult.eNetworkError;
            }
            // A null body or error becomes "" for the stat only; the callback still receives the
            // raw body, which may be null.
            VpnAnalytics.INSTANCE.reportHttpDownload(code, url, result, body == null ? "" : body, error == null ? "" : error,
                    System.currentTimeMillis() - start, info);
            callback.onResponse(result, url, body);
        }, https);
    }
}
