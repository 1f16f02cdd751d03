package app.di2;

import app.inject.Factory;
import app.inject.Preconditions;

import app.local.Cache;

public final class CacheFactory implements Factory<Cache> {
  private final AppModule module;

  public CacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Cache get() {
    return provideCache(module);
  }

  public static CacheFactory create(AppModule module) {
    return new CacheFactory(module);
  }

  public static Cache provideCache(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideCache());
  }
}
