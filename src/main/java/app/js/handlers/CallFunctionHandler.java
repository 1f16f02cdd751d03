/*
 * Takes a JSON request from the page, reads its funcname string and hands that name to the
 * video-list bridge as pending script. The page gets an empty reply on success, or an error reply
 * when the data is empty, not valid JSON or lacks a name.
 */
package app.js.handlers;

import logging.Logger;

import jsbridge.JsHelper;
import jsbridge.JsBridge;
import jsbridge.JsHandler.BaseJsHandler;
import jsbridge.VideoListBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用js方法
 */
public class CallFunctionHandler extends BaseJsHandler {

    private final Logger logger = Logger.getLogger(CallFunctionHandler.class);

    private VideoListBridge bridge;

    public CallFunctionHandler(JsHelper context, VideoListBridge bridge) {
        super(context);
        this.bridge = bridge;
    }

    @Override
    public void clear() {
        // After this the bridge field is null, so process is expected not to run once clear has
        // been called.
        bridge = null;
    }

    @Override
    public void process(String data, JsBridge jsBridge) {
        if (data == null || data.isEmpty()) {
            logger.error("handle, data is null, data=%s", data);
            jsBridge.sendError();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString yields an empty string when the key is missing, so the isEmpty check below
            // catches both an absent name and a blank one.
            String funcName = jsonObject.optString("funcname");
            if (funcName == null || funcName.isEmpty()) {
                logger.error("handle, funcname is null, data=%s", data);
                jsBridge.sendError();
                return;
            }

            bridge.setPendingJs(funcName);
            jsBridge.sendEmpty();
        } catch (JSONException e) {
            logger.error("handle, data=%s e=%s", data, Logger.formatThrowable(e));
            jsBridge.sendError();
        }

    }
}
