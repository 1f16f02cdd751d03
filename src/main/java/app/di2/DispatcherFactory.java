/*
 * Supplies a CookieAdministrator from FeatureModule.provideDispatcher, which gets a Boolean flag
 * and two DefaultCookieAdministrator instances. All three providers are read on every get(), so
 * the module receives fresh values each time and nothing is cached here.
 */
package app.di2;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import cookies.CookieAdministrator;
import cookies.DefaultCookieAdministrator;

public final class DispatcherFactory implements Factory<CookieAdministrator> {
  private final FeatureModule module;

  private final Provider<Boolean> enabledProvider;

  /**
   * firstConfig and secondConfig share a type and are passed by position, so swapping the two
   * providers would still compile; keep the order in get() and create() aligned with the module
   * method.
   */
  private final Provider<DefaultCookieAdministrator> firstConfigProvider;

  private final Provider<DefaultCookieAdministrator> secondConfigProvider;

  public DispatcherFactory(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<DefaultCookieAdministrator> firstConfigProvider,
      Provider<DefaultCookieAdministrator> secondConfigProvider) {
    this.module = module;
    this.enabledProvider = enabledProvider;
    this.firstConfigProvider = firstConfigProvider;
    this.secondConfigProvider = secondConfigProvider;
  }

  @Override
  public CookieAdministrator get() {
    // A null flag from enabledProvider throws NullPointerException when it is unboxed to boolean.
    return provideDispatcher(module, enabledProvider.get(), firstConfigProvider.get(), secondConfigProvider.get());
  }

  public static DispatcherFactory create(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<DefaultCookieAdministrator> firstConfigProvider,
      Provider<DefaultCookieAdministrator> secondConfigProvider) {
    return new DispatcherFactory(module, enabledProvider, firstConfigProvider, secondConfigProvider);
  }

  /**
   * The module result is null-checked, so a null CookieAdministrator fails here.
   */
  public static CookieAdministrator provideDispatcher(FeatureModule module, boolean enabled,
      DefaultCookieAdministrator firstConfig, DefaultCookieAdministrator secondConfig) {
    return Preconditions.checkNotNullFromProvides(module.provideDispatcher(enabled, firstConfig, secondConfig));
  }
}
