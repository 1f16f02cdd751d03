/*
 * Supplies IntentUtils by passing the Activity from activityProvider to
 * FeatureModule.provideActivityHelper. get() and the static provideActivityHelper share that one
 * path, and no instance is kept, so every get() builds through the module again.
 */
package app.di2;

import android.app.Activity;

import javax.inject.Provider;

import utils.IntentUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityHelperFactory implements Factory<IntentUtils> {
  private final FeatureModule module;

  private final Provider<Activity> activityProvider;

  public ActivityHelperFactory(FeatureModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public IntentUtils get() {
    return provideActivityHelper(module, activityProvider.get());
  }

  public static ActivityHelperFactory create(FeatureModule module,
      Provider<Activity> activityProvider) {
    return new ActivityHelperFactory(module, activityProvider);
  }

  /**
   * A null from the module fails here with NullPointerException through checkNotNullFromProvides,
   * so consumers never receive null.
   */
  public static IntentUtils provideActivityHelper(FeatureModule module, Activity activity) {
    return Preconditions.checkNotNullFromProvides(module.provideActivityHelper(activity));
  }
}
