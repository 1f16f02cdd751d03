package common;

import acr.browser.lightning.vpn.net.XfreeHttpClient;

import com.alibaba.fastjson.JSONObject;

/**
 * Common fields added to every stat payload.
 */
public class ExtraInfo {
    public static void addCommonInfo(JSONObject json) {
        json.put("appVersion", XfreeHttpClient.getAppVersion());
        json.put("channel", XfreeHttpClient.getChannel());
    }
}
