/*
 * Holds six providers and builds a new TabChromeClient on each get(). get() resolves every
 * provider: activity, favicon model (an AppService), disk scheduler, preferences, site permissions
 * model and start page initializer. newInstance passes none of them on, and the client's only
 * constructor argument is the literal null.
 */
package browsertab;

import androidx.fragment.app.FragmentActivity;
import app.browser.tabs.TabChromeClient;
import app.browser.tabs.VideoPresenter;
import dagger.internal.Factory;
import app.service.AppService;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import permissions.SitePermissionsModel;
import preference.UserPreferences;

/**
 * Builds a new tab chrome client (TabChromeClient) on every get(); the presenter is built after the tabs, so none is given here.
 */
public final class TabWebChromeClient_Factory implements Factory<TabChromeClient> {
  private final Provider<FragmentActivity> activityProvider;
  /**
   * Typed as AppService although named for a favicon model; go by the type when wiring it.
   */
  private final Provider<AppService> faviconModelProvider;
  private final Provider<Scheduler> diskSchedulerProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<SitePermissionsModel> sitePermissionsModelProvider;
  private final Provider<VideoPresenter> startPageInitializerProvider;

  public TabWebChromeClient_Factory(Provider<FragmentActivity> activityProvider, Provider<AppService> faviconModelProvider, Provider<Scheduler> diskSchedulerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<SitePermissionsModel> sitePermissionsModelProvider, Provider<VideoPresenter> startPageInitializerProvider) {
    this.activityProvider = activityProvider;
    this.faviconModelProvider = faviconModelProvider;
    this.diskSchedulerProvider = diskSchedulerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.sitePermissionsModelProvider = sitePermissionsModelProvider;
    this.startPageInitializerProvider = startPageInitializerProvider;
  }

  /**
   * Because each provider is called here, whatever work produces those six values happens once per
   * client, even though the values are dropped.
   */
  @Override
  public TabChromeClient get() {
    return newInstance(activityProvider.get(), faviconModelProvider.get(), diskSchedulerProvider.get(), userPreferencesProvider.get(), sitePermissionsModelProvider.get(), startPageInitializerProvider.get());
  }

  /**
   * Stores the six providers without calling them.
   */
  public static TabWebChromeClient_Factory create(Provider<FragmentActivity> activityProvider, Provider<AppService> faviconModelProvider, Provider<Scheduler> diskSchedulerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<SitePermissionsModel> sitePermissionsModelProvider, Provider<VideoPresenter> startPageInitializerProvider) {
    return new TabWebChromeClient_Factory(activityProvider, faviconModelProvider, diskSchedulerProvider, userPreferencesProvider, sitePermissionsModelProvider, startPageInitializerProvider);
  }

  /**
   * Every returned client was constructed with null, so no presenter or other object reaches it
   * through this method.
   */
  public static TabChromeClient newInstance(FragmentActivity activity, AppService faviconModel, Scheduler diskScheduler, UserPreferences userPreferences, SitePermissionsModel sitePermissionsModel, VideoPresenter startPageInitializer) {
    return new TabChromeClient(null);
  }
}
