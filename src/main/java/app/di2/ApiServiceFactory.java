/*
 * Supplies ApiService from AppModule.provideApiService, feeding it the CacheControl that
 * cacheControlProvider yields at call time. get() delegates to the static provideApiService, which
 * callers with a CacheControl in hand may use directly.
 */
package app.di2;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.CacheControl;
import app.api.ApiService;

public final class ApiServiceFactory implements Factory<ApiService> {
  private final AppModule module;

  private final Provider<CacheControl> cacheControlProvider;

  public ApiServiceFactory(AppModule module,
      Provider<CacheControl> cacheControlProvider) {
    this.module = module;
    this.cacheControlProvider = cacheControlProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(module, cacheControlProvider.get());
  }

  public static ApiServiceFactory create(AppModule module,
      Provider<CacheControl> cacheControlProvider) {
    return new ApiServiceFactory(module, cacheControlProvider);
  }

  /**
   * checkNotNullFromProvides turns a null module result into a NullPointerException at this point.
   */
  public static ApiService provideApiService(AppModule module, CacheControl cacheControl) {
    return Preconditions.checkNotNullFromProvides(module.provideApiService(cacheControl));
  }
}
