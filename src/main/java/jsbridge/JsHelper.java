package jsbridge;

import android.app.Activity;

import bookmarkdb.BookmarkDatabase;
import historydb.HistoryDatabase;

import io.reactivex.rxjava3.core.Scheduler;

/**
 * What the page's handlers work with (the handlers also know it as HandlerContext): the screen,
 * the bookmark and history stores and the scheduler their queries run on.
 */
public class JsHelper {
    private final Activity activity;
    private final BookmarkDatabase bookmarkRepository;
    private final HistoryDatabase historyRepository;
    private final Scheduler databaseScheduler;

    public JsHelper(Activity activity, BookmarkDatabase bookmarkRepository, HistoryDatabase historyRepository, Scheduler databaseScheduler) {
        this.activity = activity;
        this.bookmarkRepository = bookmarkRepository;
        this.historyRepository = historyRepository;
        this.databaseScheduler = databaseScheduler;
    }

    public Activity getActivity() {
        return activity;
    }

    public BookmarkDatabase getBookmarkRepository() {
        return bookmarkRepository;
    }

    public HistoryDatabase getHistoryRepository() {
        return historyRepository;
    }

    public Scheduler getDatabaseScheduler() {
        return databaseScheduler;
    }
}
