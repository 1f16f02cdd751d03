/*
 * Receives the string answer of a script call, usually JSON built by JsBridge.
 */
package jsbridge;

public interface JsCallback {
    void onResult(String str);
}
