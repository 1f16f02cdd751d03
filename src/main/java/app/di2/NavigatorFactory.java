/*
 * Supplies an AdBlocker from FeatureModule.provideNavigator. Unlike the other factories with
 * inputs, get() passes the Provider itself rather than its value, so no BloomFilterAdBlocker is
 * created here; when and whether one is built is left to the module.
 */
package app.di2;

import javax.inject.Provider;

import adblock.AdBlocker;
import adblock.BloomFilterAdBlocker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigatorFactory implements Factory<AdBlocker> {
  private final FeatureModule module;

  private final Provider<BloomFilterAdBlocker> routerProvider;

  public NavigatorFactory(FeatureModule module, Provider<BloomFilterAdBlocker> routerProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
  }

  @Override
  public AdBlocker get() {
    return provideNavigator(module, routerProvider);
  }

  public static NavigatorFactory create(FeatureModule module, Provider<BloomFilterAdBlocker> routerProvider) {
    return new NavigatorFactory(module, routerProvider);
  }

  /**
   * A null AdBlocker from the module throws NullPointerException.
   */
  public static AdBlocker provideNavigator(FeatureModule module, Provider<BloomFilterAdBlocker> routerProvider) {
    return Preconditions.checkNotNullFromProvides(module.provideNavigator(routerProvider));
  }
}
