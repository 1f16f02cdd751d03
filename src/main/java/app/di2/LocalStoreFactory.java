/*
 * Supplies a ListPageReader from AppModule.provideLocalStore. No inputs are needed, so the module
 * is the sole field.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import listpage.ListPageReader;

public final class LocalStoreFactory implements Factory<ListPageReader> {
  private final AppModule module;

  public LocalStoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ListPageReader get() {
    return provideLocalStore(module);
  }

  public static LocalStoreFactory create(AppModule module) {
    return new LocalStoreFactory(module);
  }

  /**
   * A null module result throws NullPointerException instead of being injected.
   */
  public static ListPageReader provideLocalStore(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideLocalStore());
  }
}
