/*
 * Builds UrlInitializer objects for the assisted factory. It does not implement the injection
 * Factory interface; UrlInitializer_Factory_Impl's create() calls its get(), which reads both
 * providers and returns a new instance.
 */
package browsertab;

import android.app.Activity;
import app.browser.tabs.VideoPresenter;
import javax.inject.Provider;

/**
 * The assisted factory's delegate: builds a new UrlInitializer on every get().
 */
public final class UrlInitializer_Factory {
  private final Provider<Activity> activityProvider;

  private final Provider<VideoPresenter> startPageInitializerProvider;

  public UrlInitializer_Factory(Provider<Activity> activityProvider,
      Provider<VideoPresenter> startPageInitializerProvider) {
    this.activityProvider = activityProvider;
    this.startPageInitializerProvider = startPageInitializerProvider;
  }

  /**
   * Both providers are read anew on each call.
   */
  public UrlInitializer get() {
    return newInstance(activityProvider.get(), startPageInitializerProvider.get());
  }

  public static UrlInitializer_Factory create(Provider<Activity> activityProvider,
      Provider<VideoPresenter> startPageInitializerProvider) {
    return new UrlInitializer_Factory(activityProvider, startPageInitializerProvider);
  }

  public static UrlInitializer newInstance(Activity activity, VideoPresenter startPageInitializer) {
    return new UrlInitializer(activity, startPageInitializer);
  }
}
