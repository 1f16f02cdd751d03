/*
 * Supplies an AssetManager from AppModule.provideAssetManager, given the Application from
 * applicationProvider. Each get() repeats the provider lookup and the module call, so whether
 * callers share one AssetManager depends on what the module returns.
 */
package app.di2;

import android.app.Application;
import android.content.res.AssetManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssetManagerFactory implements Factory<AssetManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AssetManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AssetManager get() {
    return provideAssetManager(module, applicationProvider.get());
  }

  public static AssetManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new AssetManagerFactory(module, applicationProvider);
  }

  /**
   * Fails with NullPointerException if the module returns null.
   */
  public static AssetManager provideAssetManager(AppModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideAssetManager(application));
  }
}
