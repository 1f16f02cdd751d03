/*
 * Supplies SharedPreferences from AppModule.provideSessionPreferences, given the Application from
 * applicationProvider. Two other factories in this package bind the same SharedPreferences type,
 * so consumers must be wired to the right one; this one always goes through
 * provideSessionPreferences.
 */
package app.di2;

import android.app.Application;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public SessionPreferencesFactory(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSessionPreferences(module, applicationProvider.get());
  }

  public static SessionPreferencesFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new SessionPreferencesFactory(module, applicationProvider);
  }

  /**
   * A null result from the module throws NullPointerException here.
   */
  public static SharedPreferences provideSessionPreferences(AppModule module,
      Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideSessionPreferences(application));
  }
}
