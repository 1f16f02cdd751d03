package app.di2;

import javax.inject.Provider;

import app.inject.Factory;
import app.inject.Preconditions;
import app.dispatch.Dispatcher2;
import app.dispatch.DispatcherConfig;

public final class DispatcherFactory implements Factory<Dispatcher2> {
  private final FeatureModule module;

  private final Provider<Boolean> enabledProvider;

  private final Provider<DispatcherConfig> firstConfigProvider;

  private final Provider<DispatcherConfig> secondConfigProvider;

  public DispatcherFactory(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<DispatcherConfig> firstConfigProvider,
      Provider<DispatcherConfig> secondConfigProvider) {
    this.module = module;
    this.enabledProvider = enabledProvider;
    this.firstConfigProvider = firstConfigProvider;
    this.secondConfigProvider = secondConfigProvider;
  }

  @Override
  public Dispatcher2 get() {
    // Both config providers have the same type, so swapping them compiles silently; the order
    // given is first, then second.
    return provideDispatcher(module, enabledProvider.get(), firstConfigProvider.get(), secondConfigProvider.get());
  }

  public static DispatcherFactory create(FeatureModule module, Provider<Boolean> enabledProvider,
      Provider<DispatcherConfig> firstConfigProvider,
      Provider<DispatcherConfig> secondConfigProvider) {
    return new DispatcherFactory(module, enabledProvider, firstConfigProvider, secondConfigProvider);
  }

  /**
   * The enabled value is unboxed at the call above, so a null Boolean throws NullPointerException
   * there; the module's result goes through checkNotNullFromProvides.
   */
  public static Dispatcher2 provideDispatcher(FeatureModule module, boolean enabled,
      DispatcherConfig firstConfig, DispatcherConfig secondConfig) {
    return Preconditions.checkNotNullFromProvides(module.provideDispatcher(enabled, firstConfig, secondConfig));
  }
}
