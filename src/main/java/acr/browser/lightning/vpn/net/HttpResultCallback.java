/*
 * Receives one download outcome: its result kind, the requested URL and the body, possibly empty
 * or null.
 */
package acr.browser.lightning.vpn.net;

public interface HttpResultCallback {

    enum HttpDownloaderResult {
        eSuccessful,
        eNetworkNotAvailable,
        eNetworkError,
        eServerError,
        eNoContent
    }

    void onResponse(HttpDownloaderResult result, String url, String body);
}
