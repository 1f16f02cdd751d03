package app.di2;

import android.app.Activity;

import javax.inject.Provider;

import app.util.ActivityHelper;
import app.inject.Factory;
import app.inject.Preconditions;

/**
 * The activity is resolved on every get(), so each call may see a different Activity.
 */
public final class ActivityHelperFactory implements Factory<ActivityHelper> {
  private final FeatureModule module;

  private final Provider<Activity> activityProvider;

  public ActivityHelperFactory(FeatureModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityHelper get() {
    return provideActivityHelper(module, activityProvider.get());
  }

  public static ActivityHelperFactory create(FeatureModule module,
      Provider<Activity> activityProvider) {
    return new ActivityHelperFactory(module, activityProvider);
  }

  /**
   * This is static for direct use, and the module's result goes through checkNotNullFromProvides.
   */
  public static ActivityHelper provideActivityHelper(FeatureModule module, Activity activity) {
    return Preconditions.checkNotNullFromProvides(module.provideActivityHelper(activity));
  }
}
