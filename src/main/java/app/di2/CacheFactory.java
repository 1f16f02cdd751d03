/*
 * Supplies a HomePageReader from AppModule.provideCache, which takes no inputs, so this factory
 * holds only the module.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import homepage.HomePageReader;

public final class CacheFactory implements Factory<HomePageReader> {
  private final AppModule module;

  public CacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public HomePageReader get() {
    return provideCache(module);
  }

  public static CacheFactory create(AppModule module) {
    return new CacheFactory(module);
  }

  /**
   * A null from the module throws NullPointerException here.
   */
  public static HomePageReader provideCache(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideCache());
  }
}
