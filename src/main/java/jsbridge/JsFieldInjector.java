package jsbridge;

import j8.a_2;

public final class JsFieldInjector implements a_2<JsInterface> {
    /**
     * Assigns the field directly, replacing any earlier helper.
     */
    public static void injectHost(JsInterface instance, JsHelper host) {
        instance.helper = host;
    }
}
