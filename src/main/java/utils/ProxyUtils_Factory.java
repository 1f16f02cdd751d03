package utils;

import dagger.internal.Factory;

/**
 * Builds a new ProxyUtils on every get(); it needs nothing.
 */
public final class ProxyUtils_Factory implements Factory<ProxyUtils> {

  @Override
  public ProxyUtils get() {
    return newInstance();
  }

  public static ProxyUtils_Factory create() {
    return new ProxyUtils_Factory();
  }

  public static ProxyUtils newInstance() {
    return new ProxyUtils();
  }
}
