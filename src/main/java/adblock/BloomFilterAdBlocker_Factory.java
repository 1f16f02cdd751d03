/*
 * One Provider is stored per constructor parameter and nothing is resolved until get(), which asks
 * every provider for a value and passes them all to newInstance; create does the same as the
 * constructor in static form. The factory keeps no instance of its own, and since
 * BloomFilterAdBlocker's init starts loading hosts when ad blocking is on, each get() can start a
 * load.
 */
package adblock;

import android.app.Application;
import app.factory.HostsDataSourceProvider;
import dagger.internal.Factory;
import hostsdb.HostsRepository;
import hostsdb.HostsRepositoryInfo;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import logging.Logger;
import preference.UserPreferences;

/**
 * Builds a new BloomFilterAdBlocker on every get(). The two schedulers share one type, so keep the
 * argument order: database, then main.
 */
public final class BloomFilterAdBlocker_Factory implements Factory<BloomFilterAdBlocker> {
  /**
   * Each provider below is asked once per get(), in this same order.
   */
  private final Provider<Logger> loggerProvider;
  private final Provider<HostsDataSourceProvider> hostsDataSourceProviderProvider;
  private final Provider<HostsRepository> hostsRepositoryProvider;
  private final Provider<HostsRepositoryInfo> hostsRepositoryInfoProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<Scheduler> databaseSchedulerProvider;
  private final Provider<Scheduler> mainSchedulerProvider;

  /**
   * Stores the providers without calling any of them.
   */
  public BloomFilterAdBlocker_Factory(Provider<Logger> loggerProvider,
      Provider<HostsDataSourceProvider> hostsDataSourceProviderProvider,
      Provider<HostsRepository> hostsRepositoryProvider,
      Provider<HostsRepositoryInfo> hostsRepositoryInfoProvider, Provider<Application> applicationProvider,
      Provider<UserPreferences> userPreferencesProvider, Provider<Scheduler> databaseSchedulerProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.loggerProvider = loggerProvider;
    this.hostsDataSourceProviderProvider = hostsDataSourceProviderProvider;
    this.hostsRepositoryProvider = hostsRepositoryProvider;
    this.hostsRepositoryInfoProvider = hostsRepositoryInfoProvider;
    this.applicationProvider = applicationProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are called in field order.
   */
  @Override
  public BloomFilterAdBlocker get() {
    return newInstance(loggerProvider.get(), hostsDataSourceProviderProvider.get(), hostsRepositoryProvider.get(),
        hostsRepositoryInfoProvider.get(), applicationProvider.get(), userPreferencesProvider.get(),
        databaseSchedulerProvider.get(), mainSchedulerProvider.get());
  }

  /**
   * Same arguments, in the same order, as the constructor.
   */
  public static BloomFilterAdBlocker_Factory create(Provider<Logger> loggerProvider,
      Provider<HostsDataSourceProvider> hostsDataSourceProviderProvider,
      Provider<HostsRepository> hostsRepositoryProvider,
      Provider<HostsRepositoryInfo> hostsRepositoryInfoProvider, Provider<Application> applicationProvider,
      Provider<UserPreferences> userPreferencesProvider, Provider<Scheduler> databaseSchedulerProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new BloomFilterAdBlocker_Factory(loggerProvider, hostsDataSourceProviderProvider,
        hostsRepositoryProvider, hostsRepositoryInfoProvider, applicationProvider, userPreferencesProvider,
        databaseSchedulerProvider, mainSchedulerProvider);
  }

  /**
   * Builds directly from ready values, with no providers; the argument order matches the
   * adblocker's constructor.
   */
  public static BloomFilterAdBlocker newInstance(Logger logger, HostsDataSourceProvider hostsDataSourceProvider,
      HostsRepository hostsRepository, HostsRepositoryInfo hostsRepositoryInfo, Application application,
      UserPreferences userPreferences, Scheduler databaseScheduler, Scheduler mainScheduler) {
    return new BloomFilterAdBlocker(logger, hostsDataSourceProvider, hostsRepository, hostsRepositoryInfo,
        application, userPreferences, databaseScheduler, mainScheduler);
  }
}
