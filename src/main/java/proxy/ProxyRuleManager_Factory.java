/*
 * Dagger factory that creates a ProxyRuleManager from ProxyUtils and the proxy state manager, a
 * ProxyManager. The constructor and create only store the providers. Each get asks both for a
 * value and passes them to newInstance.
 */
package proxy;

import app.proxy.ProxyManager;
import dagger.internal.Factory;
import javax.inject.Provider;
import utils.ProxyUtils;

/**
 * Builds a new ProxyRuleManager on every get() from the providers it was created with.
 */
public final class ProxyRuleManager_Factory implements Factory<ProxyRuleManager> {
  private final Provider<ProxyUtils> proxyUtilsProvider;
  /**
   * The state manager arrives as a ProxyManager provider; ProxyStateManager_Factory builds
   * ProxyManager instances the same way.
   */
  private final Provider<ProxyManager> proxyStateManagerProvider;

  public ProxyRuleManager_Factory(Provider<ProxyUtils> proxyUtilsProvider,
      Provider<ProxyManager> proxyStateManagerProvider) {
    this.proxyUtilsProvider = proxyUtilsProvider;
    this.proxyStateManagerProvider = proxyStateManagerProvider;
  }

  @Override
  public ProxyRuleManager get() {
    // ProxyUtils is fetched before the state manager, in constructor order.
    return newInstance(proxyUtilsProvider.get(), proxyStateManagerProvider.get());
  }

  public static ProxyRuleManager_Factory create(Provider<ProxyUtils> proxyUtilsProvider,
      Provider<ProxyManager> proxyStateManagerProvider) {
    return new ProxyRuleManager_Factory(proxyUtilsProvider, proxyStateManagerProvider);
  }

  public static ProxyRuleManager newInstance(ProxyUtils proxyUtils, ProxyManager proxyStateManager) {
    return new ProxyRuleManager(proxyUtils, proxyStateManager);
  }
}
