/*
 * Supplies an InvertPageJs from AppModule.provideVault, which needs no inputs, so only the module
 * is held.
 */
package app.di2;

import js.InvertPageJs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VaultFactory implements Factory<InvertPageJs> {
  private final AppModule module;

  public VaultFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public InvertPageJs get() {
    return provideVault(module);
  }

  public static VaultFactory create(AppModule module) {
    return new VaultFactory(module);
  }

  /**
   * A null result throws NullPointerException here.
   */
  public static InvertPageJs provideVault(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideVault());
  }
}
