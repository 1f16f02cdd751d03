package app.di2;

import javax.inject.Provider;

import app.inject.Factory;
import app.inject.Preconditions;
import app.analytics.Analytics;
import app.analytics.AnalyticsConfig;

public final class AnalyticsFactory implements Factory<Analytics> {
  private final FeatureModule module;

  private final Provider<Boolean> enabledProvider;

  private final Provider<AnalyticsConfig> configProvider;

  public AnalyticsFactory(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<AnalyticsConfig> configProvider) {
    this.module = module;
    this.enabledProvider = enabledProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Analytics get() {
    // The Boolean is unboxed here, so a null from enabledProvider throws NullPointerException.
    return provideAnalytics(module, enabledProvider.get(), configProvider.get());
  }

  public static AnalyticsFactory create(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<AnalyticsConfig> configProvider) {
    return new AnalyticsFactory(module, enabledProvider, configProvider);
  }

  /**
   * The module's result goes through checkNotNullFromProvides before it is returned.
   */
  public static Analytics provideAnalytics(FeatureModule module, boolean enabled,
      AnalyticsConfig config) {
    return Preconditions.checkNotNullFromProvides(module.provideAnalytics(enabled, config));
  }
}
