/*
 * Backs the assisted TabWebViewClient.Factory. The injected providers are fixed at construction,
 * and the presenter arrives with each get(presenter) call. get() forwards the presenter to
 * newInstance, which builds a TabWebViewClient from it alone, so none of the nine stored providers
 * is ever called here. The class does not implement Factory, because a value supplied per call
 * cannot pass through a no-argument get().
 */
package browsertab;

import acr.browser.lightning.ssl.SslWarningPreferences;
import adblock.AdBlocker;
import allowlist.AllowListModel;
import app.browser.tabs.TabWebViewClient;
import app.browser.tabs.VideoPresenter;
import app.di.BrowserPresenter;
import dialogs.LongPressMenu;
import javax.inject.Provider;
import js.InvertPageJs;
import js.TextReflowJs;
import preference.UserPreferences;

/**
 * The assisted factory's delegate: holds the injected providers, and builds a tab web view
 * client for the presenter given at create time. The client itself only reports to the
 * presenter, so the providers are not read.
 */
public final class TabWebViewClient_Factory {
  private final Provider<AdBlocker> adBlockerProvider;

  private final Provider<AllowListModel> allowListModelProvider;

  /**
   * UrlHandler has no import, so it resolves to a type in this package.
   */
  private final Provider<UrlHandler> urlHandlerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<SslWarningPreferences> sslWarningPreferencesProvider;

  private final Provider<TextReflowJs> textReflowJsProvider;

  private final Provider<InvertPageJs> invertPageJsProvider;

  /**
   * The same VideoPresenter type the start page initializer factory builds; like the other
   * providers, it is stored but never read.
   */
  private final Provider<VideoPresenter> startPageInitializerProvider;

  private final Provider<LongPressMenu> longPressMenuProvider;

  public TabWebViewClient_Factory(Provider<AdBlocker> adBlockerProvider,
      Provider<AllowListModel> allowListModelProvider, Provider<UrlHandler> urlHandlerProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<SslWarningPreferences> sslWarningPreferencesProvider,
      Provider<TextReflowJs> textReflowJsProvider, Provider<InvertPageJs> invertPageJsProvider,
      Provider<VideoPresenter> startPageInitializerProvider,
      Provider<LongPressMenu> longPressMenuProvider) {
    this.adBlockerProvider = adBlockerProvider;
    this.allowListModelProvider = allowListModelProvider;
    this.urlHandlerProvider = urlHandlerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.sslWarningPreferencesProvider = sslWarningPreferencesProvider;
    this.textReflowJsProvider = textReflowJsProvider;
    this.invertPageJsProvider = invertPageJsProvider;
    this.startPageInitializerProvider = startPageInitializerProvider;
    this.longPressMenuProvider = longPressMenuProvider;
  }

  /**
   * Returns a new client on each call for the presenter given. The presenter is not checked, so a
   * null goes straight to the TabWebViewClient constructor.
   */
  public TabWebViewClient get(BrowserPresenter presenter) {
    return newInstance(presenter);
  }

  /**
   * Stores the nine providers in the constructor's order without calling them.
   */
  public static TabWebViewClient_Factory create(Provider<AdBlocker> adBlockerProvider,
      Provider<AllowListModel> allowListModelProvider, Provider<UrlHandler> urlHandlerProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<SslWarningPreferences> sslWarningPreferencesProvider,
      Provider<TextReflowJs> textReflowJsProvider, Provider<InvertPageJs> invertPageJsProvider,
      Provider<VideoPresenter> startPageInitializerProvider,
      Provider<LongPressMenu> longPressMenuProvider) {
    return new TabWebViewClient_Factory(adBlockerProvider, allowListModelProvider,
        urlHandlerProvider, userPreferencesProvider, sslWarningPreferencesProvider,
        textReflowJsProvider, invertPageJsProvider, startPageInitializerProvider,
        longPressMenuProvider);
  }

  /**
   * Static and provider-free, so a client can be built from a presenter alone, without any factory
   * instance.
   */
  public static TabWebViewClient newInstance(BrowserPresenter presenter) {
    return new TabWebViewClient(presenter);
  }
}
