package app.di2;

import javax.inject.Provider;

import app.navigation.Navigator;
import app.navigation.Router;
import app.inject.Factory;
import app.inject.Preconditions;

/**
 * The Router provider itself is handed to the module and is not resolved first.
 */
public final class NavigatorFactory implements Factory<Navigator> {
  private final FeatureModule module;

  private final Provider<Router> routerProvider;

  public NavigatorFactory(FeatureModule module, Provider<Router> routerProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
  }

  @Override
  public Navigator get() {
    return provideNavigator(module, routerProvider);
  }

  public static NavigatorFactory create(FeatureModule module, Provider<Router> routerProvider) {
    return new NavigatorFactory(module, routerProvider);
  }

  /**
   * The module decides when the router is looked up, and the result goes through
   * checkNotNullFromProvides.
   */
  public static Navigator provideNavigator(FeatureModule module, Provider<Router> routerProvider) {
    return Preconditions.checkNotNullFromProvides(module.provideNavigator(routerProvider));
  }
}
