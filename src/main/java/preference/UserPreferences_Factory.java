/*
 * Dagger factory for UserPreferences. The constructor and create only store the two providers.
 * Each get asks them for the SharedPreferences and the ScreenSize and calls the constructor
 * directly.
 */
package preference;

import android.content.SharedPreferences;

import javax.inject.Provider;

import acr.browser.lightning.device.ScreenSize;
import dagger.internal.Factory;

/**
 * Builds a UserPreferences from the user SharedPreferences and the ScreenSize; each get() makes a
 * new one.
 */
public final class UserPreferences_Factory implements Factory<UserPreferences> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ScreenSize> screenSizeProvider;

  public UserPreferences_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<ScreenSize> screenSizeProvider) {
    this.preferencesProvider = preferencesProvider;
    this.screenSizeProvider = screenSizeProvider;
  }

  @Override
  public UserPreferences get() {
    // The preferences come first, then the screen size, matching the constructor's parameter
    // order.
    return new UserPreferences(preferencesProvider.get(), screenSizeProvider.get());
  }

  public static UserPreferences_Factory create(Provider<SharedPreferences> preferencesProvider,
      Provider<ScreenSize> screenSizeProvider) {
    return new UserPreferences_Factory(preferencesProvider, screenSizeProvider);
  }
}
