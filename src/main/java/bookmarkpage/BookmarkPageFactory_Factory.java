/*
 * Holds one provider per constructor argument of BookmarkPageFactory; get() asks each provider
 * once, in constructor order, and hands the values to newInstance. create is a static route to the
 * factory's constructor, and newInstance builds the object from values already in hand, without
 * providers. Two arguments share the Scheduler type, so only their position tells the database
 * scheduler from the disk scheduler.
 */
package bookmarkpage;

import activitytheme.ActivityThemeResolver;
import android.app.Application;
import bookmarkdb.BookmarkDatabase;
import dagger.internal.Factory;
import app.service.AppService;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;

/**
 * Builds a new BookmarkPageFactory on every get().
 */
public final class BookmarkPageFactory_Factory implements Factory<BookmarkPageFactory> {
  private final Provider<Application> applicationProvider;
  private final Provider<BookmarkDatabase> bookmarkRepositoryProvider;
  private final Provider<AppService> faviconModelProvider;
  /**
   * Same type as the next field; swapping the two providers would still compile and hand each
   * scheduler the other's role.
   */
  private final Provider<Scheduler> databaseSchedulerProvider;
  private final Provider<Scheduler> diskSchedulerProvider;
  private final Provider<BookmarkPageReader> bookmarkPageReaderProvider;
  private final Provider<ActivityThemeResolver> themeProviderProvider;

  /**
   * Only stores the providers; nothing is resolved until get() runs.
   */
  public BookmarkPageFactory_Factory(Provider<Application> applicationProvider, Provider<BookmarkDatabase> bookmarkRepositoryProvider, Provider<AppService> faviconModelProvider, Provider<Scheduler> databaseSchedulerProvider, Provider<Scheduler> diskSchedulerProvider, Provider<BookmarkPageReader> bookmarkPageReaderProvider, Provider<ActivityThemeResolver> themeProviderProvider) {
    this.applicationProvider = applicationProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.faviconModelProvider = faviconModelProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.diskSchedulerProvider = diskSchedulerProvider;
    this.bookmarkPageReaderProvider = bookmarkPageReaderProvider;
    this.themeProviderProvider = themeProviderProvider;
  }

  @Override
  public BookmarkPageFactory get() {
    // Providers are read on each call, so whether the repository or schedulers are shared depends
    // on the providers passed in.
    return newInstance(applicationProvider.get(), bookmarkRepositoryProvider.get(), faviconModelProvider.get(), databaseSchedulerProvider.get(), diskSchedulerProvider.get(), bookmarkPageReaderProvider.get(), themeProviderProvider.get());
  }

  public static BookmarkPageFactory_Factory create(Provider<Application> applicationProvider, Provider<BookmarkDatabase> bookmarkRepositoryProvider, Provider<AppService> faviconModelProvider, Provider<Scheduler> databaseSchedulerProvider, Provider<Scheduler> diskSchedulerProvider, Provider<BookmarkPageReader> bookmarkPageReaderProvider, Provider<ActivityThemeResolver> themeProviderProvider) {
    return new BookmarkPageFactory_Factory(applicationProvider, bookmarkRepositoryProvider, faviconModelProvider, databaseSchedulerProvider, diskSchedulerProvider, bookmarkPageReaderProvider, themeProviderProvider);
  }

  /**
   * Argument order must match BookmarkPageFactory's constructor; the two Scheduler arguments can
   * be swapped without a compile error.
   */
  public static BookmarkPageFactory newInstance(Application application, BookmarkDatabase bookmarkRepository, AppService faviconModel, Scheduler databaseScheduler, Scheduler diskScheduler, BookmarkPageReader bookmarkPageReader, ActivityThemeResolver themeProvider) {
    return new BookmarkPageFactory(application, bookmarkRepository, faviconModel, databaseScheduler, diskScheduler, bookmarkPageReader, themeProvider);
  }
}
