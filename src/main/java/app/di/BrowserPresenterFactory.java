/*
 * Builds a BrowserPresenter from 23 injected Providers. The constructor, reached directly or
 * through create, only stores the providers. Each get() call then asks every provider for one
 * value, unboxes the Boolean flag, and passes all the values in a fixed order to newInstance,
 * which calls the BrowserPresenter constructor. A fresh presenter is built on every get() call,
 * and whether its dependencies are shared or new each time depends on what each provider returns.
 * Argument position is the only thing that matches values to parameters, which matters most for
 * the three t_2 providers of the same type.
 */
package app.di;

import app.proxy.ProxyManager;

import app.browser.tabs.DownloadPageProvider;
import app.browser.tabs.HistoryPageProvider;
import app.browser.tabs.VideoPresenter;

import io.reactivex.rxjava3.core.t_2;

import javax.inject.Provider;

import k8.b_2;

import bookmarks.BookmarkRepository;

import app.di3.DownloadsRepository;

import app.history2.HistoryRecorder;

import model.AppModel;

import analytics.Analytics;

import preferences.Preferences;

import store.Store;

import historypage.HistoryPageFactory;

import share.ShareModel;

import dispatch.Dispatcher2;

import theme.Theme;

import intent.TabModel;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;

public final class BrowserPresenterFactory implements b_2<BrowserPresenter> {
  private final Provider<HistoryPageFactory> historyPageFactoryProvider;

  private final Provider<Store> storeProvider;

  private final Provider<DownloadsRepository> downloadsRepositoryProvider;

  private final Provider<ProxyManager> proxyManagerProvider;

  private final Provider<DownloadPageProvider> downloadPageProviderProvider;

  private final Provider<HistoryPageProvider> historyPageProviderProvider;

  private final Provider<ShareModel> shareModelProvider;

  /**
   * One of three Provider<t_2> fields. Because they share a type, the compiler cannot catch a
   * swap. This one is bound by being the eighth constructor argument, after firstSchedulerProvider
   * and secondSchedulerProvider.
   */
  private final Provider<t_2> thirdSchedulerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Dispatcher2> dispatcherProvider;

  /**
   * Second of the three same-typed t_2 providers. Its value goes into the seventh slot of
   * newInstance, between the first and third t_2 values.
   */
  private final Provider<t_2> secondSchedulerProvider;

  private final Provider<Theme> themeProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Sixth constructor argument and sixth argument to newInstance. It is the first of the three t_2
   * values that are passed in a row.
   */
  private final Provider<t_2> firstSchedulerProvider;

  private final Provider<TabModel> tabModelProvider;

  private final Provider<BookmarkPresenter> bookmarkPresenterProvider;

  private final Provider<VideoPresenter> videoPresenterProvider;

  private final Provider<AppModel> appModelProvider;

  private final Provider<BookmarkRepository> bookmarkRepositoryProvider;

  /**
   * Its Boolean is unboxed in get() with booleanValue(), so a provider that yields null makes
   * get() throw a NullPointerException before any presenter is built.
   */
  private final Provider<Boolean> flagProvider;

  private final Provider<BrowserModel> browserModelProvider;

  private final Provider<BrowserView> browserViewProvider;

  private final Provider<HistoryRecorder> historyRecorderProvider;

  /**
   * Keeps each provider without calling it or checking it for null, so a missing dependency only
   * shows up when get() runs. The fields are declared in a different order from these parameters;
   * that order has no effect, and only the names assigned here matter.
   */
  public BrowserPresenterFactory(Provider<BrowserView> browserViewProvider, Provider<BrowserModel> browserModelProvider, Provider<BookmarkRepository> bookmarkRepositoryProvider, Provider<DownloadsRepository> downloadsRepositoryProvider, Provider<Preferences> preferencesProvider, Provider<t_2> firstSchedulerProvider, Provider<t_2> secondSchedulerProvider, Provider<t_2> thirdSchedulerProvider, Provider<HistoryRecorder> historyRecorderProvider, Provider<Theme> themeProvider, Provider<VideoPresenter> videoPresenterProvider, Provider<HistoryPageProvider> historyPageProviderProvider, Provider<DownloadPageProvider> downloadPageProviderProvider, Provider<TabModel> tabModelProvider, Provider<AppModel> appModelProvider, Provider<Store> storeProvider, Provider<HistoryPageFactory> historyPageFactoryProvider, Provider<ShareModel> shareModelProvider, Provider<Dispatcher2> dispatcherProvider, Provider<Analytics> analyticsProvider, Provider<Boolean> flagProvider, Provider<ProxyManager> proxyManagerProvider, Provider<BookmarkPresenter> bookmarkPresenterProvider) {
    this.browserViewProvider = browserViewProvider;
    this.browserModelProvider = browserModelProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.firstSchedulerProvider = firstSchedulerProvider;
    this.secondSchedulerProvider = secondSchedulerProvider;
    this.thirdSchedulerProvider = thirdSchedulerProvider;
    this.historyRecorderProvider = historyRecorderProvider;
    this.themeProvider = themeProvider;
    this.videoPresenterProvider = videoPresenterProvider;
    this.historyPageProviderProvider = historyPageProviderProvider;
    this.downloadPageProviderProvider = downloadPageProviderProvider;
    this.tabModelProvider = tabModelProvider;
    this.appModelProvider = appModelProvider;
    this.storeProvider = storeProvider;
    this.historyPageFactoryProvider = historyPageFactoryProvider;
    this.shareModelProvider = shareModelProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsProvider = analyticsProvider;
    this.flagProvider = flagProvider;
    this.proxyManagerProvider = proxyManagerProvider;
    this.bookmarkPresenterProvider = bookmarkPresenterProvider;
  }

