/*
 * One static setter writes the given presenter straight into the dialog's field; the private
 * constructor keeps the class from being instantiated.
 */
package bookmarkdialog;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;

/**
 * Sets the injected members of {@link BookmarkEditDialog}.
 */
public final class BookmarkEditDialog_MembersInjector {
    private BookmarkEditDialog_MembersInjector() {
    }

    public static void injectBookmarkPresenter(BookmarkEditDialog instance, BookmarkPresenter bookmarkPresenter) {
        instance.bookmarkPresenter = bookmarkPresenter;
    }
}
