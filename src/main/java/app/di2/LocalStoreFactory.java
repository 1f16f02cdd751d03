package app.di2;

import app.inject.Factory;
import app.inject.Preconditions;

import app.local.LocalStore;

/**
 * Each get() calls the module again, and the result is not cached here.
 */
public final class LocalStoreFactory implements Factory<LocalStore> {
  private final AppModule module;

  public LocalStoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LocalStore get() {
    return provideLocalStore(module);
  }

  public static LocalStoreFactory create(AppModule module) {
    return new LocalStoreFactory(module);
  }

  /**
   * The module's result goes through checkNotNullFromProvides before it is returned.
   */
  public static LocalStore provideLocalStore(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideLocalStore());
  }
}
