/*
 * Builds a new TabPager over the frame layout on each get(). get() still resolves the layout
 * controller and gesture helper providers, so their values are produced. newInstance, however,
 * passes only the frame to the TabPager constructor.
 */
package browsertab;

import acr.browser.lightning.browser.tab.TabPager;
import android.widget.FrameLayout;
import browserlayout.BrowserLayoutController;
import browserlayout.TabGestureHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new TabPager over the content frame; the pager lays the tabs out itself, so the layout controller and gesture helper are not read.
 */
public final class TabPager_Factory implements Factory<TabPager> {
  private final Provider<FrameLayout> frameLayoutProvider;
  /**
   * Kept so that get() can resolve it; its value never reaches the pager.
   */
  private final Provider<BrowserLayoutController> browserLayoutControllerProvider;
  private final Provider<TabGestureHelper> tabGestureHelperProvider;

  public TabPager_Factory(Provider<FrameLayout> frameLayoutProvider, Provider<BrowserLayoutController> browserLayoutControllerProvider, Provider<TabGestureHelper> tabGestureHelperProvider) {
    this.frameLayoutProvider = frameLayoutProvider;
    this.browserLayoutControllerProvider = browserLayoutControllerProvider;
    this.tabGestureHelperProvider = tabGestureHelperProvider;
  }

  /**
   * Three provider calls per request, one pager built.
   */
  @Override
  public TabPager get() {
    return newInstance(frameLayoutProvider.get(), browserLayoutControllerProvider.get(), tabGestureHelperProvider.get());
  }

  public static TabPager_Factory create(Provider<FrameLayout> frameLayoutProvider, Provider<BrowserLayoutController> browserLayoutControllerProvider, Provider<TabGestureHelper> tabGestureHelperProvider) {
    return new TabPager_Factory(frameLayoutProvider, browserLayoutControllerProvider, tabGestureHelperProvider);
  }

  /**
   * Takes three values but reads only frameLayout, so null controller or gesture helper arguments
   * pass through without effect here.
   */
  public static TabPager newInstance(FrameLayout frameLayout, BrowserLayoutController browserLayoutController, TabGestureHelper tabGestureHelper) {
    return new TabPager(frameLayout);
  }
}
