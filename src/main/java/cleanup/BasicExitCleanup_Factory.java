/*
 * Supplies a new BasicExitCleanup on each get(), reading the logger and activity providers at call
 * time. create builds the factory from providers, and newInstance builds the cleanup from ready
 * values.
 */
package cleanup;

import android.app.Activity;
import dagger.internal.Factory;
import javax.inject.Provider;
import logging.Logger;

/**
 * Builds a new BasicExitCleanup on every get().
 */
public final class BasicExitCleanup_Factory implements Factory<BasicExitCleanup> {
  private final Provider<Logger> loggerProvider;
  private final Provider<Activity> activityProvider;

  /**
   * Stores the providers only; nothing is fetched until get().
   */
  public BasicExitCleanup_Factory(Provider<Logger> loggerProvider, Provider<Activity> activityProvider) {
    this.loggerProvider = loggerProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public BasicExitCleanup get() {
    // Arguments follow the constructor's order, logger before activity.
    return newInstance(loggerProvider.get(), activityProvider.get());
  }

  public static BasicExitCleanup_Factory create(Provider<Logger> loggerProvider, Provider<Activity> activityProvider) {
    return new BasicExitCleanup_Factory(loggerProvider, activityProvider);
  }

  public static BasicExitCleanup newInstance(Logger logger, Activity activity) {
    return new BasicExitCleanup(logger, activity);
  }
}
