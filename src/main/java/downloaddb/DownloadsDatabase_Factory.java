/*
 * Dagger factory that calls the DownloadsDatabase constructor on each get() with the provider's
 * Application. It keeps no instance and offers create but no newInstance, so direct builds use the
 * constructor.
 */
package downloaddb;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DownloadsDatabase_Factory implements Factory<DownloadsDatabase> {
  private final Provider<Application> applicationProvider;

  public DownloadsDatabase_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DownloadsDatabase get() {
    return new DownloadsDatabase(applicationProvider.get());
  }

  public static DownloadsDatabase_Factory create(Provider<Application> applicationProvider) {
    return new DownloadsDatabase_Factory(applicationProvider);
  }
}
