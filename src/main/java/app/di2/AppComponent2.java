/*
 * Builds and holds two Dagger object graphs: an application graph, made through builder() from an
 * Application and a BuildInfo, and an activity graph for one browser activity, made from the
 * application graph through activityComponentBuilder(). Each graph's constructor runs
 * initialize(), which creates every provider in an order where each one exists before a later
 * factory captures it. Providers wrapped in DoubleCheck or SingleCheck build their object on the
 * first get() and return that cached object for the life of the graph that owns them; the rest are
 * not cached here. The inject methods then read those providers, or construct some objects
 * directly, and set the results on the target's fields.
 */
package app.di2;

import acr.browser.lightning.BrowserApp;
import acr.browser.lightning.BrowserApp_MembersInjector;
import acr.browser.lightning.ThemableBrowserActivity;
import acr.browser.lightning.ThemableBrowserActivity_MembersInjector;
import acr.browser.lightning.browser.BrowserActivity;
import acr.browser.lightning.browser.bookmark.BookmarkPresenter;
import acr.browser.lightning.browser.bookmark.XBookmarkActivity;
import acr.browser.lightning.browser.bookmark.XBookmarkFolderSelectDialogFragment;
import acr.browser.lightning.browser.download.DownloadManagerActivity;
import acr.browser.lightning.browser.history.BrowsingHistoryActivity;
import acr.browser.lightning.browser.tab.TabPager;
import acr.browser.lightning.device.ScreenSize;
import acr.browser.lightning.download.DownloadHandler;
import acr.browser.lightning.settings.activity.ThemeAbleSettingsActivity;
import acr.browser.lightning.settings.fragment.AdBlockSettingsFragment;
import acr.browser.lightning.settings.fragment.AdBlockSettingsFragment_MembersInjector;
import acr.browser.lightning.settings.fragment.AdvancedSettingsFragment;
import acr.browser.lightning.settings.fragment.AdvancedSettingsFragment_MembersInjector;
import acr.browser.lightning.settings.fragment.BookmarkSettingsFragment;
import acr.browser.lightning.settings.fragment.BookmarkSettingsFragment_MembersInjector;
import acr.browser.lightning.settings.fragment.DebugSettingsFragment;
import acr.browser.lightning.settings.fragment.DebugSettingsFragment_MembersInjector;
import acr.browser.lightning.settings.fragment.DisplaySettingsFragment;
import acr.browser.lightning.settings.fragment.DisplaySettingsFragment_MembersInjector;
import acr.browser.lightning.settings.fragment.GeneralSettingsFragment;
import acr.browser.lightning.settings.fragment.GeneralSettingsFragment_MembersInjector;
import acr.browser.lightning.settings.fragment.PrivacySettingsFragment;
import acr.browser.lightning.settings.fragment.PrivacySettingsFragment_MembersInjector;
import acr.browser.lightning.settings.fragment.RootSettingsFragment;
import acr.browser.lightning.settings.fragment.RootSettingsFragment_MembersInjector;
import acr.browser.lightning.settings.fragment.SummarySettingFragment;
import acr.browser.lightning.settings.fragment.SummarySettingFragment_MembersInjector;
import acr.browser.lightning.ssl.SslWarningPreferences;
import acr.browser.lightning.vpn.v2ray.V2rayDomainManager;
import acr.browser.lightning.vpn.v2ray.V2rayServiceController_MembersInjector;

import adblock.AdBlocker;
import adblock.BloomFilterAdBlocker;
import adblock.BloomFilterAdBlocker_Factory;
import adblock.NoOpAdBlocker;
import adblock.NoOpAdBlocker_Factory;

import allowlist.AllowListModel;
import allowlist.AllowListModel_Factory;

import allowlistdb.AllowListRepository;
import allowlist.ApplicationWrapper_Factory;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import bookmarkdb.BookmarkDatabase_Factory;
import bookmarkdb.BookmarkDatabase;
import app.bookmark.inject.BookmarkFieldInjector;
import app.bookmark.inject.BottomMenuDialogFragment;

import bookmarkdialog.BookmarkEditDialog;
import bookmarkdialog.BookmarkEditDialog_MembersInjector;

import elrevo.BookmarkFolderLoader;
import elrevo.BookmarkFolderLoader_Factory;
import bookmarkpage.BookmarkPageFactory;
import bookmarkpage.BookmarkPageFactory_Factory;
import bookmarkpage.BookmarkPageReader;

import dialog.LightningDialogBuilder;
import app.dialog.DialogFactory;

import bookmarkui.BookmarkPresenter_Factory;
import bookmarkui.ShortcutHelper;
import bookmarkui.ShortcutHelper_Factory;
import bookmarkui.XBookmarkActivity_MembersInjector;
import bookmarkui.XBookmarkFolderSelectDialogFragment_MembersInjector;

import browserlayout.BrowserLayoutController;
import browserlayout.BrowserLayoutController_Factory;
import browserlayout.TabGestureHelper;
import browserlayout.TabGestureHelper_Factory;

import browserscreen.BrowserActivity_MembersInjector;
import browserscreen.BrowserNavigator;
import browserscreen.BrowserNavigator_Factory;
import app.di.BrowserPresenter;
import browserscreen.BrowserPresenter_Factory;

import app.browser.tabs.BookmarkPageInitializer;
import browsertab.BookmarkPageInitializer_Factory;
import app.browser.tabs.DownloadPageProvider;
import browsertab.DownloadPageInitializer_Factory;
import app.browser.tabs.HistoryPageProvider;
import browsertab.HistoryPageInitializer_Factory;
import app.browser.tabs.KeyboardUtils;
import browsertab.HomePageInitializer_Factory;
import browsertab.NoOpInitializer_Factory;
import app.browser.tabs.VideoPresenter;
import browsertab.StartPageInitializer_Factory;
import browsertab.TabFactory;
import browsertab.TabFactory_Factory;
import browsertab.TabPager_Factory;
import app.browser.tabs.TabChromeClient;
import browsertab.TabWebChromeClient_Factory;
import app.browser.tabs.TabWebViewClient;
import browsertab.TabWebViewClient_Factory;
import browsertab.TabWebViewClient_Factory_Impl;
import browsertab.TabsRepository;
import browsertab.TabsRepository_Factory;
import browsertab.UrlHandler;
import browsertab.UrlHandler_Factory;
import browsertab.UrlInitializer;
import browsertab.UrlInitializer_Factory;
import browsertab.UrlInitializer_Factory_Impl;
import browsertab.WebViewFactory;
import browsertab.WebViewFactory_Factory;

import app.factory0.TabStore;
import app.factory0.DefaultTabStore;
import app.factory0.AppComponentFactory;

import cleanup.BasicExitCleanup;
import cleanup.BasicExitCleanup_Factory;
import cleanup.EnhancedExitCleanup;
import cleanup.EnhancedExitCleanup_Factory;
import cleanup.ExitCleanup;
import cleanup.ExitCleanup_Factory;
import cleanup.NoOpExitCleanup_Factory;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import cookies.CookieAdministrator;
import cookies.DefaultCookieAdministrator;
import cookies.DefaultCookieAdministrator_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import app.buildinfo.BuildInfo;
import device.ScreenSize_Factory;

import dialogs.BrowserDialogBuilder;
import dialogs.BrowserDialogBuilder_Factory;
import dialogs.LongPressMenu;
import dialogs.LongPressMenu_Factory;

import downloaddb.DownloadsDatabase_Factory;
import downloaddb.DownloadsDatabase;

import downloadhandler.DownloadHandler_Factory;

import downloadpage.DownloadPageFactory;
import downloadpage.DownloadPageFactory_Factory;

import downloadui.DownloadManagerActivity_MembersInjector;
import downloadui.DownloadPermissionsHelper;
import downloadui.DownloadPermissionsHelper_Factory;

import app.service.AppService;
import app.service.ServiceFactory;

import historydb.HistoryDatabase_Factory;
import historydb.HistoryDatabase;

import historypage.HistoryPageFactory;
import historypage.HistoryPageFactory_Factory;

import app.history2.DatabaseHistoryRecorder;
import historyrecord.DefaultHistoryRecord_Factory;
import app.history2.HistoryRecorder;

import app.history.inject.HistoryActivityInjector;

import homepage.HomePageFactory;
import homepage.HomePageFactory_Factory;
import homepage.HomePageReader;

import hosts.AssetsHostsDataSource;
import app.factory.AssetRepositoryFactory;
import app.factory.FileHostsDataSource;
import app.factory.SessionFactory;
import app.factory.SessionFactoryDelegate;
import hosts.HostsDataSourceProvider;
import app.factory.ControllerFactory;
import hosts.UrlHostsDataSource;
import app.factory.HttpClientFactory;
import app.factory.HttpClientFactoryDelegate;

import hostsdb.HostsRepository;
import hostsdb.HostsRepositoryInfo;
import hostsdb.HostsRepositoryInfo_Factory;
import hostsdb.HostsRepository_Factory;

import hostsparser.HostsFileParser;
import hostsparser.HostsFileParser_Factory;

import importer.JsonParser;
import importer.HtmlParser;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

