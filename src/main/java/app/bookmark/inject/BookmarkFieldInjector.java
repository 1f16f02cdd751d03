package app.bookmark.inject;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;

import j8.a_2;

public final class BookmarkFieldInjector implements a_2<BookmarkHost> {
  /**
   * Writes the presenter straight into the host's field; nothing else is set up.
   */
  public static void injectBookmarkManager(BookmarkHost instance, BookmarkPresenter bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }
}
