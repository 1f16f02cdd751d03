/*
 * Supplies a new DefaultCookieAdministrator on each get(), reading the preferences provider at
 * call time. create builds the factory from a provider, and newInstance builds the administrator
 * from a value already in hand.
 */
package cookies;

import dagger.internal.Factory;
import javax.inject.Provider;
import preference.UserPreferences;

/**
 * Builds a new DefaultCookieAdministrator on every get().
 */
public final class DefaultCookieAdministrator_Factory implements Factory<DefaultCookieAdministrator> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public DefaultCookieAdministrator_Factory(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public DefaultCookieAdministrator get() {
    // No instance is cached, so every call returns a new administrator.
    return newInstance(userPreferencesProvider.get());
  }

  public static DefaultCookieAdministrator_Factory create(Provider<UserPreferences> userPreferencesProvider) {
    return new DefaultCookieAdministrator_Factory(userPreferencesProvider);
  }

  public static DefaultCookieAdministrator newInstance(UserPreferences userPreferences) {
    return new DefaultCookieAdministrator(userPreferences);
  }
}
