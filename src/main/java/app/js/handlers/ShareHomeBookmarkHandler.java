/*
 * Replies {"result":0} to the page at once. Then, if an activity is current, it opens a share
 * chooser with the app's store link and logs the share click as coming from the home bookmark.
 */
package app.js.handlers;

import app.crash.AppBootstrap;
import acr.browser.lightning.AppStrings;

import android.content.Context;

import app.util.ShareUtils;

import logging.Logger;

import jsbridge.JsHelper;
import jsbridge.JsBridge;
import jsbridge.JsHandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享应用链接
 */
public class ShareHomeBookmarkHandler extends BaseJsHandler {

    private Logger logger = Logger.getLogger(ShareHomeBookmarkHandler.class);

    public ShareHomeBookmarkHandler(JsHelper context) {
        super(context);
    }

    @Override
    public void process(String data, JsBridge bridge) {
        try {
            logger.info("handle, data=" + data);
            JSONObject returnData = new JSONObject();
            returnData.put("result", 0);
            logger.info("returnData json =" + returnData);
            // The reply goes out before sharing, so the page sees success even when no activity is
            // available and nothing is shared.
            bridge.send(returnData.toString());
            Context activity = AppBootstrap.INSTANCE.getCurrentActivity();
            // With no current activity the share is skipped and nothing is logged.
            if (activity != null) {
                String sharePlayUrl = "https://play.google.com/store/apps/details?id=com.example.browser";
                ShareUtils.shareText(activity, activity.getString(AppStrings.share_to_friend), sharePlayUrl);
                ShareUtils.logShareClick("home_bookmark");
            }
        } catch (JSONException e) {
            logger.info("params error, data=" + data);
            bridge.sendError();
        }
    }

    @Override
    public void clear() {

    }
}
