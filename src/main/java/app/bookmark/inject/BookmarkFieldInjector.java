/*
 * Sets the bookmark presenter field of a BottomMenuDialogFragment directly.
 */
package app.bookmark.inject;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;

public final class BookmarkFieldInjector {
  public static void injectBookmarkManager(BottomMenuDialogFragment instance, BookmarkPresenter bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }
}
