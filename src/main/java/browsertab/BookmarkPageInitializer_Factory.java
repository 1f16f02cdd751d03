/*
 * Turns a bookmark page factory into a new BookmarkPageInitializer on each get(), passing on the
 * factory's application and bookmark repository.
 */
package browsertab;

import app.browser.tabs.BookmarkPageInitializer;
import bookmarkpage.BookmarkPageFactory;
import dagger.internal.Factory;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;

/**
 * Builds a new bookmark page initializer from what the bookmark page factory holds; it writes and loads the page itself, so the schedulers are not read.
 */
public final class BookmarkPageInitializer_Factory implements Factory<BookmarkPageInitializer> {
  private final Provider<BookmarkPageFactory> bookmarkPageFactoryProvider;
  /**
   * This and the foreground provider are resolved in get(), but newInstance drops both values.
   */
  private final Provider<Scheduler> diskSchedulerProvider;
  private final Provider<Scheduler> foregroundSchedulerProvider;

  public BookmarkPageInitializer_Factory(Provider<BookmarkPageFactory> bookmarkPageFactoryProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> foregroundSchedulerProvider) {
    this.bookmarkPageFactoryProvider = bookmarkPageFactoryProvider;
    this.diskSchedulerProvider = diskSchedulerProvider;
    this.foregroundSchedulerProvider = foregroundSchedulerProvider;
  }

  /**
   * Resolves all three providers on every call, so the scheduler values are still produced even
   * though newInstance ignores them.
   */
  @Override
  public BookmarkPageInitializer get() {
    return newInstance(bookmarkPageFactoryProvider.get(), diskSchedulerProvider.get(), foregroundSchedulerProvider.get());
  }

  /**
   * Keeps the providers without calling any of them; nothing is built until get().
   */
  public static BookmarkPageInitializer_Factory create(Provider<BookmarkPageFactory> bookmarkPageFactoryProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> foregroundSchedulerProvider) {
    return new BookmarkPageInitializer_Factory(bookmarkPageFactoryProvider, diskSchedulerProvider, foregroundSchedulerProvider);
  }

  /**
   * Reads the application and the bookmark repository from the page factory at call time. The
   * factory object itself is not passed on to the initializer.
   */
  public static BookmarkPageInitializer newInstance(BookmarkPageFactory bookmarkPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
    return new BookmarkPageInitializer(bookmarkPageFactory.getApplication(), bookmarkPageFactory.getBookmarkRepository());
  }
}
