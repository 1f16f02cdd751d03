package proxy;

import app.proxy.ProxyManager;
import dagger.internal.Factory;
import javax.inject.Provider;
import utils.ProxyUtils;

/**
 * Builds a new ProxyManager (the proxy state manager) on every get() from the providers it was
 * created with.
 */
public final class ProxyStateManager_Factory implements Factory<ProxyManager> {
  private final Provider<ProxyUtils> proxyUtilsProvider;

  public ProxyStateManager_Factory(Provider<ProxyUtils> proxyUtilsProvider) {
    this.proxyUtilsProvider = proxyUtilsProvider;
  }

  @Override
  public ProxyManager get() {
    return newInstance(proxyUtilsProvider.get());
  }

  public static ProxyStateManager_Factory create(Provider<ProxyUtils> proxyUtilsProvider) {
    return new ProxyStateManager_Factory(proxyUtilsProvider);
  }

  public static ProxyManager newInstance(ProxyUtils proxyUtils) {
    return new ProxyManager(proxyUtils);
  }
}
