/*
 * Dagger factory for DownloadPermissionsHelper: the five providers given at construction are
 * queried only inside get(), in constructor order, and their values pass through newInstance. No
 * instance is cached, so every get() returns a new helper. The single Scheduler provider is the
 * database one.
 */
package downloadui;

import acr.browser.lightning.download.DownloadHandler;
import dagger.internal.Factory;
import downloaddb.DownloadsDatabase;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import logging.Logger;
import preference.UserPreferences;

/**
 * Builds a new DownloadPermissionsHelper on every get().
 */
public final class DownloadPermissionsHelper_Factory implements Factory<DownloadPermissionsHelper> {
  /**
   * Providers rather than values, so each dependency is looked up on every get() call.
   */
  private final Provider<DownloadHandler> downloadHandlerProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<Logger> loggerProvider;
  private final Provider<DownloadsDatabase> downloadsRepositoryProvider;
  private final Provider<Scheduler> databaseSchedulerProvider;

  /**
   * Only stores the providers; none is queried here.
   */
  public DownloadPermissionsHelper_Factory(Provider<DownloadHandler> downloadHandlerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<Logger> loggerProvider, Provider<DownloadsDatabase> downloadsRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider) {
    this.downloadHandlerProvider = downloadHandlerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.loggerProvider = loggerProvider;
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
  }

  @Override
  public DownloadPermissionsHelper get() {
    // Order matters: handler, preferences, logger, repository, then scheduler, matching the
    // constructor.
    return newInstance(downloadHandlerProvider.get(), userPreferencesProvider.get(), loggerProvider.get(), downloadsRepositoryProvider.get(), databaseSchedulerProvider.get());
  }

  /**
   * Static entry point with the same argument order as the constructor.
   */
  public static DownloadPermissionsHelper_Factory create(Provider<DownloadHandler> downloadHandlerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<Logger> loggerProvider, Provider<DownloadsDatabase> downloadsRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider) {
    return new DownloadPermissionsHelper_Factory(downloadHandlerProvider, userPreferencesProvider, loggerProvider, downloadsRepositoryProvider, databaseSchedulerProvider);
  }

  /**
   * For callers holding ready values; no provider is called.
   */
  public static DownloadPermissionsHelper newInstance(DownloadHandler downloadHandler, UserPreferences userPreferences, Logger logger, DownloadsDatabase downloadsRepository, Scheduler databaseScheduler) {
    return new DownloadPermissionsHelper(downloadHandler, userPreferences, logger, downloadsRepository, databaseScheduler);
  }
}
