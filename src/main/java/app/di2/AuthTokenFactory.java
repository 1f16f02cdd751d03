/*
 * Supplies a String from FeatureModule.provideAuthToken, computed from the Application that
 * applicationProvider yields. The module produces the value again on every get(), with no caching
 * here.
 */
package app.di2;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthTokenFactory implements Factory<String> {
  private final FeatureModule module;

  private final Provider<Application> applicationProvider;

  public AuthTokenFactory(FeatureModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public String get() {
    return provideAuthToken(module, applicationProvider.get());
  }

  public static AuthTokenFactory create(FeatureModule module,
      Provider<Application> applicationProvider) {
    return new AuthTokenFactory(module, applicationProvider);
  }

  /**
   * The returned String is null-checked, so a null from the module surfaces as
   * NullPointerException rather than as null.
   */
  public static String provideAuthToken(FeatureModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideAuthToken(application));
  }
}
