/*
 * Supplies a DownloadManager from AppModule.provideDownloadManager, using the Application from
 * applicationProvider. Each get() repeats the lookup and the module call.
 */
package app.di2;

import android.app.Application;
import android.app.DownloadManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadManagerFactory implements Factory<DownloadManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public DownloadManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DownloadManager get() {
    return provideDownloadManager(module, applicationProvider.get());
  }

  public static DownloadManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new DownloadManagerFactory(module, applicationProvider);
  }

  /**
   * checkNotNullFromProvides rejects null, so a module that yields no DownloadManager fails with
   * NullPointerException here.
   */
  public static DownloadManager provideDownloadManager(AppModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideDownloadManager(application));
  }
}
