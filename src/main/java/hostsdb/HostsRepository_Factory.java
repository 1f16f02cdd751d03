/*
 * Supplies HostsRepository objects from the Application its provider returns. get() builds a new
 * database helper on each call and caches nothing. create() wraps a provider, and newInstance
 * builds the helper directly from an Application.
 */
package hostsdb;

import android.app.Application;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new HostsRepository on every get() from the providers it was created with.
 */
public final class HostsRepository_Factory implements Factory<HostsRepository> {
  private final Provider<Application> applicationProvider;

  public HostsRepository_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public HostsRepository get() {
    return newInstance(applicationProvider.get());
  }

  public static HostsRepository_Factory create(Provider<Application> applicationProvider) {
    return new HostsRepository_Factory(applicationProvider);
  }

  public static HostsRepository newInstance(Application application) {
    return new HostsRepository(application);
  }
}
