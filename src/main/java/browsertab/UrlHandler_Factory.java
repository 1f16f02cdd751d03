/*
 * Supplies a new UrlHandler on each get(). It resolves the activity, logger, intent utilities and
 * private-mode flag from their providers at call time, not when the factory is built; create and
 * newInstance are the static entry points for wiring code.
 */
package browsertab;

import android.app.Activity;
import dagger.internal.Factory;
import javax.inject.Provider;
import logging.Logger;
import utils.IntentUtils;

/**
 * Builds a new UrlHandler on every get().
 */
public final class UrlHandler_Factory implements Factory<UrlHandler> {
  private final Provider<Activity> activityProvider;
  private final Provider<Logger> loggerProvider;
  private final Provider<IntentUtils> intentUtilsProvider;
  /**
   * The Boolean must be non-null: newInstance hands it to a Kotlin Boolean parameter, which
   * unboxes it, so a null would throw NullPointerException.
   */
  private final Provider<Boolean> privateModeProvider;

  public UrlHandler_Factory(Provider<Activity> activityProvider, Provider<Logger> loggerProvider, Provider<IntentUtils> intentUtilsProvider, Provider<Boolean> privateModeProvider) {
    this.activityProvider = activityProvider;
    this.loggerProvider = loggerProvider;
    this.intentUtilsProvider = intentUtilsProvider;
    this.privateModeProvider = privateModeProvider;
  }

  @Override
  public UrlHandler get() {
    // Each call queries all four providers once.
    return newInstance(activityProvider.get(), loggerProvider.get(), intentUtilsProvider.get(), privateModeProvider.get());
  }

  public static UrlHandler_Factory create(Provider<Activity> activityProvider, Provider<Logger> loggerProvider, Provider<IntentUtils> intentUtilsProvider, Provider<Boolean> privateModeProvider) {
    return new UrlHandler_Factory(activityProvider, loggerProvider, intentUtilsProvider, privateModeProvider);
  }

  public static UrlHandler newInstance(Activity activity, Logger logger, IntentUtils intentUtils, Boolean privateMode) {
    return new UrlHandler(activity, logger, intentUtils, privateMode);
  }
}
