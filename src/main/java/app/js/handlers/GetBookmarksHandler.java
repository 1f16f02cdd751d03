/*
 * Gathers fixed bookmarks, all sorted bookmarks and frequent history in one zipped query on the
 * database scheduler, builds a single JSON result from them and sends it to the page on the main
 * thread. Fixed bookmarks come first in bookmarkList, then the rest, with one running position
 * across both. Frequent entries go into a separate array numbered from zero. Each entry carries an
 * icon path, which is a cached favicon file URL when one exists and an empty string otherwise.
 */
package app.js.handlers;

import acr.browser.lightning.BrowserApp;

import android.net.Uri;

import app.service.FaviconStore;
import app.service.ValidUri;

import app.history.HistoryEntry;
import app.history.UrlEntry.BookmarkEntry;

import app.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.util.UrlUtils;

import app.util2.StringUtils;

import logging.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import jsbridge.JsHelper;
import jsbridge.JsBridge;
import jsbridge.JsHandler.BaseJsHandler;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书签列表
 */
public class GetBookmarksHandler extends BaseJsHandler {

    private static Logger logger = Logger.getLogger(GetBookmarksHandler.class);

    private CompositeDisposable disposables = new CompositeDisposable();

    public GetBookmarksHandler(JsHelper context) {
        super(context);
    }

    private JSONObject bookmarkToJson(BookmarkEntry entry, int position, boolean fixed) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", entry.getUrl());
        json.put("title", entry.getTitle());
        json.put("icon", getIconPath(entry.getUrl()));
        json.put("position", position);
        // fixed is sent as 1 or 0 rather than as a JSON boolean.
        json.put("fixed", fixed ? 1 : 0);
        return json;
    }

    /**
     * Looks up the favicon cache file for the url's scheme and host, and returns it as a file URL
     * only if it exists on disk.
     */
    private String getIconPath(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        // 没有 scheme 时补上 https
        Uri uri = Uri.parse(!UrlUtils.hasScheme(url) ? ("https://" + url) : url);
        String domain = uri.getHost();
        String scheme = uri.getScheme();
        // Urls that parse without a host get no icon.
        if (StringUtils.isEmpty(domain)) {
            return "";
        }
        File file = FaviconStore.Companion.getCacheFile(BrowserApp.Companion.getInstance(), new ValidUri(scheme, domain));
        if (file.exists()) {
            return "file://" + file;
        }
        return "";
    }

    private JSONObject frequentToJson(HistoryEntry entry, int position) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", entry.getUrl());
        json.put("title", entry.getTitle());
        json.put("icon", getIconPath(entry.getUrl()));
        json.put("position", position);
        return json;
    }

    /**
     * A failure while building any entry is only logged, so the page still gets whatever was put
     * into the result before the error.
     */
    private String buildBookmarkJson(List<BookmarkEntry> fixedEntries, List<BookmarkEntry> entries, List<HistoryEntry> frequentEntries) {
        JSONObject json = JsBridge.RESULTS.newResult();
        try {
            JSONArray bookmarkArray = new JSONArray();
            for (int i = 0; i < fixedEntries.size(); i++) {
                bookmarkArray.put(bookmarkToJson(fixedEntries.get(i), i, true));
            }
            // Example: two fixed and three other bookmarks give positions 0 and 1 with fixed 1,
            // then positions 2, 3 and 4 with fixed 0.
            int fixedLength = bookmarkArray.length();
            for (int i = 0; i < entries.size(); i++) {
                bookmarkArray.put(bookmarkToJson(entries.get(i), fixedLength + i, false));
            }
            json.put("bookmarkList", bookmarkArray);

            JSONArray frequentArray = new JSONArray();
            for (int i = 0; i < frequentEntries.size(); i++) {
                // Frequent positions restart at 0 and are independent of the bookmark positions.
                frequentArray.put(frequentToJson(frequentEntries.get(i), i));
            }
            json.put("frequentlyBookmarkList", frequentArray);
        } catch (JSONException e) {
            logger.error("generate json error, e=%s", e);
        }

        return json.toString();
    }

    private static void onBookmarksLoaded(JsBridge bridge, String json) {
        bridge.send(json);
    }

    private static void onBookmarksError(JsBridge bridge, Throwable throwable) {
        logger.error("getAllBookmarksSorted failed. throwable=%s", throwable);
        // A failure in any of the three queries ends in a cancelled reply.
        bridge.sendCancelled();
    }

    @Override
    public void clear() {
        disposables.dispose();
    }

    @Override
    public void process(String data, JsBridge bridge) {
        // zip waits for all three sources and calls buildBookmarkJson once with their results. If
        // any source fails, the error handler runs instead.
        Disposable disposable = Single.zip(
                context.getFixedBookmarkRepository().getFixedBookmarks(),
                context.getBookmarkRepository().getAllBookmarksSorted(),
                context.getHistoryRepository().getFrequentHistory(10, 1),
                this::buildBookmarkJson)
                .subscribeOn(context.getDatabaseScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> onBookmarksLoaded(bridge, json), t -> onBookmarksError(bridge, t));
        disposables.add(disposable);
    }
}
