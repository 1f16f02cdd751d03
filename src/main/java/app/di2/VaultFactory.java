package app.di2;

import app.vault.Vault;
import app.inject.Factory;
import app.inject.Preconditions;

/**
 * Each get() calls the module again, and the result is not cached here.
 */
public final class VaultFactory implements Factory<Vault> {
  private final AppModule module;

  public VaultFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Vault get() {
    return provideVault(module);
  }

  public static VaultFactory create(AppModule module) {
    return new VaultFactory(module);
  }

  /**
   * The module's result goes through checkNotNullFromProvides.
   */
  public static Vault provideVault(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideVault());
  }
}
