/*
 * Dagger factory for LongPressMenu: the BrowserDialogBuilder provider is queried on each get() and
 * its value is passed through newInstance, so every call yields a new menu around whatever builder
 * the provider returns.
 */
package dialogs;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new LongPressMenu on every get().
 */
public final class LongPressMenu_Factory implements Factory<LongPressMenu> {
  private final Provider<BrowserDialogBuilder> browserDialogBuilderProvider;

  public LongPressMenu_Factory(Provider<BrowserDialogBuilder> browserDialogBuilderProvider) {
    this.browserDialogBuilderProvider = browserDialogBuilderProvider;
  }

  @Override
  public LongPressMenu get() {
    return newInstance(browserDialogBuilderProvider.get());
  }

  public static LongPressMenu_Factory create(Provider<BrowserDialogBuilder> browserDialogBuilderProvider) {
    return new LongPressMenu_Factory(browserDialogBuilderProvider);
  }

  /**
   * Builds from a ready builder without a provider.
   */
  public static LongPressMenu newInstance(BrowserDialogBuilder browserDialogBuilder) {
    return new LongPressMenu(browserDialogBuilder);
  }
}
