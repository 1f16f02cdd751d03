/*
 * Supplies a TabStore from FeatureModule.provideInterceptor, which receives a Boolean flag and a
 * DefaultTabStore. Both providers are read on every get(), so the DefaultTabStore is obtained even
 * when the flag is false; what the flag selects is left to the module.
 */
package app.di2;

import javax.inject.Provider;

import app.factory0.DefaultTabStore;
import app.factory0.TabStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InterceptorFactory implements Factory<TabStore> {
  private final FeatureModule module;

  private final Provider<Boolean> enabledProvider;

  private final Provider<DefaultTabStore> configProvider;

  public InterceptorFactory(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<DefaultTabStore> configProvider) {
    this.module = module;
    this.enabledProvider = enabledProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TabStore get() {
    return provideInterceptor(module, enabledProvider.get(), configProvider.get());
  }

  public static InterceptorFactory create(FeatureModule module,
      Provider<Boolean> enabledProvider, Provider<DefaultTabStore> configProvider) {
    return new InterceptorFactory(module, enabledProvider, configProvider);
  }

  /**
   * The result is null-checked; in get(), a null flag from its provider throws
   * NullPointerException during unboxing.
   */
  public static TabStore provideInterceptor(FeatureModule module, boolean enabled,
      DefaultTabStore config) {
    return Preconditions.checkNotNullFromProvides(module.provideInterceptor(enabled, config));
  }
}
