/*
 * Answers any script with a cancelled result (result -1) plus a "msg" naming the script, such as
 * "nonsupport: foo". If adding msg fails, the bare result is still sent. A null callback gets
 * nothing.
 */
package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsupportedJsHandler implements JsHandler {
    @Override
    public void clear() {
    }

    @Override
    public void handle(String script, JsCallback callback) {
        if (callback != null) {
            JSONObject jsonData = JsBridge.RESULTS.cancelledJson();
            try {
                jsonData.put("msg", "nonsupport: " + script);
            } catch (JSONException e) {
            }
            callback.onResult(jsonData.toString());
        }
    }
}
