/*
 * Resets SniffManager and then replies {"result":0}. The incoming data is only logged, and an
 * error reply is sent only if the JSON cannot be built.
 */
package app.js.handlers;

import app.util.SniffManager;

import logging.Logger;

import jsbridge.JsHelper;
import jsbridge.JsBridge;
import jsbridge.JsHandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置 SniffManager 并返回结果
 */
public class StorageSyncHandler extends BaseJsHandler {

    private Logger logger = Logger.getLogger(StorageSyncHandler.class);

    public StorageSyncHandler(JsHelper context) {
        super(context);
    }

    @Override
    public void process(String data, JsBridge bridge) {
        try {
            logger.info("handle, data=" + data);
            // The reset happens before the reply is built, so it has already taken effect if
            // building the reply fails.
            SniffManager.reset();
            JSONObject returnData = new JSONObject();
            returnData.put("result", 0);
            logger.info("returnData json =" + returnData);
            bridge.send(returnData.toString());
        } catch (JSONException e) {
            logger.info("params error, data=" + data);
            bridge.sendError();
        }
    }

    @Override
    public void clear() {
    }
}