import js.InvertPageJs;
import js.TextReflowJs;

import listpage.ListPageReader;

import logging.Logger;

import notifications.IncognitoNotification;
import notifications.IncognitoNotification_Factory;
import notifications.IncognitoTabCountNotifier;
import notifications.IncognitoTabCountNotifier_Factory;
import notifications.TabCountNotifier;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

import permissions.SitePermissionsModel;
import permissions.SitePermissionsModel_Factory;

import preference.DeveloperPreferences;
import preference.DeveloperPreferences_Factory;
import preference.UserPreferences;
import preference.UserPreferences_Factory;

import proxy.ProxyRuleManager;
import proxy.ProxyRuleManager_Factory;
import app.proxy.ProxyManager;
import proxy.ProxyStateManager_Factory;

import app.api.ApiService;

import home.IntentExtractor;
import input.KeyEventAdapter;
import menu.MenuItemAdapter;
import util.NavigationRouter;
import search.IntentExtractor_Factory;
import search.SearchBoxModel;
import search.SearchBoxModel_Factory;
import search.SearchEngineSelector;
import search.SearchEngineSelector_MembersInjector;

import settingsui.ThemeAbleSettingsActivity_MembersInjector;

import app.ssl.SslCertificateProvider;

import suggestions.SearchEngineProvider;
import suggestions.SuggestionsAdapter;
import app.di4.FragmentMembersInjector;

import activitytheme.ActivityThemeResolver;
import theme.ThemeProvider_Factory;

import config.UiConfiguration;

import utils.ApplicationHelper;
import utils.IntentUtils;
import utils.ProxyUtils;
import utils.ProxyUtils_Factory;

/**
 * Wires the application-wide object graph and the per-activity graph of the browser screen.
 */
public final class AppComponent2 {

    /**
     * Returns a new, empty builder on each call. Both application(...) and appModule(...) must be
     * set before build(); if either is missing, build() throws IllegalStateException naming the
     * missing type. Every build() makes a separate application graph with its own cached
     * singletons, so two graphs never share a database or scheduler instance.
     */
    public static ApplicationComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Graph for one browser activity, made only by ActivityComponentBuilder.build(). It reaches
     * app-wide providers through appComponent, so objects cached there, such as the databases,
     * schedulers, UserPreferences and the Bloom filter ad blocker, are shared by every activity
     * graph built from that parent. TabPager and BrowserPresenter are cached per instance of this
     * class. The other providers here add no caching of their own. It overrides only
     * inject(BrowserActivity).
     */
    private static final class ActivityComponentImpl implements ActivityComponent {
        /**
         * Each provider field below is assigned exactly once, inside initialize(), and is only
         * read after that. Fields assigned inline inside another call's argument list are set
         * before that call runs, which is what lets later factories in initialize() capture them.
         */
        private Provider<Bitmap> faviconProvider;
        private Provider<AdBlocker> adBlockerProvider;
        private Provider<IntentUtils> intentUtilsProvider;
        private Provider<UrlHandler> urlHandlerProvider;
        private Provider<ShortcutHelper> shortcutHelperProvider;
        private Provider<BrowserDialogBuilder> browserDialogBuilderProvider;
        private Provider<LongPressMenu> longPressMenuProvider;
        private TabWebViewClient_Factory tabWebViewClientDelegate;
        private Provider<TabWebViewClient.Factory> tabWebViewClientFactoryProvider;
        private Provider<TabChromeClient> tabWebChromeClientProvider;
        private Provider<TabFactory> tabFactoryProvider;
        private Provider<Intent> intentProvider;
        private Provider<IntentExtractor> intentExtractorProvider;
        /**
         * Supplies the starting URL string for TabsRepository. It is derived in initialize() from
         * featureModule, the launch intent and the intent extractor factory.
         */
        private Provider<String> initialUrlProvider;
        private UrlInitializer_Factory urlInitializerDelegate;
        private Provider<UrlInitializer.Factory> urlInitializerFactoryProvider;
        private Provider<TabsRepository> tabsRepositoryProvider;
        private Provider<DownloadPermissionsHelper> downloadPermissionsHelperProvider;
        private Provider<BasicExitCleanup> basicExitCleanupProvider;
        private Provider<EnhancedExitCleanup> enhancedExitCleanupProvider;
        private Provider<ExitCleanup> exitCleanupProvider;
        private Provider<BrowserNavigator> browserNavigatorProvider;
        private Provider<DatabaseHistoryRecorder> defaultHistoryRecordProvider;
        private Provider<HistoryRecorder> historyRecordProvider;
        private Provider<SearchBoxModel> searchBoxModelProvider;
        private Provider<UiConfiguration> uiConfigurationProvider;
        private Provider<DefaultCookieAdministrator> defaultCookieAdministratorProvider;
        private Provider<CookieAdministrator> cookieAdministratorProvider;
        private Provider<IncognitoNotification> incognitoNotificationProvider;
        private Provider<IncognitoTabCountNotifier> incognitoTabCountNotifierProvider;
        private Provider<FragmentActivity> activityProvider;
        private Provider<TabCountNotifier> tabCountNotifierProvider;
        private Provider<ActivityThemeResolver> themeProviderProvider;
        private Provider<BrowserPresenter> browserPresenterProvider;
        private Provider<HomePageFactory> homePageFactoryProvider;
        private Provider<KeyboardUtils> homePageInitializerProvider;
        private Provider<BookmarkPageFactory> bookmarkPageFactoryProvider;
        private Provider<BookmarkPageInitializer> bookmarkPageInitializerProvider;
        private Provider<VideoPresenter> startPageInitializerProvider;
        /**
         * Holds the one private-mode flag given to the builder. WebViewFactory, UrlHandler, the
         * tab store, the history recorder, the cookie administrator, the tab count notifier and
         * BrowserPresenter all read this same value.
         */
        private Provider<Boolean> privateModeProvider;
        private Provider<WebViewFactory> webViewFactoryProvider;
        private Provider<FrameLayout> frameLayoutProvider;
        private Provider<LinearLayout> linearLayoutProvider;
        private Provider<View> viewProvider;
        private Provider<BrowserLayoutController> browserLayoutControllerProvider;
        private Provider<TabGestureHelper> tabGestureHelperProvider;
        /**
         * Cached with DoubleCheck, so this activity graph holds a single TabPager.
         * BrowserPresenter and the injected BrowserActivity both receive that same pager.
         */
        private Provider<TabPager> tabPagerProvider;
        private Provider<DownloadPageFactory> downloadPageFactoryProvider;
        private Provider<DownloadPageProvider> downloadPageInitializerProvider;
        private Provider<HistoryPageFactory> historyPageFactoryProvider;
        private Provider<HistoryPageProvider> historyPageInitializerProvider;
        /**
         * Holds the same object that initialize() passes to InterceptorFactory as the default
         * store factory. bundleStoreProvider below is derived from it.
         */
        private Provider<DefaultTabStore> defaultBundleStoreProvider;
        private Provider<TabStore> bundleStoreProvider;
        private Provider<String> tabTitleProvider;

        private final ActivityComponentImpl self = this;

        /**
         * Parent graph. Every appComponent.*Provider read in this class belongs to it, so
         * singletons held there outlive this activity graph and are seen by every activity graph
         * built from the same parent.
         */
        private final AppComponentImpl appComponent;

        /**
         * The activity this graph serves. initialize() wraps the same object as activityProvider.
         */
        private final FragmentActivity activity;

        /**
         * A new FeatureModule is created for each build() and passed to the static feature
         * factories in initialize(). getUiConfiguration() also passes it directly to
         * StoreFactory.provideStore.
         */
        private final FeatureModule featureModule;

        /**
         * Stores the three graph references first and then runs initialize(). initialize() takes
         * its inputs as parameters rather than reading these fields.
         */
        private ActivityComponentImpl(
                AppComponentImpl appComponent,
                FeatureModule featureModule,
                FragmentActivity activity,
                FrameLayout frameLayout,
                LinearLayout linearLayout,
                View view,
                Intent intent,
                Boolean privateMode) {
            this.appComponent = appComponent;
            this.activity = activity;
            this.featureModule = featureModule;
            initialize(
                    featureModule,
                    activity,
                    frameLayout,
                    linearLayout,
                    view,
                    intent,
                    privateMode);
        }

