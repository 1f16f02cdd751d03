/*
 * Opens the folder picker for a new bookmark over the current activity. When the user picks a
 * bookmark, its url and title are sent to the page under "bookmark" and the creation is logged
 * with source "web". No reply goes to the page until a bookmark is chosen.
 */
package app.js.handlers;

import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;

import acr.browser.lightning.browser.bookmark.BookmarkActions;
import app.history.UrlEntry.BookmarkEntry;

import logging.Logger;

import jsbridge.JsHelper;
import jsbridge.JsBridge;
import jsbridge.JsHandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过书签对话框取得书签并返回给页面
 */
public class OpenBookmarkHandler extends BaseJsHandler {

    private static Logger logger = Logger.getLogger(OpenBookmarkHandler.class);

    public OpenBookmarkHandler(JsHelper context) {
        super(context);
    }

    private void sendBookmark(BookmarkEntry entry, JsBridge bridge) {
        JSONObject json = JsBridge.RESULTS.newResult();
        try {
            JSONObject entryJson = new JSONObject();
            entryJson.put("url", entry.getUrl());
            entryJson.put("title", entry.getTitle());
            json.put("bookmark", entryJson);
            bridge.send(json.toString());
        } catch (JSONException e) {
            logger.error("generate json error, e=%s", e);
            bridge.sendCancelled();
        }
    }

    private Unit onBookmarkSelected(JsBridge bridge, BookmarkEntry entry) {
        sendBookmark(entry, bridge);
        BookmarkActions.BookmarkActionsCompanion.logBookmarkCreated(entry, "web");
        // The callback's return value carries nothing, so null is returned.
        return null;
    }

    @Override
    public void process(String data, JsBridge bridge) {
        // The context's activity must be a FragmentActivity, or this cast throws.
        context.getDialogHelper().showFolderPickerForNew((FragmentActivity) context.getActivity(), entry -> onBookmarkSelected(bridge, entry));
    }

    @Override
    public void clear() {
    }
}
