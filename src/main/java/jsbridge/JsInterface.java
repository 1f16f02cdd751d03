package jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.js.handlers.CallFunctionHandler;
import app.js.handlers.CheckStatusHandler;
import app.js.handlers.DeleteBookmarksHandler;
import app.js.handlers.GetBookmarksHandler;
import app.js.handlers.GetVersionHandler;
import app.js.handlers.OpenBookmarkHandler;
import app.js.handlers.ShareHomeBookmarkHandler;
import app.js.handlers.StorageSyncHandler;
import app.util.UrlUtils;

/**
 * The page's handler bridge, one per tab's WebView (JavaScript name {@link #NAME}). A page calls
 * callHandler(name, data, callbackName): the handler registered under the name answers, and the
 * answer is passed to the page's function callbackName. A call without a name goes to the default
 * handler, an unknown name gets the unsupported answer. The app calls the page's functions with
 * {@link #callHandler(String, String, JsCallback)}.
 */
public class JsInterface {
    public static final String NAME = "JsBridge";

    JsHelper helper;
    private WebView webView;
    private final Map<String, JsHandler> handlers = new HashMap<>();
    private final JsHandler defaultHandler = new DefaultJsHandler();
    private final JsHandler unsupportedHandler = new UnsupportedJsHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pageLoaded;
    private boolean bridgeReady;
    private final VideoListBridge videoListBridge = new VideoListBridge(this);

    /**
     * Registers the handlers and adds the bridge to the WebView.
     */
    public void attach(WebView webView) {
        this.webView = webView;
        registerHandler("getBookmarks", new GetBookmarksHandler(helper));
        registerHandler("deleteBookmarks", new DeleteBookmarksHandler(helper));
        registerHandler("openBookmark", new OpenBookmarkHandler(helper));
        registerHandler("getVersion", new GetVersionHandler(helper));
        registerHandler("shareHomeBookmark", new ShareHomeBookmarkHandler(helper));
        registerHandler("checkStatus", new CheckStatusHandler(helper));
        registerHandler("storageSync", new StorageSyncHandler(helper));
        registerHandler("callFunction", new CallFunctionHandler(helper, videoListBridge));
        webView.addJavascriptInterface(this, NAME);
    }

    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Finds the handler for the name and lets it answer through the callback.
     */
    public void dispatch(String handlerName, String data, JsCallback callback) {
        if (handlerName == null || handlerName.isEmpty()) {
            defaultHandler.handle(data, callback);
            return;
        }
        JsHandler handler = handlers.get(handlerName);
        if (handler == null) {
            unsupportedHandler.handle(handlerName, callback);
        } else {
            handler.handle(data, callback);
        }
    }

    /**
     * Only the pages the app makes itself reach the handlers; a call from a website is dropped.
     */
    @JavascriptInterface
    public void callHandler(String handlerName, String data, String callbackName) {
        bridgeReady = true;
        mainHandler.post(() -> {
            if (UrlUtils.isSpecialUrl(webView.getUrl())) {
                dispatch(handlerName, data, result -> answer(callbackName, result));
            }
        });
    }

    @JavascriptInterface
    public void send(String data, String callbackName) {
        callHandler(null, data, callbackName);
    }

    private void answer(String callbackName, String result) {
        if (callbackName == null || callbackName.isEmpty() || webView == null) {
            return;
        }
        webView.evaluateJavascript(callbackName + "(" + JSONObject.quote(result) + ")", null);
    }

    /**
     * Calls the page's function with the data; its return value goes to the callback.
     */
    public void callHandler(String handlerName, String data, JsCallback callback) {
        webView.evaluateJavascript(handlerName + "(" + JSONObject.quote(data) + ")", value -> {
            if (callback != null) {
                callback.onResult(value);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public boolean isBridgeReady() {
        return bridgeReady;
    }

    public void onPageStarted() {
        pageLoaded = false;
    }

    /**
     * The page has loaded: a function a page asked for (callFunction) runs now.
     */
    public void onPageFinished() {
        pageLoaded = true;
        videoListBridge.runPendingJs();
    }

    public VideoListBridge getVideoListBridge() {
        return videoListBridge;
    }

    public void clear() {
        for (JsHandler handler : handlers.values()) {
            handler.clear();
        }
        handlers.clear();
    }
}