        /**
         * Creates every provider of the activity graph. The order matters because each create(...)
         * captures the Provider references passed to it at that moment. A field that is still null
         * would be captured as null and fail only on a later get(). For example,
         * themeProviderProvider is assigned first because the home, bookmark, download and history
         * page factories all take it. The raw (Provider) casts only satisfy generic typing; they
         * do not change any object at run time.
         */
        @SuppressWarnings("unchecked")
        private void initialize(
                FeatureModule featureModule,
                FragmentActivity activity,
                FrameLayout frameLayout,
                LinearLayout linearLayout,
                View view,
                Intent intent,
                Boolean privateMode) {
            // activityProvider is assigned inside this call, so every later use of it in this
            // method sees the wrapped activity. The theme resolver provider adds no caching here.
            themeProviderProvider = ThemeProvider_Factory.create(activityProvider = InstanceFactory.create(activity));
            // SingleCheck caches the first home page initializer and returns it on every later
            // get(). Its HomePageFactory comes from homePageFactoryProvider, which is assigned
            // inline here and is not cached in this method.
            homePageInitializerProvider = SingleCheck.provider(HomePageInitializer_Factory.create(
                    homePageFactoryProvider = HomePageFactory_Factory.create(appComponent.applicationProvider,
                            appComponent.searchEngineProviderProvider, appComponent.homePageReaderProvider,
                            (Provider) themeProviderProvider),
                    appComponent.diskSchedulerProvider, appComponent.mainSchedulerProvider));
            // Same shape as the home page. bookmarkPageFactoryProvider, assigned inline here, is
            // also handed to BrowserPresenter below, and nothing in this method caches it.
            bookmarkPageInitializerProvider = SingleCheck.provider(BookmarkPageInitializer_Factory.create(
                    bookmarkPageFactoryProvider = BookmarkPageFactory_Factory.create(appComponent.applicationProvider,
                            appComponent.bookmarkRepositoryProvider, appComponent.faviconModelProvider,
                            appComponent.databaseSchedulerProvider, appComponent.diskSchedulerProvider,
                            appComponent.bookmarkPageReaderProvider, (Provider) themeProviderProvider),
                    appComponent.diskSchedulerProvider, appComponent.mainSchedulerProvider));
            // Receives the two cached initializer providers. It therefore works with the same home
            // page initializer that BrowserPresenter is given and the same bookmark page
            // initializer that the tab store factory is given.
            startPageInitializerProvider = SingleCheck.provider(StartPageInitializer_Factory.create(
                    appComponent.userPreferencesProvider, homePageInitializerProvider, bookmarkPageInitializerProvider));
            // Wraps the builder's Boolean so it can be passed wherever a Provider is expected.
            // get() returns that same value.
            privateModeProvider = InstanceFactory.create(privateMode);
            // Not cached here. TabFactory and TabsRepository both take this provider, so it must
            // exist before either of them is created.
            webViewFactoryProvider = WebViewFactory_Factory.create((Provider) activityProvider, appComponent.loggerProvider,
                    appComponent.userPreferencesProvider, startPageInitializerProvider, privateModeProvider);
            // The frame layout is used both by BrowserLayoutController and by TabPager.
            frameLayoutProvider = InstanceFactory.create(frameLayout);
            linearLayoutProvider = InstanceFactory.create(linearLayout);
            // viewFactory is the same object as viewProvider, cast so that it can be passed to
            // BrowserLayoutController_Factory.create. No copy is made.
            Factory viewFactory = (Factory) (viewProvider = InstanceFactory.create(view));
            // Not cached. It takes the activity, both layouts, the view, user preferences and the
            // app-wide input method manager provider.
            browserLayoutControllerProvider = BrowserLayoutController_Factory.create((Provider) activityProvider,
                    frameLayoutProvider, linearLayoutProvider, viewFactory, appComponent.userPreferencesProvider,
                    appComponent.inputMethodManagerProvider);
            // tabGestureHelperFactory and tabGestureHelperProvider refer to one object; the cast
            // form is what TabPager_Factory.create receives.
            TabGestureHelper_Factory tabGestureHelperFactory = (TabGestureHelper_Factory) (tabGestureHelperProvider =
                    TabGestureHelper_Factory.create((Provider) activityProvider));
            // DoubleCheck builds the TabPager on the first get() and then returns it every time.
            // It uses locking, so concurrent first calls still yield one pager. This is the pager
            // shared by the presenter and the activity.
            tabPagerProvider = DoubleCheck.provider(TabPager_Factory.create(frameLayoutProvider,
                    browserLayoutControllerProvider, tabGestureHelperFactory));
            // Download page initializer, cached by SingleCheck. The DownloadPageFactory it uses
            // reads the app-wide downloads repository and list page reader.
            downloadPageInitializerProvider = SingleCheck.provider(DownloadPageInitializer_Factory.create(
                    downloadPageFactoryProvider = DownloadPageFactory_Factory.create(appComponent.applicationProvider,
                            appComponent.userPreferencesProvider, appComponent.downloadsRepositoryProvider,
                            appComponent.listPageReaderProvider, (Provider) themeProviderProvider),
                    appComponent.diskSchedulerProvider, appComponent.mainSchedulerProvider));
            // History page initializer, cached by SingleCheck. historyPageFactoryProvider,
            // assigned inline, is also passed to BrowserPresenter directly.
            historyPageInitializerProvider = SingleCheck.provider(HistoryPageInitializer_Factory.create(
                    historyPageFactoryProvider = HistoryPageFactory_Factory.create(appComponent.listPageReaderProvider,
                            appComponent.applicationProvider, appComponent.historyRepositoryProvider,
                            (Provider) themeProviderProvider),
                    appComponent.diskSchedulerProvider, appComponent.mainSchedulerProvider));
            // Builds the default tab store factory from the application, four page initializers
            // (bookmark, start, download and history) and the disk scheduler. The local variable
            // and defaultBundleStoreProvider hold the same object.
            AppComponentFactory defaultBundleStoreFactory = (AppComponentFactory) (defaultBundleStoreProvider =
                    AppComponentFactory.create(appComponent.applicationProvider, bookmarkPageInitializerProvider,
                            startPageInitializerProvider, downloadPageInitializerProvider, historyPageInitializerProvider,
                            appComponent.diskSchedulerProvider));
            // The TabStore that TabsRepository and BrowserPresenter read is derived by
            // InterceptorFactory from featureModule, the private-mode flag and the default store
            // factory.
            bundleStoreProvider = InterceptorFactory.create(featureModule, privateModeProvider,
                    defaultBundleStoreFactory);
            // tabTitleProvider and faviconProvider are inputs to TabFactory further down, so they
            // must be assigned before that call.
            tabTitleProvider = AuthTokenFactory.create(featureModule, appComponent.applicationProvider);
            faviconProvider = ActivityBitmapFactory.create(featureModule, (Provider) activityProvider);
            // Derived from the app-wide Bloom filter ad blocker provider, which is cached for the
            // whole application. TabWebViewClient_Factory and BrowserPresenter both take this
            // provider.
            adBlockerProvider = NavigatorFactory.create(featureModule,
                    appComponent.bloomFilterAdBlockerProvider);
            // intentUtilsProvider has to exist before UrlHandler_Factory.create on the next
            // statement captures it.
            intentUtilsProvider = ActivityHelperFactory.create(featureModule, (Provider) activityProvider);
            urlHandlerProvider = UrlHandler_Factory.create((Provider) activityProvider, appComponent.loggerProvider,
                    intentUtilsProvider, privateModeProvider);
            // The shortcut helper is only used by the browser dialog builder created just below.
            shortcutHelperProvider = ShortcutHelper_Factory.create(appComponent.applicationProvider);
            // LongPressMenu is built on a BrowserDialogBuilder, which takes the app-wide bookmark,
            // history and proxy rule providers plus bookmarkPresenterProvider. That last provider
            // is not cached in the parent graph.
            longPressMenuProvider = LongPressMenu_Factory.create(browserDialogBuilderProvider =
                    BrowserDialogBuilder_Factory.create(appComponent.bookmarkRepositoryProvider,
                            appComponent.historyRepositoryProvider, appComponent.databaseSchedulerProvider,
                            appComponent.proxyRuleManagerProvider, appComponent.bookmarkPresenterProvider,
                            shortcutHelperProvider));
            // The delegate captures nine providers: ad blocker, allow list, URL handler, user
            // preferences, SSL warning preferences, the two page scripts, the start page
            // initializer and the long-press menu. TabWebViewClient_Factory_Impl wraps it as the
            // TabWebViewClient.Factory type that TabFactory takes. Both fields end up holding
            // parts of this one chain.
            tabWebViewClientFactoryProvider = TabWebViewClient_Factory_Impl.create(tabWebViewClientDelegate =
                    TabWebViewClient_Factory.create(adBlockerProvider, appComponent.allowListModelProvider,
                            urlHandlerProvider, appComponent.userPreferencesProvider,
                            appComponent.sslWarningPreferencesProvider, appComponent.textReflowJsProvider,
                            appComponent.invertPageJsProvider, startPageInitializerProvider, longPressMenuProvider));
            // The chrome client takes the activity, the favicon model, the disk scheduler, user
            // preferences, site permissions and the start page initializer. activityProvider is
            // passed here without the raw cast.
            tabWebChromeClientProvider = TabWebChromeClient_Factory.create(activityProvider,
                    appComponent.faviconModelProvider, appComponent.diskSchedulerProvider,
                    appComponent.userPreferencesProvider, appComponent.sitePermissionsModelProvider,
                    startPageInitializerProvider);
            // TabFactory takes seven providers, and all of them are assigned above. Moving this
            // statement earlier would hand it null references.
            tabFactoryProvider = TabFactory_Factory.create(webViewFactoryProvider, appComponent.userPreferencesProvider,
                    tabTitleProvider, appComponent.userAgentProvider, faviconProvider, tabWebViewClientFactoryProvider,
                    tabWebChromeClientProvider);
            // The launch intent is wrapped so that initialUrlProvider can read it lazily.
            intentProvider = InstanceFactory.create(intent);
            // intentExtractorFactory and intentExtractorProvider are the same object;
            // IntentActionFactory receives it in its concrete factory type.
            IntentExtractor_Factory intentExtractorFactory = (IntentExtractor_Factory) (intentExtractorProvider =
                    IntentExtractor_Factory.create(appComponent.searchEngineProviderProvider));
            initialUrlProvider = IntentActionFactory.create(featureModule, intentProvider,
                    intentExtractorFactory);
            // Same wrapping as the web view client: the delegate captures the activity and the
            // start page initializer, and the Impl exposes it as UrlInitializer.Factory for
            // TabsRepository.
            urlInitializerFactoryProvider = UrlInitializer_Factory_Impl.create(urlInitializerDelegate =
                    UrlInitializer_Factory.create((Provider) activityProvider, startPageInitializerProvider));
            // TabsRepository takes ten inputs, including a fresh NoOpInitializer factory and the
            // initial URL and UrlInitializer factory assigned just above. Nothing here caches it;
            // BrowserPresenter is its only consumer in this method.
            tabsRepositoryProvider = TabsRepository_Factory.create(webViewFactoryProvider, tabPagerProvider,
                    appComponent.diskSchedulerProvider, appComponent.mainSchedulerProvider, bundleStoreProvider,
                    NoOpInitializer_Factory.create(), tabFactoryProvider, appComponent.userPreferencesProvider,
                    initialUrlProvider, urlInitializerFactoryProvider);
            // The download permissions helper combines the app-wide download handler, preferences,
            // logger, downloads repository and database scheduler.
            downloadPermissionsHelperProvider = DownloadPermissionsHelper_Factory.create(
                    appComponent.downloadHandlerProvider, appComponent.userPreferencesProvider,
                    appComponent.loggerProvider, appComponent.downloadsRepositoryProvider,
                    appComponent.databaseSchedulerProvider);
            basicExitCleanupProvider = BasicExitCleanup_Factory.create(appComponent.loggerProvider,
                    (Provider) activityProvider);
            enhancedExitCleanupProvider = EnhancedExitCleanup_Factory.create(appComponent.userPreferencesProvider,
                    appComponent.loggerProvider, appComponent.historyRepositoryProvider,
                    appComponent.databaseSchedulerProvider, (Provider) activityProvider);
            // ExitCleanup_Factory receives the no-op, basic and enhanced cleanup factories
            // together with the activity. The basic and enhanced providers must be assigned first.
            exitCleanupProvider = ExitCleanup_Factory.create(NoOpExitCleanup_Factory.create(), basicExitCleanupProvider,
                    enhancedExitCleanupProvider, (Provider) activityProvider);
            // The navigator takes the cleanup provider through a raw cast, together with the
            // clipboard, logger and download permissions helper.
            browserNavigatorProvider = BrowserNavigator_Factory.create(activityProvider,
                    appComponent.clipboardManagerProvider, appComponent.loggerProvider,
                    downloadPermissionsHelperProvider, (Provider) exitCleanupProvider);
            // Both the cast local and defaultHistoryRecordProvider refer to one factory over the
            // history repository and database scheduler.
            DefaultHistoryRecord_Factory defaultHistoryRecordFactory = (DefaultHistoryRecord_Factory) (
                    defaultHistoryRecordProvider = DefaultHistoryRecord_Factory.create(
                            appComponent.historyRepositoryProvider, appComponent.databaseSchedulerProvider));
            // The HistoryRecorder used by BrowserPresenter is derived by TrackerFactory from
            // featureModule, the private-mode flag and the default recorder factory.
            historyRecordProvider = TrackerFactory.create(featureModule, privateModeProvider,
                    defaultHistoryRecordFactory);
            // Cached by SingleCheck, which caches without locking.
            searchBoxModelProvider = SingleCheck.provider(SearchBoxModel_Factory.create(
                    appComponent.userPreferencesProvider, appComponent.applicationProvider));
            // Not cached. injectBrowserActivity does not read this provider; it calls
            // StoreFactory.provideStore directly through getUiConfiguration().
            uiConfigurationProvider = StoreFactory.create(featureModule,
                    appComponent.userPreferencesProvider);
            // One DefaultCookieAdministrator factory object fills
            // defaultCookieAdministratorProvider and is passed twice to DispatcherFactory.create,
            // together with featureModule and the private-mode flag.
            DefaultCookieAdministrator_Factory cookieAdministratorFactory =
                    DefaultCookieAdministrator_Factory.create(appComponent.userPreferencesProvider);
            defaultCookieAdministratorProvider = cookieAdministratorFactory;
            cookieAdministratorProvider = DispatcherFactory.create(featureModule,
                    privateModeProvider, cookieAdministratorFactory, cookieAdministratorFactory);
            // The incognito notification uses the activity and the app-wide notification manager.
            // It feeds the incognito tab count notifier, and all three values are assigned in this
            // one expression.
            IncognitoTabCountNotifier_Factory tabCountNotifierFactory = (IncognitoTabCountNotifier_Factory) (
                    incognitoTabCountNotifierProvider = IncognitoTabCountNotifier_Factory.create(
                            incognitoNotificationProvider = IncognitoNotification_Factory.create(
                                    (Provider) activityProvider, appComponent.notificationManagerProvider)));
            // The TabCountNotifier for the presenter is derived by AnalyticsFactory from
            // featureModule, the private-mode flag and the incognito notifier factory.
            tabCountNotifierProvider = AnalyticsFactory.create(featureModule,
                    privateModeProvider, tabCountNotifierFactory);
            // The presenter is built once per activity graph, on the first get(), and that get()
            // pulls the whole chain beneath it, including TabsRepository, TabPager and the page
            // initializers. Each provider in this list must already be assigned, which is why this
            // statement comes last.
            browserPresenterProvider = DoubleCheck.provider(BrowserPresenter_Factory.create(
                    (Provider) tabsRepositoryProvider, (Provider) browserNavigatorProvider,
                    appComponent.bookmarkRepositoryProvider, appComponent.downloadsRepositoryProvider,
                    appComponent.historyRepositoryProvider, appComponent.diskSchedulerProvider,
                    appComponent.mainSchedulerProvider, appComponent.databaseSchedulerProvider, historyRecordProvider,
                    bookmarkPageFactoryProvider, startPageInitializerProvider, historyPageInitializerProvider,
                    downloadPageInitializerProvider, searchBoxModelProvider, appComponent.searchEngineProviderProvider,
                    uiConfigurationProvider, historyPageFactoryProvider, appComponent.allowListModelProvider,
                    cookieAdministratorProvider, tabCountNotifierProvider, privateModeProvider,
                    appComponent.proxyStateManagerProvider, appComponent.bookmarkPresenterProvider,
                    // What the browser screen's presenter takes besides: the activity, its one pager,
                    // the tab store, the home page and the tab clients' ad blocker and downloads.
                    activityProvider, tabPagerProvider, (Provider) bundleStoreProvider,
                    (Provider) homePageInitializerProvider, adBlockerProvider, appComponent.downloadHandlerProvider));
        }

