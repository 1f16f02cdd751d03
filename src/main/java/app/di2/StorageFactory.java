package app.di2;

import app.storage.Storage;
import app.inject.Factory;
import app.inject.Preconditions;

/**
 * Each get() calls the module again, and the result is not cached here.
 */
public final class StorageFactory implements Factory<Storage> {
  private final AppModule module;

  public StorageFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Storage get() {
    return provideStorage(module);
  }

  public static StorageFactory create(AppModule module) {
    return new StorageFactory(module);
  }

  /**
   * The module's result goes through checkNotNullFromProvides.
   */
  public static Storage provideStorage(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideStorage());
  }
}
