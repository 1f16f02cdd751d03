/*
 * Builds TabsRepository instances for dependency injection. The constructor only stores ten
 * providers; each get() asks every provider for a value at that moment and passes the results
 * through newInstance to the TabsRepository constructor. Because providers are read on every call,
 * two get() calls may receive the same or different dependency objects, depending on how each
 * provider is scoped. The static create and newInstance let wiring code build the factory or the
 * repository directly.
 */
package browsertab;

import acr.browser.lightning.browser.tab.TabPager;
import app.factory0.TabStore;
import dagger.internal.Factory;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import preference.UserPreferences;

/**
 * Builds a new TabsRepository on every get().
 */
public final class TabsRepository_Factory implements Factory<TabsRepository> {
  private final Provider<WebViewFactory> webViewFactoryProvider;
  private final Provider<TabPager> tabPagerProvider;
  /**
   * The disk and main schedulers share the type Scheduler, so only their position tells them
   * apart; swapping them here, in get() or in newInstance would still compile.
   */
  private final Provider<Scheduler> diskSchedulerProvider;
  private final Provider<Scheduler> mainSchedulerProvider;
  private final Provider<TabStore> bundleStoreProvider;
  private final Provider<NoOpInitializer> noOpInitializerProvider;
  private final Provider<TabFactory> tabFactoryProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  /**
   * The repository's initialUrl parameter is a nullable String, so this provider may yield null.
   */
  private final Provider<String> initialUrlProvider;
  private final Provider<UrlInitializer.Factory> urlInitializerFactoryProvider;

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public TabsRepository_Factory(Provider<WebViewFactory> webViewFactoryProvider, Provider<TabPager> tabPagerProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> mainSchedulerProvider, Provider<TabStore> bundleStoreProvider, Provider<NoOpInitializer> noOpInitializerProvider, Provider<TabFactory> tabFactoryProvider, Provider<UserPreferences> userPreferencesProvider, Provider<String> initialUrlProvider, Provider<UrlInitializer.Factory> urlInitializerFactoryProvider) {
    this.webViewFactoryProvider = webViewFactoryProvider;
    this.tabPagerProvider = tabPagerProvider;
    this.diskSchedulerProvider = diskSchedulerProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.bundleStoreProvider = bundleStoreProvider;
    this.noOpInitializerProvider = noOpInitializerProvider;
    this.tabFactoryProvider = tabFactoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.initialUrlProvider = initialUrlProvider;
    this.urlInitializerFactoryProvider = urlInitializerFactoryProvider;
  }

  @Override
  public TabsRepository get() {
    // Providers are queried once each, in the constructor's parameter order, so every call yields
    // a fresh TabsRepository.
    return newInstance(webViewFactoryProvider.get(), tabPagerProvider.get(), diskSchedulerProvider.get(), mainSchedulerProvider.get(), bundleStoreProvider.get(), noOpInitializerProvider.get(), tabFactoryProvider.get(), userPreferencesProvider.get(), initialUrlProvider.get(), urlInitializerFactoryProvider.get());
  }

  public static TabsRepository_Factory create(Provider<WebViewFactory> webViewFactoryProvider, Provider<TabPager> tabPagerProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> mainSchedulerProvider, Provider<TabStore> bundleStoreProvider, Provider<NoOpInitializer> noOpInitializerProvider, Provider<TabFactory> tabFactoryProvider, Provider<UserPreferences> userPreferencesProvider, Provider<String> initialUrlProvider, Provider<UrlInitializer.Factory> urlInitializerFactoryProvider) {
    return new TabsRepository_Factory(webViewFactoryProvider, tabPagerProvider, diskSchedulerProvider, mainSchedulerProvider, bundleStoreProvider, noOpInitializerProvider, tabFactoryProvider, userPreferencesProvider, initialUrlProvider, urlInitializerFactoryProvider);
  }

  /**
   * Arguments are forwarded unchanged, in the order the Kotlin constructor declares them.
   */
  public static TabsRepository newInstance(WebViewFactory webViewFactory, TabPager tabPager, Scheduler diskScheduler, Scheduler mainScheduler, TabStore bundleStore, NoOpInitializer noOpInitializer, TabFactory tabFactory, UserPreferences userPreferences, String initialUrl, UrlInitializer.Factory urlInitializerFactory) {
    return new TabsRepository(webViewFactory, tabPager, diskScheduler, mainScheduler, bundleStore, noOpInitializer, tabFactory, userPreferences, initialUrl, urlInitializerFactory);
  }
}
