/*
 * Wraps a JsCallback so handlers can answer a script call with a plain string or a JSON status
 * such as {"result":1}. The codes are 1 for success, 0 for empty, 2 for error and -1 for
 * cancelled. RESULTS is one shared instance, and each toJson call overwrites its code field with
 * the last code built.
 */
package jsbridge;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private static Logger LOG = Logger.getLogger(JsBridge.class);

    public static final JsResult RESULTS = new JsResult();
    private JsCallback callback;

    public static class JsResult {
        public int code = 0;

        public String success() {
            return codeToString(1);
        }

        public String codeToString(int code2) {
            return toJson(code2).toString();
        }

        public JSONObject toJson(int code2) {
            this.code = code2;
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("result", code2);
            } catch (JSONException e) {
                // A failed put is only logged, so the caller still gets an object, which may be
                // empty.
                JsBridge.LOG.error("toJson error, e=%s", e);
            }
            return jsonData;
        }

        /**
         * A fresh success result for a handler to add its data to.
         */
        public JSONObject newResult() {
            return toJson(1);
        }

        public JSONObject cancelledJson() {
            return toJson(-1);
        }

        public String emptyString() {
            return codeToString(0);
        }

        public JSONObject emptyJson() {
            return toJson(0);
        }

        public String errorString() {
            return codeToString(2);
        }
    }

    public JsBridge(JsCallback callback2) {
        this.callback = callback2;
    }

    /**
     * Each send method passes its string straight to the callback, so the callback must not be
     * null.
     */
    public void sendError() {
        this.callback.onResult(RESULTS.errorString());
    }

    public void send(String data) {
        this.callback.onResult(data);
    }

    public void sendCancelled() {
        this.callback.onResult(RESULTS.cancelledJson().toString());
    }

    public void sendEmpty() {
        this.callback.onResult(RESULTS.emptyString());
    }
}
