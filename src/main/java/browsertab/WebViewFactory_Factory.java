/*
 * Supplies WebViewFactory objects. The constructor keeps five providers, and each get() reads
 * every one of them and builds a new WebViewFactory through newInstance. The arguments follow the
 * Kotlin constructor's order: activity, logger, preferences, start-page presenter, private-mode
 * flag. The static create builds the factory from providers, while newInstance builds the
 * WebViewFactory from values already at hand.
 */
package browsertab;

import android.app.Activity;
import app.browser.tabs.VideoPresenter;
import dagger.internal.Factory;
import javax.inject.Provider;
import logging.Logger;
import preference.UserPreferences;

/**
 * Builds a new WebViewFactory on every get().
 */
public final class WebViewFactory_Factory implements Factory<WebViewFactory> {
  private final Provider<Activity> activityProvider;
  private final Provider<Logger> loggerProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<VideoPresenter> startPageInitializerProvider;
  /**
   * The flag must not be null: newInstance passes its Boolean to a non-null Kotlin Boolean, which
   * unboxes it and throws NullPointerException on null.
   */
  private final Provider<Boolean> privateModeProvider;

  public WebViewFactory_Factory(Provider<Activity> activityProvider, Provider<Logger> loggerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<VideoPresenter> startPageInitializerProvider, Provider<Boolean> privateModeProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.startPageInitializerProvider = startPageInitializerProvider;
    this.privateModeProvider = privateModeProvider;
  }

  @Override
  public WebViewFactory get() {
    // No value is cached between calls, so a provider that returns new objects gives each
    // WebViewFactory its own.
    return newInstance(activityProvider.get(), loggerProvider.get(), userPreferencesProvider.get(), startPageInitializerProvider.get(), privateModeProvider.get());
  }

  public static WebViewFactory_Factory create(Provider<Activity> activityProvider, Provider<Logger> loggerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<VideoPresenter> startPageInitializerProvider, Provider<Boolean> privateModeProvider) {
    return new WebViewFactory_Factory(activityProvider, loggerProvider, userPreferencesProvider, startPageInitializerProvider, privateModeProvider);
  }

  public static WebViewFactory newInstance(Activity activity, Logger logger, UserPreferences userPreferences, VideoPresenter startPageInitializer, Boolean privateMode) {
    return new WebViewFactory(activity, logger, userPreferences, startPageInitializer, privateMode);
  }
}