        /**
         * Sets each injected field of the activity. Cached providers return shared objects, while
         * KeyEventAdapter, MenuItemAdapter, IntentExtractor, UiConfiguration and NavigationRouter
         * are constructed anew on every call. If inject runs twice on one graph, the activity gets
         * the same presenter and pager both times but new instances of those helpers.
         */
        @CanIgnoreReturnValue
        private BrowserActivity injectBrowserActivity(BrowserActivity activity) {
            // User preferences are set through ThemableBrowserActivity's injector, which is passed
            // this same BrowserActivity. The value is the app-wide cached UserPreferences.
            ThemableBrowserActivity_MembersInjector.injectUserPreferences(activity,
                    appComponent.userPreferencesProvider.get());
            BrowserActivity_MembersInjector.injectBookmarkRepository(activity, appComponent.bookmarkRepositoryProvider.get());
            BrowserActivity_MembersInjector.injectDiskScheduler(activity, appComponent.diskSchedulerProvider.get());
            BrowserActivity_MembersInjector.injectMainScheduler(activity, appComponent.mainSchedulerProvider.get());
            BrowserActivity_MembersInjector.injectDownloadRepository(activity, appComponent.downloadsRepositoryProvider.get());
            BrowserActivity_MembersInjector.injectKeyEventAdapter(activity, new KeyEventAdapter());
            BrowserActivity_MembersInjector.injectMenuSelectionMapper(activity, new MenuItemAdapter());
            // Reads the input method manager through getInputMethodManager(), which calls the
            // module directly instead of going through inputMethodManagerProvider.
            BrowserActivity_MembersInjector.injectInputMethodManager(activity, appComponent.getInputMethodManager());
            // The first call here builds BrowserPresenter and everything it depends on. Later
            // calls on this graph return the cached presenter.
            BrowserActivity_MembersInjector.injectPresenter(activity, browserPresenterProvider.get());
            // Returns the same TabPager that the presenter received, because tabPagerProvider is
            // cached with DoubleCheck.
            BrowserActivity_MembersInjector.injectTabPager(activity, tabPagerProvider.get());
            BrowserActivity_MembersInjector.injectIntentExtractor(activity, getIntentExtractor());
            // bookmarkStateProvider is cached with SingleCheck in the parent graph, so the
            // bookmark screens receive the same builder object.
            BrowserActivity_MembersInjector.injectBookmarkState(activity, appComponent.bookmarkStateProvider.get());
            BrowserActivity_MembersInjector.injectUiConfiguration(activity, getUiConfiguration());
            // Here activity is the method parameter, which shadows the field, so the router wraps
            // the instance being injected.
            BrowserActivity_MembersInjector.injectNavigationRouter(activity, new NavigationRouter(activity));
            return activity;
        }

