package allowlist;

import android.app.Application;

import javax.inject.Provider;

import k8.b_2;

public final class ApplicationWrapper_Factory implements b_2<ApplicationWrapper> {
  private final Provider<Application> applicationProvider;

  public ApplicationWrapper_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  /**
   * Each call asks the provider again and builds a new wrapper; nothing is cached here.
   */
  @Override
  public ApplicationWrapper get() {
    return newInstance(applicationProvider.get());
  }

  public static ApplicationWrapper_Factory create(
      Provider<Application> applicationProvider) {
    return new ApplicationWrapper_Factory(applicationProvider);
  }

  /**
   * Builds the wrapper from an application directly, without a provider.
   */
  public static ApplicationWrapper newInstance(Application application) {
    return new ApplicationWrapper(application);
  }
}
