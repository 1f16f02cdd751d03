/*
 * Defines script handlers: handle gets a script and a callback for the reply. BaseJsHandler fixes
 * handle so that it wraps the callback in a new JsBridge and passes both to process, and
 * subclasses reply through that bridge.
 */
package jsbridge;

public interface JsHandler {

    void clear();

    void handle(String str, JsCallback jsCallback);

    public abstract class BaseJsHandler implements JsHandler {
        protected JsHelper context;

        public BaseJsHandler(JsHelper context2) {
            this.context = context2;
        }

        @Override
        public final void handle(String script, JsCallback callback) {
            process(script, new JsBridge(callback));
        }

        public abstract void process(String str, JsBridge jsBridge);
    }
}
