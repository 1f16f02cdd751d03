package app.di2;

import javax.inject.Provider;

import app.factory0.InterceptorConfig;
import app.factory0.TabStore;
import app.inject.Factory;
import app.inject.Preconditions;

public final class InterceptorFactory implements Factory<TabStore> {
  private final FeatureModule module;

  private final Provider<Boolean> enabledProvider;

  private final Provider<InterceptorConfig> configProvider;

  public InterceptorFactory(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<InterceptorConfig> configProvider) {
    this.module = module;
    this.enabledProvider = enabledProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TabStore get() {
    // The Boolean from the provider is unboxed here, so a null from enabledProvider throws
    // NullPointerException.
    return provideInterceptor(module, enabledProvider.get(), configProvider.get());
  }

  public static InterceptorFactory create(FeatureModule module,
      Provider<Boolean> enabledProvider, Provider<InterceptorConfig> configProvider) {
    return new InterceptorFactory(module, enabledProvider, configProvider);
  }

  /**
   * Builds a TabStore despite the method name, and the module's result goes through
   * checkNotNullFromProvides.
   */
  public static TabStore provideInterceptor(FeatureModule module, boolean enabled,
      InterceptorConfig config) {
    return Preconditions.checkNotNullFromProvides(module.provideInterceptor(enabled, config));
  }
}
