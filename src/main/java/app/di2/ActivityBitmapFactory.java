/*
 * Supplies a Bitmap for injection by handing the Activity from activityProvider to
 * FeatureModule.provideActivityBitmap. Nothing is cached, so each get() resolves the Activity and
 * calls the module again.
 */
package app.di2;

import android.app.Activity;
import android.graphics.Bitmap;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityBitmapFactory implements Factory<Bitmap> {
  private final FeatureModule module;

  private final Provider<Activity> activityProvider;

  public ActivityBitmapFactory(FeatureModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Bitmap get() {
    return provideActivityBitmap(module, activityProvider.get());
  }

  public static ActivityBitmapFactory create(FeatureModule module,
      Provider<Activity> activityProvider) {
    return new ActivityBitmapFactory(module, activityProvider);
  }

  /**
   * Static, so callers already holding an Activity can skip the provider. A null from the module
   * raises NullPointerException here instead of reaching the consumer.
   */
  public static Bitmap provideActivityBitmap(FeatureModule module, Activity activity) {
    return Preconditions.checkNotNullFromProvides(module.provideActivityBitmap(activity));
  }
}