        /**
         * Builds a new extractor over the current search engine provider instead of calling
         * intentExtractorProvider. The result is equivalent but a separate object.
         */
        private IntentExtractor getIntentExtractor() {
            return new IntentExtractor(appComponent.searchEngineProviderProvider.get());
        }

        /**
         * Asks StoreFactory for a UiConfiguration using this graph's featureModule and the cached
         * user preferences, bypassing uiConfigurationProvider.
         */
        private UiConfiguration getUiConfiguration() {
            return StoreFactory.provideStore(featureModule,
                    appComponent.userPreferencesProvider.get());
        }

        /**
         * Public entry for this graph. It delegates to injectBrowserActivity and discards the
         * returned activity.
         */
        @Override
        public void inject(BrowserActivity activity) {
            injectBrowserActivity(activity);
        }
    }

    /**
     * Collects the six inputs of an activity graph. Each setter rejects null at once and returns
     * this, so calls can be chained. build() then checks that all six were set.
     */
    private static final class ActivityComponentBuilder implements ActivityComponent.Builder {

        private final AppComponentImpl appComponent;

        /**
         * Each input stays null until its setter runs; build() relies on that null to detect a
         * missing input.
         */
        private FragmentActivity activity;

        private FrameLayout frameLayout;

        private Boolean privateMode;

        private Intent intent;

        private View view;

        private LinearLayout linearLayout;

        private ActivityComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * Preconditions.checkNotNull throws NullPointerException on a null activity, so a bad
         * value fails at the setter rather than inside the graph.
         */
        @Override
        public ActivityComponentBuilder activity(FragmentActivity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponentBuilder frameLayout(FrameLayout frameLayout) {
            this.frameLayout = Preconditions.checkNotNull(frameLayout);
            return this;
        }

        /**
         * The boolean argument is autoboxed before the check, so checkNotNull receives a non-null
         * Boolean and this setter cannot throw.
         */
        @Override
        public ActivityComponentBuilder privateMode(boolean privateMode) {
            this.privateMode = Preconditions.checkNotNull(privateMode);
            return this;
        }

        @Override
        public ActivityComponentBuilder intent(Intent intent) {
            this.intent = Preconditions.checkNotNull(intent);
            return this;
        }

        @Override
        public ActivityComponentBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public ActivityComponentBuilder linearLayout(LinearLayout linearLayout) {
            this.linearLayout = Preconditions.checkNotNull(linearLayout);
            return this;
        }

        /**
         * Checks the inputs in the listed order and throws IllegalStateException for the first one
         * that is unset. For example, if every setter except intent(...) ran, the message names
         * android.content.Intent. Each successful call creates a new graph with its own TabPager
         * and presenter.
         */
        @Override
        public ActivityComponent build() {
            Preconditions.checkBuilderRequirement(activity, FragmentActivity.class);
            Preconditions.checkBuilderRequirement(frameLayout, FrameLayout.class);
            Preconditions.checkBuilderRequirement(linearLayout, LinearLayout.class);
            Preconditions.checkBuilderRequirement(view, View.class);
            Preconditions.checkBuilderRequirement(intent, Intent.class);
            Preconditions.checkBuilderRequirement(privateMode, Boolean.class);
            // A fresh FeatureModule is created here for each activity graph; the builder has no
            // setter for it.
            return new ActivityComponentImpl(appComponent, new FeatureModule(), activity,
                    frameLayout, linearLayout, view, intent, privateMode);
        }
    }

    /**
     * Collects the Application and the BuildInfo for the application graph. Setters null-check
     * their argument and return this for chaining.
     */
    private static final class AppComponentBuilder implements ApplicationComponent.Builder {
        private Application application;

        /**
         * The BuildInfo passed to appModule(...). It reaches the graph as appCallbacks.
         */
        private BuildInfo appCallbacks;

        @Override
        public AppComponentBuilder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        /**
         * Despite the name, this setter takes a BuildInfo rather than a module; a null argument
         * throws NullPointerException here.
         */
        @Override
        public AppComponentBuilder appModule(BuildInfo module) {
            this.appCallbacks = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Both inputs are required. A new AppModule is created on every build(), so each resulting
         * graph is independent.
         */
        @Override
        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(application, Application.class);
            Preconditions.checkBuilderRequirement(appCallbacks, BuildInfo.class);
            return new AppComponentImpl(new AppModule(), application, appCallbacks);
        }
    }

    /**
     * Application-wide graph. DoubleCheck providers here hold singletons for the life of this
     * object, and SingleCheck providers cache without locking. ActivityComponentImpl reads these
     * private provider fields directly, which Java allows because both are nested in the same
     * outer class. The inject overrides fill fields of settings fragments, bookmark and history
     * screens, the application object and other targets from these providers.
     */
    private static final class AppComponentImpl implements ApplicationComponent {
        /**
         * Each provider field below is assigned exactly once, in initialize(). Activity graphs and
         * the inject methods only read them afterwards.
         */
        private Provider<Scheduler> diskSchedulerProvider;
        private Provider<AssetManager> assetManagerProvider;
        private Provider<HostsFileParser> hostsFileParserProvider;
        private Provider<AssetsHostsDataSource> assetsHostsDataSourceProvider;
        private SessionFactory fileHostsDataSourceDelegate;
        private Provider<FileHostsDataSource.Factory> fileHostsDataSourceFactoryProvider;
        private Provider<io.reactivex.rxjava3.core.Single<OkHttpClient>> hostsHttpClientProvider;
        private HttpClientFactory urlHostsDataSourceDelegate;
        private Provider<UrlHostsDataSource.Factory> urlHostsDataSourceFactoryProvider;
        private Provider<HostsDataSourceProvider> hostsDataSourceProviderProvider;
        private Provider<HostsRepository> hostsRepositoryProvider;
        private Provider<SharedPreferences> adBlockSharedPreferencesProvider;
        private Provider<HostsRepositoryInfo> hostsRepositoryInfoProvider;
        private Provider<BloomFilterAdBlocker> bloomFilterAdBlockerProvider;
        private Provider<DownloadsDatabase> downloadsRepositoryProvider;
        private Provider<NoOpAdBlocker> noOpAdBlockerProvider;
        private Provider<AppService> faviconModelProvider;
        private Provider<HomePageReader> homePageReaderProvider;
        private Provider<BookmarkPageReader> bookmarkPageReaderProvider;
        private Provider<InputMethodManager> inputMethodManagerProvider;
        private Provider<ListPageReader> listPageReaderProvider;
        private Provider<String> userAgentProvider;
        private Provider<AllowListRepository> allowListRepositoryProvider;
        private Provider<AllowListModel> allowListModelProvider;
        private Provider<SslWarningPreferences> sslWarningPreferencesProvider;
        private Provider<TextReflowJs> textReflowJsProvider;
        private Provider<InvertPageJs> invertPageJsProvider;
        private Provider<BookmarkFolderLoader> bookmarkFolderLoaderProvider;
        private Provider<BookmarkPresenter> bookmarkPresenterProvider;
        private Provider<SitePermissionsModel> sitePermissionsModelProvider;
        private Provider<Application> applicationProvider;
        private Provider<ClipboardManager> clipboardManagerProvider;
        private Provider<BookmarkDatabase> bookmarkRepositoryProvider;
        private Provider<DownloadManager> downloadManagerProvider;
        private Provider<Scheduler> databaseSchedulerProvider;
        private Provider<DownloadHandler> downloadHandlerProvider;
        private Provider<Scheduler> mainSchedulerProvider;
        private Provider<NotificationManager> notificationManagerProvider;
        private Provider<BuildInfo> buildInfoProvider;
        private Provider<Logger> loggerProvider;
        private Provider<SharedPreferences> userSharedPreferencesProvider;
        private Provider<Context> contextProvider;
        private Provider<ScreenSize> screenSizeProvider;
        private Provider<UserPreferences> userPreferencesProvider;
        private Provider<SharedPreferences> developerSharedPreferencesProvider;
        private Provider<DeveloperPreferences> developerPreferencesProvider;
        private Provider<ProxyUtils> proxyUtilsProvider;
        private Provider<ProxyManager> proxyStateManagerProvider;
        private Provider<ProxyRuleManager> proxyRuleManagerProvider;
        private Provider<HistoryDatabase> historyRepositoryProvider;
        private Provider<Scheduler> networkSchedulerProvider;
        private Provider<io.reactivex.rxjava3.core.Single<OkHttpClient>> suggestionsHttpClientProvider;
        private Provider<CacheControl> cacheControlProvider;
        private Provider<ApiService> requestFactoryProvider;
        private Provider<SearchEngineProvider> searchEngineProviderProvider;
        private Provider<LightningDialogBuilder> bookmarkStateProvider;

