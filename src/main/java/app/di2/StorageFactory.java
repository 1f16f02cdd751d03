/*
 * Supplies a TextReflowJs from AppModule.provideStorage, which takes no inputs, so the module is
 * the only field.
 */
package app.di2;

import js.TextReflowJs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageFactory implements Factory<TextReflowJs> {
  private final AppModule module;

  public StorageFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TextReflowJs get() {
    return provideStorage(module);
  }

  public static StorageFactory create(AppModule module) {
    return new StorageFactory(module);
  }

  /**
   * A null result throws NullPointerException here.
   */
  public static TextReflowJs provideStorage(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideStorage());
  }
}
