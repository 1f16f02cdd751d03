package app.di3;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import downloaddb.DownloadsDatabase;

/**
 * Each get builds a new DownloadsDatabase from the provider's current Application; nothing is cached.
 */
public final class ApplicationFactory implements Factory<DownloadsDatabase> {
  private final Provider<Application> applicationProvider;

  public ApplicationFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationFactory create(Provider<Application> applicationProvider) {
    return new ApplicationFactory(applicationProvider);
  }

  /**
   * Static so a DownloadsDatabase can be built without a provider.
   */
  public static DownloadsDatabase provideApplication(Application application) {
    return new DownloadsDatabase(application);
  }

  @Override
  public DownloadsDatabase get() {
    return provideApplication(applicationProvider.get());
  }
}
