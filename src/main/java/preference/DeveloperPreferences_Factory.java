/*
 * Dagger factory that creates DeveloperPreferences over a SharedPreferences. The provider is
 * stored and only asked for a value when get runs.
 */
package preference;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new DeveloperPreferences on every get() from the providers it was created with.
 */
public final class DeveloperPreferences_Factory implements Factory<DeveloperPreferences> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeveloperPreferences_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public DeveloperPreferences get() {
    // The SharedPreferences comes from the provider on each call, so the provider decides which
    // file is used.
    return newInstance(preferencesProvider.get());
  }

  public static DeveloperPreferences_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new DeveloperPreferences_Factory(preferencesProvider);
  }

  public static DeveloperPreferences newInstance(SharedPreferences preferences) {
    return new DeveloperPreferences(preferences);
  }
}
