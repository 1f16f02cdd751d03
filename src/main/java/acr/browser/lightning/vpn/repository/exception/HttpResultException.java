/*
 * Checked exception that carries the download result, request URL and message in private fields;
 * no message reaches the superclass, so getMessage() returns null.
 */
package acr.browser.lightning.vpn.repository.exception;

import acr.browser.lightning.vpn.net.HttpResultCallback;

public class HttpResultException extends Exception {

    private final HttpResultCallback.HttpDownloaderResult result;
    private final String url;
    private final String msg;

    public HttpResultException(HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
        this.result = result;
        this.url = url;
        this.msg = msg;
    }
}
