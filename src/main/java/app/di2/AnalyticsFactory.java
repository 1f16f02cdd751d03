/*
 * Supplies a TabCountNotifier by reading a Boolean flag and an IncognitoTabCountNotifier from two
 * providers and handing both to FeatureModule.provideAnalytics. Both providers are queried on
 * every get(), so a changed flag is seen by the next request; nothing is cached here.
 */
package app.di2;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import notifications.TabCountNotifier;
import notifications.IncognitoTabCountNotifier;

public final class AnalyticsFactory implements Factory<TabCountNotifier> {
  private final FeatureModule module;

  private final Provider<Boolean> enabledProvider;

  private final Provider<IncognitoTabCountNotifier> configProvider;

  public AnalyticsFactory(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<IncognitoTabCountNotifier> configProvider) {
    this.module = module;
    this.enabledProvider = enabledProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TabCountNotifier get() {
    // The Boolean from enabledProvider is unboxed for the boolean parameter, so a null flag throws
    // NullPointerException.
    return provideAnalytics(module, enabledProvider.get(), configProvider.get());
  }

  public static AnalyticsFactory create(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<IncognitoTabCountNotifier> configProvider) {
    return new AnalyticsFactory(module, enabledProvider, configProvider);
  }

  /**
   * The result is null-checked, so the module must not return null.
   */
  public static TabCountNotifier provideAnalytics(FeatureModule module, boolean enabled,
      IncognitoTabCountNotifier config) {
    return Preconditions.checkNotNullFromProvides(module.provideAnalytics(enabled, config));
  }
}
