/*
 * Implements TabWebViewClient.Factory by handing each create(presenter) call to a
 * TabWebViewClient_Factory.
 */
package browsertab;

import app.browser.tabs.TabWebViewClient;
import app.di.BrowserPresenter;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

/**
 * TabWebViewClient.Factory through the delegate.
 */
public final class TabWebViewClient_Factory_Impl implements TabWebViewClient.Factory {
  private final TabWebViewClient_Factory delegateFactory;

  /**
   * Package-private, so outside this package an instance comes only through the static create().
   */
  TabWebViewClient_Factory_Impl(TabWebViewClient_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public TabWebViewClient create(BrowserPresenter presenter) {
    return delegateFactory.get(presenter);
  }

  /**
   * InstanceFactory wraps one Impl, so every get() on the returned provider yields that same
   * object; each create(presenter) on it still builds a new client.
   */
  public static Provider<TabWebViewClient.Factory> create(TabWebViewClient_Factory delegateFactory) {
    return InstanceFactory.create(new TabWebViewClient_Factory_Impl(delegateFactory));
  }
}
