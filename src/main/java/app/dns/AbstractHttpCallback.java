/*
 * Abstract base that adds no members of its own to HttpResultCallback.
 */
package app.dns;

import acr.browser.lightning.vpn.net.HttpResultCallback;

public abstract class AbstractHttpCallback implements HttpResultCallback {
}
