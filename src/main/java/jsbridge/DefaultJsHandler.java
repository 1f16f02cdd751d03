/*
 * Replies to every script with one fixed string when a callback is given; clear does nothing.
 */
package jsbridge;

public class DefaultJsHandler implements JsHandler {
    @Override
    public void clear() {
    }

    @Override
    public void handle(String script, JsCallback callback) {
        if (callback != null) {
            callback.onResult("DefaultHandler response data");
        }
    }
}
