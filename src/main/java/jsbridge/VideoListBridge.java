/*
 * Sends a video list to the web page through the JS handlers of the host JsInterface.
 * scheduleSendVideoList turns VideoDataBean objects into a {"videoList": [...]} JSON string and
 * keeps it both in memory and in PrefStore. It sends the list at once only when the host reports
 * the page loaded and the bridge ready. Otherwise sendVideoList sends it later from the cache or
 * the stored preference. runPendingJs runs a queued JavaScript function once, and showShareView
 * asks the page to show its share modal.
 */
package jsbridge;

import acr.browser.lightning.player.VideoDataBean;

import app.prefs.PrefStore;
import app.util.SniffManager;
import app.util2.StringUtils;

import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListBridge {
    private String cachedUrl;

    private JsInterface host;
    private Logger LOG = Logger.getLogger(VideoListBridge.class);
    private String pendingJs;

    public VideoListBridge(JsInterface host2) {
        this.host = host2;
    }

    private String getPageUrl() {
        // Returns the cached JSON string first, then the stored preference, or null when both are
        // empty; on null, sendVideoList sends nothing.
        if (!StringUtils.isEmpty(this.cachedUrl)) {
            return this.cachedUrl;
        }
        String videoUrl = PrefStore.GeneralPrefs.INSTANCE.getDiscoverList();
        if (StringUtils.isEmpty(videoUrl)) {
            return null;
        }
        return videoUrl;
    }

    /**
     * Both handler callbacks only log the page's reply.
     */
    private void onVideoListCallback(String responseData) {
        LOG.trace("sendVideoList::onCallBack() data=%s", responseData);
    }

    private void onShareModalCallback(String data) {
        LOG.trace("showShareModal::onCallBack() data=%s", data);
    }

    public void setPendingJs(String js) {
        this.pendingJs = js;
    }

    public boolean runPendingJs() {
        String str = this.pendingJs;
        if (str == null || str.isEmpty()) {
            return false;
        }
        // With pendingJs "init" this loads "javascript:init()". The field is cleared afterwards,
        // so the function runs only once.
        this.host.getWebView().loadUrl(String.format("javascript:%s()", new Object[]{this.pendingJs}));
        this.pendingJs = null;
        return true;
    }

    private void cacheVideoList(String videoListString) {
        this.cachedUrl = videoListString;
        PrefStore.GeneralPrefs.INSTANCE.setDiscoverList(videoListString);
    }

    public void scheduleSendVideoList(List<VideoDataBean> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            LOG.info("scheduleSendVideoList() videoList is null.");
            return;
        }
        JSONObject jsonData = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (VideoDataBean video : videoList) {
                JSONObject jsonObject = new JSONObject();
                // The pageUrl key takes the video's subtitle.
                jsonObject.put("pageUrl", video.getSubtitle());
                jsonObject.put("coverUrl", video.getImageUrl());
                jsonObject.put("title", video.getTitle());
                jsonObject.put("time", video.getDuration());
                jsonArray.put(jsonObject);
            }
            jsonData.put("videoList", jsonArray);
        } catch (JSONException e) {
            LOG.error("scheduleSendVideoList::onCallBack() generate json error e=%s", e);
            return;
        }
        String videoListString = jsonData.toString();
        LOG.debug("scheduleSendVideoList() videoListString=%s", videoListString);
        cacheVideoList(videoListString);
        if (this.host.isPageLoaded() && this.host.isBridgeReady()) {
            sendVideoList();
        }
    }

    public void sendVideoList() {
        String pageUrl = getPageUrl();
        if (!StringUtils.isEmpty(pageUrl)) {
            this.host.callHandler("getVideoList", pageUrl, responseData -> onVideoListCallback(responseData));
        }
    }

    public void showShareView() {
        // The share modal is requested only once SniffManager reports its limit reached; otherwise
        // nothing happens.
        if (SniffManager.isLimitReached()) {
            LOG.info("showShareView");
            this.host.callHandler("getShareModalShow", "", responseData -> onShareModalCallback(responseData));
        }
    }
}
