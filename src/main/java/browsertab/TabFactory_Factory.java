/*
 * Wraps seven providers and builds a new TabFactory from their current values on each get(). The
 * values reach the TabFactory constructor unchanged and in declaration order: web view factory,
 * user preferences, default tab title, user agent, default favicon, web view client factory and
 * chrome client.
 */
package browsertab;

import android.graphics.Bitmap;
import app.browser.tabs.TabChromeClient;
import app.browser.tabs.TabWebViewClient;
import dagger.internal.Factory;
import javax.inject.Provider;
import preference.UserPreferences;

/**
 * Builds a new TabFactory on every get().
 */
public final class TabFactory_Factory implements Factory<TabFactory> {
  private final Provider<WebViewFactory> webViewFactoryProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  /**
   * This and the user agent provider are both Provider<String>, so swapping them in create() or
   * the constructor compiles. Only parameter position tells the tab title from the user agent.
   */
  private final Provider<String> defaultTabTitleProvider;
  private final Provider<String> userAgentProvider;
  private final Provider<Bitmap> defaultFaviconProvider;
  /**
   * Supplies TabWebViewClient.Factory, the assisted factory that TabWebViewClient_Factory_Impl
   * implements; it needs a presenter at each create call.
   */
  private final Provider<TabWebViewClient.Factory> tabWebViewClientFactoryProvider;
  /**
   * One chrome client is read per get(); if its binding is unscoped, each TabFactory gets its own.
   */
  private final Provider<TabChromeClient> tabWebChromeClientProvider;

  public TabFactory_Factory(Provider<WebViewFactory> webViewFactoryProvider, Provider<UserPreferences> userPreferencesProvider, Provider<String> defaultTabTitleProvider, Provider<String> userAgentProvider, Provider<Bitmap> defaultFaviconProvider, Provider<TabWebViewClient.Factory> tabWebViewClientFactoryProvider, Provider<TabChromeClient> tabWebChromeClientProvider) {
    this.webViewFactoryProvider = webViewFactoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.defaultTabTitleProvider = defaultTabTitleProvider;
    this.userAgentProvider = userAgentProvider;
    this.defaultFaviconProvider = defaultFaviconProvider;
    this.tabWebViewClientFactoryProvider = tabWebViewClientFactoryProvider;
    this.tabWebChromeClientProvider = tabWebChromeClientProvider;
  }

  /**
   * All seven providers are resolved on each call, including the default favicon bitmap.
   */
  @Override
  public TabFactory get() {
    return newInstance(webViewFactoryProvider.get(), userPreferencesProvider.get(), defaultTabTitleProvider.get(), userAgentProvider.get(), defaultFaviconProvider.get(), tabWebViewClientFactoryProvider.get(), tabWebChromeClientProvider.get());
  }

  /**
   * Stores the providers only; none is called until get().
   */
  public static TabFactory_Factory create(Provider<WebViewFactory> webViewFactoryProvider, Provider<UserPreferences> userPreferencesProvider, Provider<String> defaultTabTitleProvider, Provider<String> userAgentProvider, Provider<Bitmap> defaultFaviconProvider, Provider<TabWebViewClient.Factory> tabWebViewClientFactoryProvider, Provider<TabChromeClient> tabWebChromeClientProvider) {
    return new TabFactory_Factory(webViewFactoryProvider, userPreferencesProvider, defaultTabTitleProvider, userAgentProvider, defaultFaviconProvider, tabWebViewClientFactoryProvider, tabWebChromeClientProvider);
  }

  public static TabFactory newInstance(WebViewFactory webViewFactory, UserPreferences userPreferences, String defaultTabTitle, String userAgent, Bitmap defaultFavicon, TabWebViewClient.Factory tabWebViewClientFactory, TabChromeClient tabWebChromeClient) {
    return new TabFactory(webViewFactory, userPreferences, defaultTabTitle, userAgent, defaultFavicon, tabWebViewClientFactory, tabWebChromeClient);
  }
}
