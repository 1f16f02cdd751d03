/*
 * Wraps an Application provider: get() reads it and hands the value to newInstance, while create
 * only stores the provider for later.
 */
package bookmarkui;

import android.app.Application;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ShortcutHelper on every get().
 */
public final class ShortcutHelper_Factory implements Factory<ShortcutHelper> {
  private final Provider<Application> applicationProvider;

  public ShortcutHelper_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ShortcutHelper get() {
    return newInstance(applicationProvider.get());
  }

  public static ShortcutHelper_Factory create(Provider<Application> applicationProvider) {
    return new ShortcutHelper_Factory(applicationProvider);
  }

  /**
   * Builds directly from a ready Application, skipping the provider; get() delegates here.
   */
  public static ShortcutHelper newInstance(Application application) {
    return new ShortcutHelper(application);
  }
}
