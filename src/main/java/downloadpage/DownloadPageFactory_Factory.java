/*
 * Dagger factory for DownloadPageFactory: five providers are stored and queried only inside get(),
 * in the constructor's parameter order, and their values go through newInstance. The factory keeps
 * no result, so each get() builds a new page factory from fresh provider lookups.
 */
package downloadpage;

import activitytheme.ActivityThemeResolver;
import android.app.Application;
import dagger.internal.Factory;
import downloaddb.DownloadsDatabase;
import javax.inject.Provider;
import listpage.ListPageReader;
import preference.UserPreferences;

/**
 * Builds a new DownloadPageFactory on every get().
 */
public final class DownloadPageFactory_Factory implements Factory<DownloadPageFactory> {
  /**
   * Each field holds a provider, so lookups wait until get() runs.
   */
  private final Provider<Application> applicationProvider;
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<DownloadsDatabase> downloadsRepositoryProvider;
  private final Provider<ListPageReader> listPageReaderProvider;
  private final Provider<ActivityThemeResolver> themeProviderProvider;

  /**
   * Stores the providers without calling any.
   */
  public DownloadPageFactory_Factory(Provider<Application> applicationProvider, Provider<UserPreferences> userPreferencesProvider, Provider<DownloadsDatabase> downloadsRepositoryProvider, Provider<ListPageReader> listPageReaderProvider, Provider<ActivityThemeResolver> themeProviderProvider) {
    this.applicationProvider = applicationProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
    this.listPageReaderProvider = listPageReaderProvider;
    this.themeProviderProvider = themeProviderProvider;
  }

  @Override
  public DownloadPageFactory get() {
    // All five providers are asked on every call, in the order the constructor declares its
    // parameters.
    return newInstance(applicationProvider.get(), userPreferencesProvider.get(), downloadsRepositoryProvider.get(), listPageReaderProvider.get(), themeProviderProvider.get());
  }

  /**
   * Static entry point used instead of the constructor, with the same order.
   */
  public static DownloadPageFactory_Factory create(Provider<Application> applicationProvider, Provider<UserPreferences> userPreferencesProvider, Provider<DownloadsDatabase> downloadsRepositoryProvider, Provider<ListPageReader> listPageReaderProvider, Provider<ActivityThemeResolver> themeProviderProvider) {
    return new DownloadPageFactory_Factory(applicationProvider, userPreferencesProvider, downloadsRepositoryProvider, listPageReaderProvider, themeProviderProvider);
  }

  /**
   * Builds from ready values, skipping providers, for callers that already hold all five
   * dependencies.
   */
  public static DownloadPageFactory newInstance(Application application, UserPreferences userPreferences, DownloadsDatabase downloadsRepository, ListPageReader listPageReader, ActivityThemeResolver themeProvider) {
    return new DownloadPageFactory(application, userPreferences, downloadsRepository, listPageReader, themeProvider);
  }
}
