/*
 * Turns the activity graph's providers into a fully wired browser presenter. get() reads the
 * activity first, because it supplies three things: the constructor's first argument, the
 * launching intent, and the application used for a new bookmark repository. It then calls the
 * presenter constructor with the tab pager, search engine provider, intent extractor, home page
 * initializer, tab store and private-mode flag. After that it hands over the stores, schedulers
 * and handlers through setters before returning. The bookmark and history databases are read once
 * per call and shared between the presenter's setters and the JavaScript helper, so both get the
 * same instances.
 */
package browserscreen;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;
import acr.browser.lightning.browser.tab.TabPager;
import acr.browser.lightning.download.DownloadHandler;
import adblock.AdBlocker;
import allowlist.AllowListModel;
import androidx.fragment.app.FragmentActivity;
import app.browser.tabs.KeyboardUtils;
import app.browser.tabs.VideoPresenter;
import app.di.BrowserPresenter;
import app.factory0.TabStore;
import app.history2.HistoryRecorder;
import bookmarkdb.BookmarkDatabase;
import dagger.internal.Factory;
import downloaddb.DownloadsDatabase;
import historydb.HistoryDatabase;
import home.IntentExtractor;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import jsbridge.JsHelperFactory;
import suggestions.SearchEngineProvider;

/**
 * Builds the browser screen's presenter for one activity component. It is handed the whole
 * activity graph; the presenter takes the activity, the component's one TabPager, the tab store,
 * the home and start pages and the app-wide stores, schedulers and ad blocker from it. Nothing is
 * cached here.
 */
public final class BrowserPresenter_Factory implements Factory<BrowserPresenter> {
  private final Provider<BookmarkDatabase> bookmarkRepositoryProvider;

  private final Provider<DownloadsDatabase> downloadsRepositoryProvider;

  private final Provider<HistoryDatabase> historyRepositoryProvider;

  private final Provider<Scheduler> diskSchedulerProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> databaseSchedulerProvider;

  private final Provider<HistoryRecorder> historyRecordProvider;

  /**
   * Typed as VideoPresenter but named for the start page initializer; get() passes its value to
   * setVideoPresenter.
   */
  private final Provider<VideoPresenter> startPageInitializerProvider;

  private final Provider<SearchEngineProvider> searchEngineProviderProvider;

  private final Provider<AllowListModel> allowListModelProvider;

  /**
   * Resolved once per get() and passed as the presenter constructor's eighth and last argument.
   */
  private final Provider<Boolean> privateModeProvider;

  private final Provider<BookmarkPresenter> bookmarkPresenterProvider;

  private final Provider<FragmentActivity> activityProvider;

  private final Provider<TabPager> tabPagerProvider;

  private final Provider<TabStore> bundleStoreProvider;

  /**
   * Typed as KeyboardUtils but named for the home page initializer; get() passes its value as the
   * presenter constructor's sixth argument.
   */
  private final Provider<KeyboardUtils> homePageInitializerProvider;

  /**
   * The one provider handed on unresolved: get() passes the method reference
   * adBlockerProvider::get instead of a value.
   */
  private final Provider<AdBlocker> adBlockerProvider;

  private final Provider<DownloadHandler> downloadHandlerProvider;

  /**
   * The parts of the graph the presenter doesn't read (tabs repository, navigator, page factories
   * and initializers, search box, UI configuration, cookies, tab count notifier, proxy state) are
   * taken and left unread.
   */
  public BrowserPresenter_Factory(Provider<?> tabsRepositoryProvider, Provider<?> browserNavigatorProvider,
      Provider<BookmarkDatabase> bookmarkRepositoryProvider, Provider<DownloadsDatabase> downloadsRepositoryProvider,
      Provider<HistoryDatabase> historyRepositoryProvider, Provider<Scheduler> diskSchedulerProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> databaseSchedulerProvider,
      Provider<HistoryRecorder> historyRecordProvider, Provider<?> bookmarkPageFactoryProvider,
      Provider<VideoPresenter> startPageInitializerProvider, Provider<?> historyPageInitializerProvider,
      Provider<?> downloadPageInitializerProvider, Provider<?> searchBoxModelProvider,
      Provider<SearchEngineProvider> searchEngineProviderProvider, Provider<?> uiConfigurationProvider,
      Provider<?> historyPageFactoryProvider, Provider<AllowListModel> allowListModelProvider,
      Provider<?> cookieAdministratorProvider, Provider<?> tabCountNotifierProvider,
      Provider<Boolean> privateModeProvider, Provider<?> proxyStateManagerProvider,
      Provider<BookmarkPresenter> bookmarkPresenterProvider, Provider<FragmentActivity> activityProvider,
      Provider<TabPager> tabPagerProvider, Provider<TabStore> bundleStoreProvider,
      Provider<KeyboardUtils> homePageInitializerProvider, Provider<AdBlocker> adBlockerProvider,
      Provider<DownloadHandler> downloadHandlerProvider) {
    // Only the eighteen typed providers are stored; the eleven Provider<?> parameters go out of
    // scope here, so the factory keeps no reference to them.
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.diskSchedulerProvider = diskSchedulerProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.historyRecordProvider = historyRecordProvider;
    this.startPageInitializerProvider = startPageInitializerProvider;
    this.searchEngineProviderProvider = searchEngineProviderProvider;
    this.allowListModelProvider = allowListModelProvider;
    this.privateModeProvider = privateModeProvider;
    this.bookmarkPresenterProvider = bookmarkPresenterProvider;
    this.activityProvider = activityProvider;
    this.tabPagerProvider = tabPagerProvider;
    this.bundleStoreProvider = bundleStoreProvider;
    this.homePageInitializerProvider = homePageInitializerProvider;
    this.adBlockerProvider = adBlockerProvider;
    this.downloadHandlerProvider = downloadHandlerProvider;
  }

