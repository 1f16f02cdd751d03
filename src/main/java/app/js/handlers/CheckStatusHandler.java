/*
 * Answers the page with {"result":1} when SniffManager reports its limit reached and {"result":0}
 * otherwise. It sends an error reply if the JSON cannot be built, and the incoming data is only
 * logged.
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
 * 检查 SniffManager 是否已达上限
 */
public class CheckStatusHandler extends BaseJsHandler {

    private Logger logger = Logger.getLogger(CheckStatusHandler.class);

    public CheckStatusHandler(JsHelper context) {
        super(context);
    }

    @Override
    public void process(String data, JsBridge bridge) {
        try {
            logger.info("handle, data= " + data);
            JSONObject returnData = new JSONObject();
            //根据判断结果进行返回值
            if (SniffManager.isLimitReached()) {
                returnData.put("result", 1);
            } else {
                returnData.put("result", 0);
            }
            logger.info("returnData json =" + returnData);
            bridge.send(returnData.toString());
        } catch (JSONException e) {
            logger.info("params error, data= " + e.getMessage());
            bridge.sendError();
        }
    }

    /**
     * No state is held, so there is nothing to release.
     */
    @Override
    public void clear() {
    }
}
