/*
 * Dagger factory for ScreenSize: the context provider is queried only inside get(), and its value
 * goes through newInstance, so each call builds a new ScreenSize.
 */
package device;

import acr.browser.lightning.device.ScreenSize;
import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ScreenSize on every get() from the providers it was created with.
 */
public final class ScreenSize_Factory implements Factory<ScreenSize> {
  private final Provider<Context> contextProvider;

  public ScreenSize_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenSize get() {
    return newInstance(contextProvider.get());
  }

  public static ScreenSize_Factory create(Provider<Context> contextProvider) {
    return new ScreenSize_Factory(contextProvider);
  }

  /**
   * Builds from a ready Context without a provider.
   */
  public static ScreenSize newInstance(Context context) {
    return new ScreenSize(context);
  }
}