  /**
   * Every provider except the ad blocker's is resolved exactly once per call. The presenter
   * receives all setter values before it is returned, so a caller never sees it half wired.
   */
  @Override
  public BrowserPresenter get() {
    // Kept in a local because four later steps need the same activity: the constructor, its
    // intent, the JavaScript helper, and its application for the new bookmark repository.
    FragmentActivity activity = activityProvider.get();
    // The same instance goes to the presenter and to the IntentExtractor built around it.
    SearchEngineProvider searchEngineProvider = searchEngineProviderProvider.get();
    BookmarkDatabase bookmarkRepository = bookmarkRepositoryProvider.get();
    HistoryDatabase historyRepository = historyRepositoryProvider.get();
    Scheduler diskScheduler = diskSchedulerProvider.get();
    // activity.getIntent() is read here, so the presenter gets whatever intent the activity holds
    // at build time. An intent set on the activity later does not reach it through this argument.
    BrowserPresenter presenter = new BrowserPresenter(activity, tabPagerProvider.get(), searchEngineProvider,
        new IntentExtractor(searchEngineProvider), activity.getIntent(), homePageInitializerProvider.get(),
        bundleStoreProvider.get(), privateModeProvider.get());
    // None of the values set from here on is passed to the constructor, so the constructor cannot
    // rely on them.
    presenter.setBookmarkRepository(bookmarkRepository);
    presenter.setHistoryRepository(historyRepository);
    presenter.setDownloadRepository(downloadsRepositoryProvider.get());
    // The database and main schedulers go to the presenter; the disk scheduler read above is used
    // only for the JavaScript helper.
    presenter.setDatabaseScheduler(databaseSchedulerProvider.get());
    presenter.setMainScheduler(mainSchedulerProvider.get());
    presenter.setHistoryRecorder(historyRecordProvider.get());
    presenter.setDownloadHandler(downloadHandlerProvider.get());
    presenter.setVideoPresenter(startPageInitializerProvider.get());
    // Read again for each request, so that turning ad blocking on or off applies at once.
    presenter.setAdBlocker(adBlockerProvider::get);
    presenter.setAllowListModel(allowListModelProvider.get());
    // The helper gets the same bookmark and history database instances as the presenter, plus the
    // disk scheduler, a bookmark presenter, and a BookmarkRepository built fresh from the
    // activity's application on each get().
    presenter.setJsHelper(JsHelperFactory.newInstance(activity, bookmarkRepository, diskScheduler, historyRepository,
        bookmarkPresenterProvider.get(), new app.bookmark.BookmarkRepository(activity.getApplication())));
    return presenter;
  }

  /**
   * Only forwards its 29 arguments to the constructor in the same order. Eleven of them are
   * Provider<?>, so swapping two of those, or putting a typed provider into a Provider<?> slot,
   * still compiles. Only position keeps them apart.
   */
  public static BrowserPresenter_Factory create(Provider<?> tabsRepositoryProvider,
      Provider<?> browserNavigatorProvider, Provider<BookmarkDatabase> bookmarkRepositoryProvider,
      Provider<DownloadsDatabase> downloadsRepositoryProvider, Provider<HistoryDatabase> historyRepositoryProvider,
      Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> databaseSchedulerProvider, Provider<HistoryRecorder> historyRecordProvider,
      Provider<?> bookmarkPageFactoryProvider, Provider<VideoPresenter> startPageInitializerProvider,
      Provider<?> historyPageInitializerProvider, Provider<?> downloadPageInitializerProvider,
      Provider<?> searchBoxModelProvider, Provider<SearchEngineProvider> searchEngineProviderProvider,
      Provider<?> uiConfigurationProvider, Provider<?> historyPageFactoryProvider,
      Provider<AllowListModel> allowListModelProvider, Provider<?> cookieAdministratorProvider,
      Provider<?> tabCountNotifierProvider, Provider<Boolean> privateModeProvider,
      Provider<?> proxyStateManagerProvider, Provider<BookmarkPresenter> bookmarkPresenterProvider,
      Provider<FragmentActivity> activityProvider, Provider<TabPager> tabPagerProvider,
      Provider<TabStore> bundleStoreProvider, Provider<KeyboardUtils> homePageInitializerProvider,
      Provider<AdBlocker> adBlockerProvider, Provider<DownloadHandler> downloadHandlerProvider) {
    return new BrowserPresenter_Factory(tabsRepositoryProvider, browserNavigatorProvider, bookmarkRepositoryProvider,
        downloadsRepositoryProvider, historyRepositoryProvider, diskSchedulerProvider, mainSchedulerProvider,
        databaseSchedulerProvider, historyRecordProvider, bookmarkPageFactoryProvider, startPageInitializerProvider,
        historyPageInitializerProvider, downloadPageInitializerProvider, searchBoxModelProvider,
        searchEngineProviderProvider, uiConfigurationProvider, historyPageFactoryProvider, allowListModelProvider,
        cookieAdministratorProvider, tabCountNotifierProvider, privateModeProvider, proxyStateManagerProvider,
        bookmarkPresenterProvider, activityProvider, tabPagerProvider, bundleStoreProvider,
        homePageInitializerProvider, adBlockerProvider, downloadHandlerProvider);
  }
}