        /**
         * Passed to every ActivityComponentBuilder so that each activity graph links back to this
         * parent.
         */
        private final AppComponentImpl self = this;

        /**
         * Used directly by injectBookmarkSettingsFragment and getInputMethodManager. It is the
         * same object that applicationProvider wraps.
         */
        private final Application application;

        /**
         * Injected into BrowserApp as-is; buildInfoProvider wraps the same object for the logger
         * factory.
         */
        private final BuildInfo appCallbacks;

        /**
         * Passed to every module-based factory in initialize(), and used directly by
         * getInputMethodManager().
         */
        private final AppModule appComponentModule;

        /**
         * Stores the inputs and then builds all providers. Nothing is obtained from them until a
         * get() call.
         */
        private AppComponentImpl(
                AppModule appComponentModule,
                Application application,
                BuildInfo appCallbacks) {
            this.application = application;
            this.appCallbacks = appCallbacks;
            this.appComponentModule = appComponentModule;
            initialize(appComponentModule, application, appCallbacks);
        }

        /**
         * Creates every app-wide provider. Each factory captures the provider fields passed to it
         * at creation time, so every field must be assigned before any statement that passes it.
         * For example, userPreferencesProvider needs userSharedPreferencesProvider and the screen
         * size provider first, and searchEngineProviderProvider in turn needs user preferences,
         * the suggestions client, the request factory and the logger.
         */
        @SuppressWarnings("unchecked")
        private void initialize(
                AppModule appComponentModule,
                Application application,
                BuildInfo buildInfo) {
            // applicationProvider is assigned inside this first call; almost every later factory
            // in this method takes it.
            bookmarkRepositoryProvider = DoubleCheck.provider(BookmarkDatabase_Factory.create(
                    applicationProvider = InstanceFactory.create(application)));
            // Three schedulers are cached separately here: the database scheduler, the main
            // scheduler, and, later, the disk and network schedulers. Each comes from its own
            // module factory.
            databaseSchedulerProvider = DoubleCheck.provider(
                    ComputationSchedulerFactory.create(appComponentModule));
            mainSchedulerProvider = DoubleCheck.provider(
                    MainSchedulerFactory.create(appComponentModule));
            // The logger is a singleton built from the module and the wrapped BuildInfo. Most
            // services below take loggerProvider, so it is created early.
            loggerProvider = DoubleCheck.provider(NotifierFactory.create(appComponentModule,
                    buildInfoProvider = InstanceFactory.create(buildInfo)));
            // Not cached here. UserPreferences, which wraps it, is cached.
            userSharedPreferencesProvider = UserPreferencesFactory.create(appComponentModule,
                    applicationProvider);
            // The raw local screenSize is the same object as screenSizeProvider; contextProvider
            // is assigned inline as its input.
            Provider screenSize = screenSizeProvider = SingleCheck.provider(ScreenSize_Factory.create(
                    contextProvider = ContextFactory.create(appComponentModule, applicationProvider)));
            userPreferencesProvider = DoubleCheck.provider(UserPreferences_Factory.create(userSharedPreferencesProvider,
                    screenSize));
            // The developer preferences singleton sits on a separate SharedPreferences provider
            // from the user preferences.
            developerPreferencesProvider = DoubleCheck.provider(
                    DeveloperPreferences_Factory.create(developerSharedPreferencesProvider =
                            SettingsPreferencesFactory.create(appComponentModule,
                                    applicationProvider)));
            // proxyUtilsProvider is cached and handed to both the proxy state manager and, on the
            // next statement, the proxy rule manager. Both therefore work with one ProxyUtils, and
            // injectBrowserApp injects those same three singletons.
            Provider proxyStateManager = proxyStateManagerProvider = DoubleCheck.provider(ProxyStateManager_Factory.create(
                    proxyUtilsProvider = DoubleCheck.provider(ProxyUtils_Factory.create())));
            proxyRuleManagerProvider = DoubleCheck.provider(ProxyRuleManager_Factory.create(proxyUtilsProvider,
                    proxyStateManager));
            historyRepositoryProvider = DoubleCheck.provider(HistoryDatabase_Factory.create(applicationProvider));
            // The network scheduler serves the download handler and the suggestions adapter's
            // IoScheduler slot.
            networkSchedulerProvider = DoubleCheck.provider(
                    CoreRxFactory.create(appComponentModule));
            // Caches one Single of OkHttpClient for search suggestions; every consumer gets that
            // same Single.
            suggestionsHttpClientProvider = DoubleCheck.provider(
                    OkHttpClientFactory.create(appComponentModule, applicationProvider));
            // The request factory and its CacheControl are both DoubleCheck singletons. The raw
            // local holds the same provider for the search engine factory below.
            Provider requestFactory = requestFactoryProvider = DoubleCheck.provider(
                    ApiServiceFactory.create(appComponentModule,
                            cacheControlProvider = DoubleCheck.provider(
                                    CacheControlFactory.create(appComponentModule))));
            // The full name app.di4.ServiceFactory is needed because the simple name
            // ServiceFactory already refers to the imported app.service.ServiceFactory, used later
            // for the favicon model.
            searchEngineProviderProvider = SingleCheck.provider(app.di4.ServiceFactory.create(userPreferencesProvider,
                    suggestionsHttpClientProvider, requestFactory, applicationProvider, loggerProvider));
            // SingleCheck wraps the provider that DialogFactory.instance() returns, so every
            // consumer sees one bookmark dialog builder.
            bookmarkStateProvider = SingleCheck.provider(DialogFactory.instance());
            // The disk scheduler is assigned only here. No earlier statement in this method reads
            // it, and activity graphs read it only after construction.
            diskSchedulerProvider = DoubleCheck.provider(IoSchedulerFactory.create(appComponentModule));
            assetManagerProvider = AssetManagerFactory.create(appComponentModule, applicationProvider);
            // The hosts file parser is not cached here. The cast local and the field are one
            // object, which the asset hosts source captures.
            HostsFileParser_Factory hostsFileParserFactory = (HostsFileParser_Factory) (hostsFileParserProvider =
                    HostsFileParser_Factory.create(loggerProvider));
            assetsHostsDataSourceProvider = AssetRepositoryFactory.create(assetManagerProvider,
                    hostsFileParserFactory, loggerProvider);
            // The file-based hosts source is exposed through SessionFactoryDelegate as
            // FileHostsDataSource.Factory; its delegate captures only the logger.
            fileHostsDataSourceFactoryProvider = SessionFactoryDelegate.create(fileHostsDataSourceDelegate =
                    SessionFactory.create(loggerProvider));
            // The URL-based hosts source gets its own cached OkHttpClient Single, distinct from
            // the suggestions client, plus the logger, preferences and application.
            Provider urlHostsDataSourceFactory = urlHostsDataSourceFactoryProvider = HttpClientFactoryDelegate.create(
                    urlHostsDataSourceDelegate = HttpClientFactory.create(hostsHttpClientProvider =
                            DoubleCheck.provider(RxOkHttpClientFactory.create(appComponentModule,
                                    applicationProvider)),
                            loggerProvider, userPreferencesProvider, applicationProvider));
            // ControllerFactory chooses its hosts source from user preferences and the three
            // source providers above. The result is cached by SingleCheck.
            hostsDataSourceProviderProvider = SingleCheck.provider(ControllerFactory.create(
                    userPreferencesProvider, assetsHostsDataSourceProvider, fileHostsDataSourceFactoryProvider,
                    urlHostsDataSourceFactory));
            hostsRepositoryProvider = DoubleCheck.provider(HostsRepository_Factory.create(applicationProvider));
            // The repository info reads its own SharedPreferences provider, assigned inline,
            // separate from the user and developer preferences.
            HostsRepositoryInfo_Factory hostsRepositoryInfoFactory = (HostsRepositoryInfo_Factory) (
                    hostsRepositoryInfoProvider = HostsRepositoryInfo_Factory.create(adBlockSharedPreferencesProvider =
                            SessionPreferencesFactory.create(appComponentModule,
                                    applicationProvider)));
            // The Bloom filter ad blocker is a singleton built from the hosts source, hosts
            // repository, repository info, preferences and two schedulers. Activity graphs and
            // AdBlockSettingsFragment all receive this same instance.
            bloomFilterAdBlockerProvider = DoubleCheck.provider(BloomFilterAdBlocker_Factory.create(loggerProvider,
                    (Provider) hostsDataSourceProviderProvider, (Provider) hostsRepositoryProvider,
                    hostsRepositoryInfoFactory, applicationProvider, userPreferencesProvider, databaseSchedulerProvider,
                    mainSchedulerProvider));
            downloadsRepositoryProvider = DoubleCheck.provider(DownloadsDatabase_Factory.create(applicationProvider));
            // The no-op ad blocker is cached by SingleCheck.
            noOpAdBlockerProvider = SingleCheck.provider(NoOpAdBlocker_Factory.create());
            // The favicon model is a singleton from app.service.ServiceFactory, built from the
            // application and the logger.
            faviconModelProvider = DoubleCheck.provider(ServiceFactory.create(applicationProvider, loggerProvider));
            // The page readers, input method manager, user agent and page scripts below come
            // straight from module factories with no caching added here.
            homePageReaderProvider = CacheFactory.create(appComponentModule);
            bookmarkPageReaderProvider = ImageLoaderFactory.create(appComponentModule);
            inputMethodManagerProvider = InputMethodManagerFactory.create(appComponentModule,
                    applicationProvider);
            listPageReaderProvider = LocalStoreFactory.create(appComponentModule);
            userAgentProvider = DeviceIdFactory.create(appComponentModule, applicationProvider);
            // The allow list model is a singleton over a cached repository that is assigned
            // inline, together with the database scheduler and the logger.
            allowListModelProvider = DoubleCheck.provider(AllowListModel_Factory.create(allowListRepositoryProvider =
                    DoubleCheck.provider(ApplicationWrapper_Factory.create(applicationProvider)),
                    databaseSchedulerProvider, loggerProvider));
            // DoubleCheck wraps whatever provider SslCertificateProvider.getInstance() returns, so
            // the warning preferences are built once. The raw cast lets it be stored in the typed
            // field.
            sslWarningPreferencesProvider = DoubleCheck.provider((Provider) SslCertificateProvider.getInstance());
            textReflowJsProvider = StorageFactory.create(appComponentModule);
            invertPageJsProvider = VaultFactory.create(appComponentModule);
            // bookmarkPresenterProvider is not cached. Each get() yields a presenter over the
            // shared bookmark repository, which is the same pattern getBookmarkPresenter() follows
            // without the provider.
            BookmarkFolderLoader_Factory bookmarkFolderLoaderFactory = (BookmarkFolderLoader_Factory) (
                    bookmarkFolderLoaderProvider = BookmarkFolderLoader_Factory.create((Provider) bookmarkRepositoryProvider));
            bookmarkPresenterProvider = BookmarkPresenter_Factory.create((Provider) bookmarkRepositoryProvider,
                    bookmarkFolderLoaderFactory, bookmarkStateProvider, mainSchedulerProvider, databaseSchedulerProvider);
            sitePermissionsModelProvider = DoubleCheck.provider(SitePermissionsModel_Factory.create());
            clipboardManagerProvider = ClipboardManagerFactory.create(appComponentModule,
                    applicationProvider);
            // The download handler is a singleton. Its DownloadManager provider is assigned
            // inline, and it also takes the network scheduler, main scheduler and logger.
            downloadHandlerProvider = DoubleCheck.provider(DownloadHandler_Factory.create(downloadManagerProvider =
                    DownloadManagerFactory.create(appComponentModule, applicationProvider),
                    networkSchedulerProvider, mainSchedulerProvider, loggerProvider));
            notificationManagerProvider = NotificationManagerFactory.create(appComponentModule,
                    applicationProvider);
        }

