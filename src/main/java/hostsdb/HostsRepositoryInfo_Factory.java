/*
 * Supplies HostsRepositoryInfo objects backed by the SharedPreferences from its provider, and
 * get() asks the provider on each call. The info object reads and writes the preference on every
 * access, so instances built on the same preferences see the same stored identity.
 */
package hostsdb;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new HostsRepositoryInfo on every get() from the providers it was created with.
 */
public final class HostsRepositoryInfo_Factory implements Factory<HostsRepositoryInfo> {
  private final Provider<SharedPreferences> preferencesProvider;

  public HostsRepositoryInfo_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public HostsRepositoryInfo get() {
    return newInstance(preferencesProvider.get());
  }

  public static HostsRepositoryInfo_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new HostsRepositoryInfo_Factory(preferencesProvider);
  }

  public static HostsRepositoryInfo newInstance(SharedPreferences preferences) {
    return new HostsRepositoryInfo(preferences);
  }
}
