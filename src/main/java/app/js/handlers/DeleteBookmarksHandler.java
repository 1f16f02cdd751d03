/*
 * Deletes the bookmark whose url the page sends, running the repository call on the context's
 * database scheduler and answering on the main thread. Every subscription is added to one
 * collection that clear disposes. The page gets an empty reply on success, a cancelled reply when
 * the delete fails, and an error reply for malformed JSON.
 */
package app.js.handlers;

import app.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import logging.Logger;

import jsbridge.JsHelper;
import jsbridge.JsBridge;
import jsbridge.JsHandler.BaseJsHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除书签
 */
public class DeleteBookmarksHandler extends BaseJsHandler {

    private static Logger logger = Logger.getLogger(DeleteBookmarksHandler.class);

    private CompositeDisposable disposables = new CompositeDisposable();

    public DeleteBookmarksHandler(JsHelper context) {
        super(context);
    }

    private void deleteBookmarks(String url, JsBridge bridge) {
        logger.debug("delBookmarkList() url=%s", url);
        Disposable disposable = context.getBookmarkRepository().deleteBookmark(url)
                .subscribeOn(context.getDatabaseScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> onDeleteSuccess(bridge, entries), t -> onDeleteError(bridge, t));
        // Keeping the subscription lets clear dispose it if the handler is cleared before the
        // delete finishes.
        disposables.add(disposable);
    }

    private static void onDeleteSuccess(JsBridge bridge, Boolean entries) {
        logger.debug("delBookmarkList() entries=%s", entries);
        bridge.sendEmpty();
    }

    private static void onDeleteError(JsBridge bridge, Throwable throwable) {
        logger.error("delBookmarkList failed. throwable=%s", throwable);
        // A failed delete reports cancellation, leaving error replies for malformed input.
        bridge.sendCancelled();
    }

    @Override
    public void clear() {
        disposables.dispose();
    }

    @Override
    public void process(String data, JsBridge bridge) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing url key gives an empty string, which is still passed on to the delete.
            String url = jsonObject.optString("url");
            deleteBookmarks(url, bridge);
        } catch (JSONException e) {
            logger.info("params error, data=" + data);
            bridge.sendError();
        }


    }
}
