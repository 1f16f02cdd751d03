/*
 * Supplies a String from AppModule.provideDeviceId, derived from the Application that
 * applicationProvider yields. Nothing is cached, so each get() asks the module again.
 */
package app.di2;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceIdFactory implements Factory<String> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public DeviceIdFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public String get() {
    return provideDeviceId(module, applicationProvider.get());
  }

  public static DeviceIdFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new DeviceIdFactory(module, applicationProvider);
  }

  /**
   * A null String from the module throws NullPointerException here instead of reaching consumers.
   */
  public static String provideDeviceId(AppModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideDeviceId(application));
  }
}
