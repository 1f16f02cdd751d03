/*
 * Supplies ExitCleanup objects. Each get() resolves all three cleanup variants and the activity,
 * so all three variants are built on every call, whatever the ExitCleanup later does with them.
 * Nothing is cached in this class; sharing, if any, comes from the providers.
 */
package cleanup;

import android.app.Activity;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ExitCleanup over the three cleanups and the activity on every get().
 */
public final class ExitCleanup_Factory implements Factory<ExitCleanup> {
  private final Provider<NoOpExitCleanup> noOpExitCleanupProvider;
  private final Provider<BasicExitCleanup> basicExitCleanupProvider;
  private final Provider<EnhancedExitCleanup> enhancedExitCleanupProvider;
  /**
   * This activity goes to ExitCleanup itself, separately from any activity a variant receives from
   * its own provider.
   */
  private final Provider<Activity> activityProvider;

  public ExitCleanup_Factory(Provider<NoOpExitCleanup> noOpExitCleanupProvider, Provider<BasicExitCleanup> basicExitCleanupProvider, Provider<EnhancedExitCleanup> enhancedExitCleanupProvider, Provider<Activity> activityProvider) {
    this.noOpExitCleanupProvider = noOpExitCleanupProvider;
    this.basicExitCleanupProvider = basicExitCleanupProvider;
    this.enhancedExitCleanupProvider = enhancedExitCleanupProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public ExitCleanup get() {
    return newInstance(noOpExitCleanupProvider.get(), basicExitCleanupProvider.get(), enhancedExitCleanupProvider.get(), activityProvider.get());
  }

  public static ExitCleanup_Factory create(Provider<NoOpExitCleanup> noOpExitCleanupProvider, Provider<BasicExitCleanup> basicExitCleanupProvider, Provider<EnhancedExitCleanup> enhancedExitCleanupProvider, Provider<Activity> activityProvider) {
    return new ExitCleanup_Factory(noOpExitCleanupProvider, basicExitCleanupProvider, enhancedExitCleanupProvider, activityProvider);
  }

  /**
   * Arguments are passed through in the constructor's order: no-op, basic, enhanced, activity.
   */
  public static ExitCleanup newInstance(NoOpExitCleanup noOpExitCleanup, BasicExitCleanup basicExitCleanup, EnhancedExitCleanup enhancedExitCleanup, Activity activity) {
    return new ExitCleanup(noOpExitCleanup, basicExitCleanup, enhancedExitCleanup, activity);
  }
}
