/*
 * Dagger factory for BrowserDialogBuilder: six providers are held as given and queried only inside
 * get(), in constructor order, and their values go through newInstance into the constructor.
 * Nothing is cached here, so each get() asks every provider again and builds a fresh builder.
 * Whether a provider itself hands back a shared object is up to that provider.
 */
package dialogs;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;
import bookmarkdb.BookmarkDatabase;
import bookmarkui.ShortcutHelper;
import dagger.internal.Factory;
import historydb.HistoryDatabase;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import proxy.ProxyRuleManager;

/**
 * Builds a new BrowserDialogBuilder on every get().
 */
public final class BrowserDialogBuilder_Factory implements Factory<BrowserDialogBuilder> {
  /**
   * Providers, not instances: holding them defers each lookup to get() time.
   */
  private final Provider<BookmarkDatabase> bookmarkRepositoryProvider;
  private final Provider<HistoryDatabase> historyRepositoryProvider;
  private final Provider<Scheduler> databaseSchedulerProvider;
  private final Provider<ProxyRuleManager> proxyRuleManagerProvider;
  private final Provider<BookmarkPresenter> bookmarkPresenterProvider;
  private final Provider<ShortcutHelper> shortcutHelperProvider;

  /**
   * Only stores the providers; no provider is called while the factory is built.
   */
  public BrowserDialogBuilder_Factory(Provider<BookmarkDatabase> bookmarkRepositoryProvider, Provider<HistoryDatabase> historyRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider, Provider<ProxyRuleManager> proxyRuleManagerProvider, Provider<BookmarkPresenter> bookmarkPresenterProvider, Provider<ShortcutHelper> shortcutHelperProvider) {
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.proxyRuleManagerProvider = proxyRuleManagerProvider;
    this.bookmarkPresenterProvider = bookmarkPresenterProvider;
    this.shortcutHelperProvider = shortcutHelperProvider;
  }

  @Override
  public BrowserDialogBuilder get() {
    // Calls the providers in the constructor's parameter order. The database scheduler is the only
    // Scheduler here, so no two arguments share a type.
    return newInstance(bookmarkRepositoryProvider.get(), historyRepositoryProvider.get(), databaseSchedulerProvider.get(), proxyRuleManagerProvider.get(), bookmarkPresenterProvider.get(), shortcutHelperProvider.get());
  }

  /**
   * Static entry point used in place of the constructor; same argument order.
   */
  public static BrowserDialogBuilder_Factory create(Provider<BookmarkDatabase> bookmarkRepositoryProvider, Provider<HistoryDatabase> historyRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider, Provider<ProxyRuleManager> proxyRuleManagerProvider, Provider<BookmarkPresenter> bookmarkPresenterProvider, Provider<ShortcutHelper> shortcutHelperProvider) {
    return new BrowserDialogBuilder_Factory(bookmarkRepositoryProvider, historyRepositoryProvider, databaseSchedulerProvider, proxyRuleManagerProvider, bookmarkPresenterProvider, shortcutHelperProvider);
  }

  /**
   * Builds from ready values with no providers involved, for callers that already hold them.
   */
  public static BrowserDialogBuilder newInstance(BookmarkDatabase bookmarkRepository, HistoryDatabase historyRepository, Scheduler databaseScheduler, ProxyRuleManager proxyRuleManager, BookmarkPresenter bookmarkPresenter, ShortcutHelper shortcutHelper) {
    return new BrowserDialogBuilder(bookmarkRepository, historyRepository, databaseScheduler, proxyRuleManager, bookmarkPresenter, shortcutHelper);
  }
}