  /**
   * Static entry point that does nothing beyond calling the constructor with the same 23 providers
   * in the same order.
   */
  public static BrowserPresenterFactory create(Provider<BrowserView> browserViewProvider, Provider<BrowserModel> browserModelProvider, Provider<BookmarkRepository> bookmarkRepositoryProvider, Provider<DownloadsRepository> downloadsRepositoryProvider, Provider<Preferences> preferencesProvider, Provider<t_2> firstSchedulerProvider, Provider<t_2> secondSchedulerProvider, Provider<t_2> thirdSchedulerProvider, Provider<HistoryRecorder> historyRecorderProvider, Provider<Theme> themeProvider, Provider<VideoPresenter> videoPresenterProvider, Provider<HistoryPageProvider> historyPageProviderProvider, Provider<DownloadPageProvider> downloadPageProviderProvider, Provider<TabModel> tabModelProvider, Provider<AppModel> appModelProvider, Provider<Store> storeProvider, Provider<HistoryPageFactory> historyPageFactoryProvider, Provider<ShareModel> shareModelProvider, Provider<Dispatcher2> dispatcherProvider, Provider<Analytics> analyticsProvider, Provider<Boolean> flagProvider, Provider<ProxyManager> proxyManagerProvider, Provider<BookmarkPresenter> bookmarkPresenterProvider) {
    return new BrowserPresenterFactory(browserViewProvider, browserModelProvider, bookmarkRepositoryProvider, downloadsRepositoryProvider, preferencesProvider, firstSchedulerProvider, secondSchedulerProvider, thirdSchedulerProvider, historyRecorderProvider, themeProvider, videoPresenterProvider, historyPageProviderProvider, downloadPageProviderProvider, tabModelProvider, appModelProvider, storeProvider, historyPageFactoryProvider, shareModelProvider, dispatcherProvider, analyticsProvider, flagProvider, proxyManagerProvider, bookmarkPresenterProvider);
  }

  /**
   * Builds the presenter straight from already resolved values, with no providers involved. get()
   * routes through here, and a caller that already holds the values can call it directly. The
   * boolean parameter is primitive, so no null flag can reach the presenter.
   */
  public static BrowserPresenter newInstance(BrowserView browserView, BrowserModel browserModel, BookmarkRepository bookmarkRepository, DownloadsRepository downloadsRepository, Preferences preferences, t_2 firstScheduler, t_2 secondScheduler, t_2 thirdScheduler, HistoryRecorder historyRecorder, Theme theme, VideoPresenter videoPresenter, HistoryPageProvider historyPageProvider, DownloadPageProvider downloadPageProvider, TabModel tabModel, AppModel appModel, Store store, HistoryPageFactory historyPageFactory, ShareModel shareModel, Dispatcher2 dispatcher, Analytics analytics, boolean flag, ProxyManager proxyManager, BookmarkPresenter bookmarkPresenter) {
    return new BrowserPresenter(browserView, browserModel, bookmarkRepository, downloadsRepository, preferences, firstScheduler, secondScheduler, thirdScheduler, historyRecorder, theme, videoPresenter, historyPageProvider, downloadPageProvider, tabModel, appModel, store, historyPageFactory, shareModel, dispatcher, analytics, flag, proxyManager, bookmarkPresenter);
  }

  /**
   * Java evaluates these arguments left to right, so the providers are queried in parameter order,
   * starting with browserViewProvider. If one throws, the ones after it are never asked and no
   * presenter is made. Every call queries all 23 providers again and returns a new
   * BrowserPresenter.
   */
  @Override
  public BrowserPresenter get() {
    return newInstance(this.browserViewProvider.get(), this.browserModelProvider.get(), this.bookmarkRepositoryProvider.get(), this.downloadsRepositoryProvider.get(), this.preferencesProvider.get(), this.firstSchedulerProvider.get(), this.secondSchedulerProvider.get(), this.thirdSchedulerProvider.get(), this.historyRecorderProvider.get(), this.themeProvider.get(), this.videoPresenterProvider.get(), this.historyPageProviderProvider.get(), this.downloadPageProviderProvider.get(), this.tabModelProvider.get(), this.appModelProvider.get(), this.storeProvider.get(), this.historyPageFactoryProvider.get(), this.shareModelProvider.get(), this.dispatcherProvider.get(), this.analyticsProvider.get(), this.flagProvider.get().booleanValue(), this.proxyManagerProvider.get(), this.bookmarkPresenterProvider.get());
  }
}
