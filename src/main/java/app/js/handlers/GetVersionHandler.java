/*
 * Replies to the page with a result object holding the app's version under "version", or with a
 * cancelled reply if the JSON cannot be built. The request data is ignored.
 */
package app.js.handlers;

import acr.browser.lightning.vpn.net.XfreeHttpClient;

import logging.Logger;

import jsbridge.JsHelper;
import jsbridge.JsBridge;
import jsbridge.JsHandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app版本信息
 */
public class GetVersionHandler extends BaseJsHandler {

    private static Logger logger = Logger.getLogger(GetVersionHandler.class);

    public GetVersionHandler(JsHelper context) {
        super(context);
    }

    @Override
    public void process(String data, JsBridge bridge) {
        JSONObject json = JsBridge.RESULTS.newResult();
        try {
            json.put("version", XfreeHttpClient.getAppVersion());
            bridge.send(json.toString());
        } catch (JSONException e) {
            logger.error("generate json error, e=%s", e);
            bridge.sendCancelled();
        }
    }

    @Override
    public void clear() {

    }
}
