/*
 * Supplies EnhancedExitCleanup objects. Each get() reads five providers (preferences, logger,
 * history database, database scheduler, activity) and passes the values through newInstance to the
 * constructor in that order. Nothing is cached, so every call returns a new cleanup, and the
 * providers decide whether its dependencies are shared. The static create and newInstance let
 * wiring code build the factory or the cleanup without going through get().
 */
package cleanup;

import android.app.Activity;
import dagger.internal.Factory;
import historydb.HistoryDatabase;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import logging.Logger;
import preference.UserPreferences;

/**
 * Builds a new EnhancedExitCleanup on every get().
 */
public final class EnhancedExitCleanup_Factory implements Factory<EnhancedExitCleanup> {
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<Logger> loggerProvider;
  private final Provider<HistoryDatabase> historyRepositoryProvider;
  /**
   * Which Scheduler arrives here depends entirely on the provider passed in; the type alone does
   * not mark it as a database scheduler.
   */
  private final Provider<Scheduler> databaseSchedulerProvider;
  private final Provider<Activity> activityProvider;

  public EnhancedExitCleanup_Factory(Provider<UserPreferences> userPreferencesProvider, Provider<Logger> loggerProvider, Provider<HistoryDatabase> historyRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider, Provider<Activity> activityProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.loggerProvider = loggerProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public EnhancedExitCleanup get() {
    // Argument order follows the constructor's parameter list; each provider is queried exactly
    // once per call.
    return newInstance(userPreferencesProvider.get(), loggerProvider.get(), historyRepositoryProvider.get(), databaseSchedulerProvider.get(), activityProvider.get());
  }

  public static EnhancedExitCleanup_Factory create(Provider<UserPreferences> userPreferencesProvider, Provider<Logger> loggerProvider, Provider<HistoryDatabase> historyRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider, Provider<Activity> activityProvider) {
    return new EnhancedExitCleanup_Factory(userPreferencesProvider, loggerProvider, historyRepositoryProvider, databaseSchedulerProvider, activityProvider);
  }

  public static EnhancedExitCleanup newInstance(UserPreferences userPreferences, Logger logger, HistoryDatabase historyRepository, Scheduler databaseScheduler, Activity activity) {
    return new EnhancedExitCleanup(userPreferences, logger, historyRepository, databaseScheduler, activity);
  }
}
