package app.di3;

import android.app.Application;

import javax.inject.Provider;

import app.inject.Factory;

/**
 * Each get builds a new AppModule from the provider's current Application; nothing is cached.
 */
public final class ApplicationFactory implements Factory<AppModule> {
  private final Provider<Application> applicationProvider;

  public ApplicationFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationFactory create(Provider<Application> applicationProvider) {
    return new ApplicationFactory(applicationProvider);
  }

  /**
   * Static so an AppModule can be built without a provider.
   */
  public static AppModule provideApplication(Application application) {
    return new AppModule(application);
  }

  @Override
  public AppModule get() {
    return provideApplication(applicationProvider.get());
  }
}
