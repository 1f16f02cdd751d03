package jsbridge;

import android.app.Activity;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;
import app.bookmark.BookmarkRepository;

import bookmarkdb.BookmarkDatabase;
import historydb.HistoryDatabase;

import io.reactivex.rxjava3.core.Scheduler;

/**
 * What the page's handlers work with (the handlers also know it as HandlerContext): the screen,
 * the bookmark, fixed bookmark and history stores and the scheduler their queries run on.
 */
public class JsHelper {
    private final Activity activity;
    private final BookmarkDatabase bookmarkRepository;
    private final HistoryDatabase historyRepository;
    private final BookmarkRepository fixedBookmarkRepository;
    private final Scheduler databaseScheduler;
    private final BookmarkPresenter dialogHelper;

    public JsHelper(Activity activity, BookmarkDatabase bookmarkRepository, HistoryDatabase historyRepository,
                    BookmarkRepository fixedBookmarkRepository, Scheduler databaseScheduler, BookmarkPresenter dialogHelper) {
        this.dialogHelper = dialogHelper;
        this.activity = activity;
        this.bookmarkRepository = bookmarkRepository;
        this.historyRepository = historyRepository;
        this.fixedBookmarkRepository = fixedBookmarkRepository;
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

    /**
     * The fixed bookmarks (from the app's config, else its assets) the home page lists first.
     */
    public BookmarkRepository getFixedBookmarkRepository() {
        return fixedBookmarkRepository;
    }

    public Scheduler getDatabaseScheduler() {
        return databaseScheduler;
    }

    /**
     * The bookmark dialogs (the picker the page's "open bookmark" shows).
     */
    public BookmarkPresenter getDialogHelper() {
        return dialogHelper;
    }
}
