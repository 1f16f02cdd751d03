/*
 * Implements UrlInitializer.Factory by forwarding create() to the delegate's get(), so each call
 * yields a new UrlInitializer. The static create wraps one Impl in an InstanceFactory, a provider
 * that returns that same Impl every time.
 */
package browsertab;

import dagger.internal.InstanceFactory;
import javax.inject.Provider;

/**
 * UrlInitializer.Factory through the delegate.
 */
public final class UrlInitializer_Factory_Impl implements UrlInitializer.Factory {
  private final UrlInitializer_Factory delegateFactory;

  UrlInitializer_Factory_Impl(UrlInitializer_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public UrlInitializer create() {
    return delegateFactory.get();
  }

  public static Provider<UrlInitializer.Factory> create(UrlInitializer_Factory delegateFactory) {
    return InstanceFactory.create(new UrlInitializer_Factory_Impl(delegateFactory));
  }
}
