/*
 * Keeps a provider for each of BookmarkPresenter's five constructor arguments and resolves all of
 * them afresh whenever get() runs, passing them by position. create is a static shortcut for the
 * constructor, and no value is cached between calls.
 */
package bookmarkui;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;

import bookmarkdb.BookmarkDatabase;

import dialog.LightningDialogBuilder;

import elrevo.BookmarkFolderLoader;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Unscoped: every get() builds a new BookmarkPresenter. The two schedulers share one type, so keep
 * the argument order: main, then database.
 */
public final class BookmarkPresenter_Factory implements Factory<BookmarkPresenter> {
  private final Provider<BookmarkDatabase> bookmarkRepositoryProvider;
  private final Provider<BookmarkFolderLoader> bookmarkPageFactoryProvider;
  private final Provider<LightningDialogBuilder> dialogBuilderProvider;
  /**
   * Same Scheduler type as the next field, so the compiler cannot catch the two providers being
   * passed in the wrong slots.
   */
  private final Provider<Scheduler> mainSchedulerProvider;
  private final Provider<Scheduler> databaseSchedulerProvider;

  /**
   * Only stores the providers; none is called until get().
   */
  public BookmarkPresenter_Factory(Provider<BookmarkDatabase> bookmarkRepositoryProvider,
      Provider<BookmarkFolderLoader> bookmarkPageFactoryProvider, Provider<LightningDialogBuilder> dialogBuilderProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> databaseSchedulerProvider) {
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.bookmarkPageFactoryProvider = bookmarkPageFactoryProvider;
    this.dialogBuilderProvider = dialogBuilderProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
  }

  @Override
  public BookmarkPresenter get() {
    // Arguments go in the order repository, folder loader, dialog builder, main scheduler,
    // database scheduler, matching the fields; each provider is asked once per call.
    return new BookmarkPresenter(bookmarkRepositoryProvider.get(), bookmarkPageFactoryProvider.get(),
        dialogBuilderProvider.get(), mainSchedulerProvider.get(), databaseSchedulerProvider.get());
  }

  public static BookmarkPresenter_Factory create(Provider<BookmarkDatabase> bookmarkRepositoryProvider,
      Provider<BookmarkFolderLoader> bookmarkPageFactoryProvider, Provider<LightningDialogBuilder> dialogBuilderProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> databaseSchedulerProvider) {
    return new BookmarkPresenter_Factory(bookmarkRepositoryProvider, bookmarkPageFactoryProvider,
        dialogBuilderProvider, mainSchedulerProvider, databaseSchedulerProvider);
  }
}