        /**
         * Like every inject helper here, it reads each provider at call time, so cached providers
         * give shared objects and uncached ones give new objects. It returns the same fragment for
         * chaining.
         */
        @CanIgnoreReturnValue
        private AdBlockSettingsFragment injectAdBlockSettingsFragment(AdBlockSettingsFragment fragment) {
            AdBlockSettingsFragment_MembersInjector.injectUserPreferences(fragment, userPreferencesProvider.get());
            AdBlockSettingsFragment_MembersInjector.injectMainScheduler(fragment, mainSchedulerProvider.get());
            AdBlockSettingsFragment_MembersInjector.injectDiskScheduler(fragment, diskSchedulerProvider.get());
            AdBlockSettingsFragment_MembersInjector.injectBloomFilterAdBlocker(fragment, bloomFilterAdBlockerProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private AdvancedSettingsFragment injectAdvancedSettingsFragment(AdvancedSettingsFragment fragment) {
            AdvancedSettingsFragment_MembersInjector.injectUserPreferences(fragment, userPreferencesProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private BookmarkSettingsFragment injectBookmarkSettingsFragment(BookmarkSettingsFragment fragment) {
            BookmarkSettingsFragment_MembersInjector.injectBookmarkRepository(fragment, bookmarkRepositoryProvider.get());
            // Passes the stored application object directly rather than going through
            // applicationProvider.
            BookmarkSettingsFragment_MembersInjector.injectApplication(fragment, application);
            // New HTML and JSON importers are created for each injection; they are not shared
            // between screens.
            BookmarkSettingsFragment_MembersInjector.injectNetscapeBookmarkFormatImporter(fragment,
                    new HtmlParser());
            BookmarkSettingsFragment_MembersInjector.injectLegacyBookmarkImporter(fragment, new JsonParser());
            BookmarkSettingsFragment_MembersInjector.injectDatabaseScheduler(fragment, databaseSchedulerProvider.get());
            BookmarkSettingsFragment_MembersInjector.injectMainScheduler(fragment, mainSchedulerProvider.get());
            BookmarkSettingsFragment_MembersInjector.injectLogger(fragment, loggerProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private BookmarkEditDialog injectBookmarkEditDialog(BookmarkEditDialog dialog) {
            // Each dialog gets its own BookmarkPresenter from getBookmarkPresenter().
            BookmarkEditDialog_MembersInjector.injectBookmarkPresenter(dialog, getBookmarkPresenter());
            return dialog;
        }

        @CanIgnoreReturnValue
        private BrowserApp injectBrowserApp(BrowserApp app) {
            // A new ApplicationHelper is created on each call, while the other values are app-wide
            // singletons.
            BrowserApp_MembersInjector.injectApplicationHelper(app, new ApplicationHelper());
            BrowserApp_MembersInjector.injectBookmarkRepository(app, bookmarkRepositoryProvider.get());
            BrowserApp_MembersInjector.injectDatabaseScheduler(app, databaseSchedulerProvider.get());
            BrowserApp_MembersInjector.injectLogger(app, loggerProvider.get());
            // Injects the BuildInfo that was given to the builder.
            BrowserApp_MembersInjector.injectBuildInfo(app, appCallbacks);
            BrowserApp_MembersInjector.injectProxyRuleManager(app, proxyRuleManagerProvider.get());
            BrowserApp_MembersInjector.injectProxyUtils(app, proxyUtilsProvider.get());
            BrowserApp_MembersInjector.injectProxyStateManager(app, proxyStateManagerProvider.get());
            return app;
        }

        @CanIgnoreReturnValue
        private BrowsingHistoryActivity injectBrowsingHistoryActivity(BrowsingHistoryActivity activity) {
            // The history activity's IoScheduler slot receives databaseSchedulerProvider, and its
            // bookmark manager is a new BookmarkPresenter.
            HistoryActivityInjector.injectHistoryDatabase(activity, historyRepositoryProvider.get());
            HistoryActivityInjector.injectBookmarkManager(activity, getBookmarkPresenter());
            HistoryActivityInjector.injectIoScheduler(activity, databaseSchedulerProvider.get());
            HistoryActivityInjector.injectMainScheduler(activity, mainSchedulerProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private DebugSettingsFragment injectDebugSettingsFragment(DebugSettingsFragment fragment) {
            // Only developer preferences are injected; that provider is a singleton.
            DebugSettingsFragment_MembersInjector.injectDeveloperPreferences(fragment, developerPreferencesProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private DisplaySettingsFragment injectDisplaySettingsFragment(DisplaySettingsFragment fragment) {
            DisplaySettingsFragment_MembersInjector.injectUserPreferences(fragment, userPreferencesProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private DownloadManagerActivity injectDownloadManagerActivity(DownloadManagerActivity activity) {
            DownloadManagerActivity_MembersInjector.injectDownloadsRepository(activity, downloadsRepositoryProvider.get());
            DownloadManagerActivity_MembersInjector.injectDatabaseScheduler(activity, databaseSchedulerProvider.get());
            DownloadManagerActivity_MembersInjector.injectMainScheduler(activity, mainSchedulerProvider.get());
            DownloadManagerActivity_MembersInjector.injectUserPreferences(activity, userPreferencesProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private GeneralSettingsFragment injectGeneralSettingsFragment(GeneralSettingsFragment fragment) {
            // The search engine provider is cached with SingleCheck, so the settings screen and
            // the suggestions adapter share it.
            GeneralSettingsFragment_MembersInjector.injectSearchEngineProvider(fragment, searchEngineProviderProvider.get());
            GeneralSettingsFragment_MembersInjector.injectUserPreferences(fragment, userPreferencesProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private PrivacySettingsFragment injectPrivacySettingsFragment(PrivacySettingsFragment fragment) {
            // The history repository and both schedulers are singletons shared with the browser
            // activity graph.
            PrivacySettingsFragment_MembersInjector.injectHistoryRepository(fragment, historyRepositoryProvider.get());
            PrivacySettingsFragment_MembersInjector.injectUserPreferences(fragment, userPreferencesProvider.get());
            PrivacySettingsFragment_MembersInjector.injectDatabaseScheduler(fragment, databaseSchedulerProvider.get());
            PrivacySettingsFragment_MembersInjector.injectMainScheduler(fragment, mainSchedulerProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private RootSettingsFragment injectRootSettingsFragment(RootSettingsFragment fragment) {
            RootSettingsFragment_MembersInjector.injectUserPreferences(fragment, userPreferencesProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private SearchEngineSelector injectSearchEngineSelector(SearchEngineSelector selector) {
            // Receives the same cached search engine provider as the other consumers.
            SearchEngineSelector_MembersInjector.injectSearchEngineProvider(selector, searchEngineProviderProvider.get());
            return selector;
        }

        @CanIgnoreReturnValue
        private SuggestionsAdapter injectSuggestionsAdapter(SuggestionsAdapter adapter) {
            // Going by what each call receives: SettingsStore gets the history repository,
            // ComputationScheduler gets the database scheduler, IoScheduler gets the network
            // scheduler, and ServiceRepository gets the search engine provider.
            FragmentMembersInjector.injectBookmarkRepository(adapter, bookmarkRepositoryProvider.get());
            FragmentMembersInjector.injectUserPreferences(adapter, userPreferencesProvider.get());
            FragmentMembersInjector.injectSettingsStore(adapter, historyRepositoryProvider.get());
            FragmentMembersInjector.injectComputationScheduler(adapter, databaseSchedulerProvider.get());
            FragmentMembersInjector.injectIoScheduler(adapter, networkSchedulerProvider.get());
            FragmentMembersInjector.injectMainScheduler(adapter, mainSchedulerProvider.get());
            FragmentMembersInjector.injectServiceRepository(adapter, searchEngineProviderProvider.get());
            return adapter;
        }

        @CanIgnoreReturnValue
        private SummarySettingFragment injectSummarySettingFragment(SummarySettingFragment fragment) {
            SummarySettingFragment_MembersInjector.injectUserPreferences(fragment, userPreferencesProvider.get());
            return fragment;
        }

        @CanIgnoreReturnValue
        private ThemableBrowserActivity injectThemableBrowserActivity(ThemableBrowserActivity activity) {
            // Same preferences injection that injectBrowserActivity performs for its target.
            ThemableBrowserActivity_MembersInjector.injectUserPreferences(activity, userPreferencesProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private ThemeAbleSettingsActivity injectThemeAbleSettingsActivity(ThemeAbleSettingsActivity activity) {
            ThemeAbleSettingsActivity_MembersInjector.injectUserPreferences(activity, userPreferencesProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private V2rayDomainManager injectV2rayServiceController(V2rayDomainManager controller) {
            // The controller receives the singleton proxy state manager that BrowserApp also gets.
            V2rayServiceController_MembersInjector.injectProxyStateManager(controller, proxyStateManagerProvider.get());
            return controller;
        }

        @CanIgnoreReturnValue
        private XBookmarkActivity injectXBookmarkActivity(XBookmarkActivity activity) {
            // The bookmark screen gets a fresh presenter but the shared bookmark dialog builder
            // and repository. It also gets new importers.
            XBookmarkActivity_MembersInjector.injectBookmarkPresenter(activity, getBookmarkPresenter());
            XBookmarkActivity_MembersInjector.injectBookmarkState(activity, bookmarkStateProvider.get());
            XBookmarkActivity_MembersInjector.injectBookmarkRepository(activity, bookmarkRepositoryProvider.get());
            XBookmarkActivity_MembersInjector.injectNetscapeBookmarkFormatImporter(activity,
                    new HtmlParser());
            XBookmarkActivity_MembersInjector.injectLegacyBookmarkImporter(activity, new JsonParser());
            XBookmarkActivity_MembersInjector.injectLogger(activity, loggerProvider.get());
            XBookmarkActivity_MembersInjector.injectDatabaseScheduler(activity, databaseSchedulerProvider.get());
            XBookmarkActivity_MembersInjector.injectMainScheduler(activity, mainSchedulerProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private XBookmarkFolderSelectDialogFragment injectXBookmarkFolderSelectDialogFragment(
                XBookmarkFolderSelectDialogFragment fragment) {
            // Like the edit dialog, the folder picker gets its own presenter instance.
            XBookmarkFolderSelectDialogFragment_MembersInjector.injectBookmarkPresenter(fragment, getBookmarkPresenter());
            return fragment;
        }

        /**
         * Calls the module directly with the stored application, bypassing
         * inputMethodManagerProvider.
         */
        private InputMethodManager getInputMethodManager() {
            return InputMethodManagerFactory.provideInputMethodManager(appComponentModule, application);
        }

        /**
         * Builds a new folder loader over the cached bookmark repository on each call.
         */
        private BookmarkFolderLoader getBookmarkFolderLoader() {
            return new BookmarkFolderLoader(bookmarkRepositoryProvider.get());
        }

        /**
         * Builds a new presenter on every call, with the same inputs that
         * bookmarkPresenterProvider uses. Each screen injected with it holds its own presenter,
         * while the repository, bookmark dialog builder and schedulers inside it are shared.
         */
        private BookmarkPresenter getBookmarkPresenter() {
            return new BookmarkPresenter(bookmarkRepositoryProvider.get(), getBookmarkFolderLoader(),
                    bookmarkStateProvider.get(), mainSchedulerProvider.get(), databaseSchedulerProvider.get());
        }

        /**
         * Each call returns a new builder tied to this graph; activity graphs built from it share
         * this graph's singletons.
         */
        @Override
        public ActivityComponent.Builder activityComponentBuilder() {
            return new ActivityComponentBuilder(self);
        }

        /**
         * Each inject override below forwards to its private helper and discards the returned
         * target.
         */
        @Override
        public void inject(ThemableBrowserActivity activity) {
            injectThemableBrowserActivity(activity);
        }

        @Override
        public void inject(XBookmarkFolderSelectDialogFragment fragment) {
            injectXBookmarkFolderSelectDialogFragment(fragment);
        }

        @Override
        public void inject(DebugSettingsFragment fragment) {
            injectDebugSettingsFragment(fragment);
        }

        @Override
        public void inject(AdBlockSettingsFragment fragment) {
            injectAdBlockSettingsFragment(fragment);
        }

        @Override
        public void inject(DownloadManagerActivity activity) {
            injectDownloadManagerActivity(activity);
        }

        @Override
        public void inject(GeneralSettingsFragment fragment) {
            injectGeneralSettingsFragment(fragment);
        }

        @Override
        public void inject(RootSettingsFragment fragment) {
            injectRootSettingsFragment(fragment);
        }

        @Override
        public void inject(SuggestionsAdapter adapter) {
            injectSuggestionsAdapter(adapter);
        }

        @Override
        public void inject(V2rayDomainManager controller) {
            injectV2rayServiceController(controller);
        }

        @Override
        public void inject(XBookmarkActivity activity) {
            injectXBookmarkActivity(activity);
        }

        @Override
        public void inject(BrowserApp app) {
            injectBrowserApp(app);
        }

        @Override
        public void inject(BookmarkSettingsFragment fragment) {
            injectBookmarkSettingsFragment(fragment);
        }

        @Override
        public void inject(ThemeAbleSettingsActivity activity) {
            injectThemeAbleSettingsActivity(activity);
        }

        @Override
        public void inject(DisplaySettingsFragment fragment) {
            injectDisplaySettingsFragment(fragment);
        }

        @Override
        public void inject(SummarySettingFragment fragment) {
            injectSummarySettingFragment(fragment);
        }

        @Override
        public void inject(SearchEngineSelector selector) {
            injectSearchEngineSelector(selector);
        }

        @Override
        public void inject(PrivacySettingsFragment fragment) {
            injectPrivacySettingsFragment(fragment);
        }

        /**
         * The edit dialog's presenter is built fresh by the helper; nothing is cached between
         * dialogs.
         */
        @Override
        public void inject(BookmarkEditDialog dialog) {
            injectBookmarkEditDialog(dialog);
        }

        @Override
        public void inject(AdvancedSettingsFragment fragment) {
            injectAdvancedSettingsFragment(fragment);
        }

        @Override
        public void inject(BrowsingHistoryActivity activity) {
            injectBrowsingHistoryActivity(activity);
        }

        /**
         * Unlike the other overrides, this one injects inline through BookmarkFieldInjector rather
         * than through a private helper.
         */
        @Override
        public void inject(BottomMenuDialogFragment fragment) {
            // The bottom menu's bookmark actions get their own presenter, like the bookmark screens.
            BookmarkFieldInjector.injectBookmarkManager(fragment, getBookmarkPresenter());
        }

        /**
         * Returns the cached SslWarningPreferences. Whichever get() comes first, here or through a
         * tab web view client, builds it, and later calls return that same object.
         */
        @Override
        public SslWarningPreferences sslWarningPreferences() {
            return sslWarningPreferencesProvider.get();
        }
    }
}
