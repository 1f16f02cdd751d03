/*
 * Supplies a UiConfiguration from FeatureModule.provideStore, passing the UserPreferences that
 * configProvider yields on each get(). No instance is kept here.
 */
package app.di2;

import javax.inject.Provider;

import config.UiConfiguration;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import preference.UserPreferences;

public final class StoreFactory implements Factory<UiConfiguration> {
  private final FeatureModule module;

  private final Provider<UserPreferences> configProvider;

  public StoreFactory(FeatureModule module, Provider<UserPreferences> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public UiConfiguration get() {
    return provideStore(module, configProvider.get());
  }

  public static StoreFactory create(FeatureModule module,
      Provider<UserPreferences> configProvider) {
    return new StoreFactory(module, configProvider);
  }

  /**
   * The module result is null-checked, so a null UiConfiguration throws NullPointerException
   * rather than being injected.
   */
  public static UiConfiguration provideStore(FeatureModule module, UserPreferences config) {
    return Preconditions.checkNotNullFromProvides(module.provideStore(config));
  }
}
