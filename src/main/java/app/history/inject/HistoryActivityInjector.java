/*
 * Sets the dependencies of a BrowsingHistoryActivity by assigning its fields directly, one static
 * method per field.
 */
package app.history.inject;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;
import acr.browser.lightning.browser.history.BrowsingHistoryActivity;

import historydb.HistoryDatabase;

import io.reactivex.rxjava3.core.Scheduler;


public final class HistoryActivityInjector {
  /**
   * The I/O and main schedulers share the Scheduler type, so the method chosen decides which field
   * gets which scheduler.
   */
  public static void injectIoScheduler(BrowsingHistoryActivity instance, Scheduler ioScheduler) {
    instance.ioScheduler = ioScheduler;
  }

  public static void injectHistoryDatabase(BrowsingHistoryActivity instance, HistoryDatabase historyDatabase) {
    instance.historyDatabase = historyDatabase;
  }

  public static void injectBookmarkManager(BrowsingHistoryActivity instance, BookmarkPresenter bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }

  public static void injectMainScheduler(BrowsingHistoryActivity instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }
}
