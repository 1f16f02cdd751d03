/*
 * Sets the helper field of a JsInterface; JsInterfaceFactory.get calls it on each new instance.
 */
package jsbridge;

public final class JsFieldInjector {
    public static void injectHost(JsInterface instance, JsHelper host) {
        instance.helper = host;
    }
}
