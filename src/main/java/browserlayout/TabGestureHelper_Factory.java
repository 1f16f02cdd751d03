/*
 * Stores an Activity provider and, on each get(), reads it and builds the helper through
 * newInstance; create just wraps the constructor.
 */
package browserlayout;

import android.app.Activity;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new TabGestureHelper on every get().
 */
public final class TabGestureHelper_Factory implements Factory<TabGestureHelper> {
  private final Provider<Activity> activityProvider;

  public TabGestureHelper_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public TabGestureHelper get() {
    return newInstance(activityProvider.get());
  }

  public static TabGestureHelper_Factory create(Provider<Activity> activityProvider) {
    return new TabGestureHelper_Factory(activityProvider);
  }

  /**
   * Builds from an Activity already at hand, without any provider.
   */
  public static TabGestureHelper newInstance(Activity activity) {
    return new TabGestureHelper(activity);
  }
}
