/*
 * Dagger factory that builds an AllowListRepository from the Application supplied by the injected
 * provider.
 */
package allowlist;

import android.app.Application;

import javax.inject.Provider;

import allowlistdb.AllowListRepository;
import dagger.internal.Factory;

public final class ApplicationWrapper_Factory implements Factory<AllowListRepository> {
  private final Provider<Application> applicationProvider;

  public ApplicationWrapper_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AllowListRepository get() {
    // Reads the provider on every call, so each get() returns a new repository.
    return newInstance(applicationProvider.get());
  }

  public static ApplicationWrapper_Factory create(
      Provider<Application> applicationProvider) {
    return new ApplicationWrapper_Factory(applicationProvider);
  }

  /**
   * Builds the repository directly without a provider, for callers that already hold the
   * Application.
   */
  public static AllowListRepository newInstance(Application application) {
    return new AllowListRepository(application);
  }
}
