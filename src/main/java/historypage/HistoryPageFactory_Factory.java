/*
 * Supplies HistoryPageFactory objects for dependency injection. The constructor stores four
 * providers, and get() asks each one for a value and passes the values to newInstance in the
 * constructor's parameter order. create() builds the same factory as the constructor, and
 * newInstance lets a caller build a page factory from values it already holds. Nothing is cached,
 * so each get() asks every provider again.
 */
package historypage;

import activitytheme.ActivityThemeResolver;
import android.app.Application;
import dagger.internal.Factory;
import historydb.HistoryDatabase;
import javax.inject.Provider;
import listpage.ListPageReader;

/**
 * Builds a new HistoryPageFactory on every get().
 */
public final class HistoryPageFactory_Factory implements Factory<HistoryPageFactory> {
  private final Provider<ListPageReader> listPageReaderProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<HistoryDatabase> historyRepositoryProvider;
  private final Provider<ActivityThemeResolver> themeProviderProvider;

  public HistoryPageFactory_Factory(Provider<ListPageReader> listPageReaderProvider, Provider<Application> applicationProvider, Provider<HistoryDatabase> historyRepositoryProvider, Provider<ActivityThemeResolver> themeProviderProvider) {
    this.listPageReaderProvider = listPageReaderProvider;
    this.applicationProvider = applicationProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.themeProviderProvider = themeProviderProvider;
  }

  @Override
  public HistoryPageFactory get() {
    // The argument order listPageReader, application, historyRepository, themeProvider must match
    // the HistoryPageFactory constructor.
    return newInstance(listPageReaderProvider.get(), applicationProvider.get(), historyRepositoryProvider.get(), themeProviderProvider.get());
  }

  public static HistoryPageFactory_Factory create(Provider<ListPageReader> listPageReaderProvider, Provider<Application> applicationProvider, Provider<HistoryDatabase> historyRepositoryProvider, Provider<ActivityThemeResolver> themeProviderProvider) {
    return new HistoryPageFactory_Factory(listPageReaderProvider, applicationProvider, historyRepositoryProvider, themeProviderProvider);
  }

  public static HistoryPageFactory newInstance(ListPageReader listPageReader, Application application, HistoryDatabase historyRepository, ActivityThemeResolver themeProvider) {
    return new HistoryPageFactory(listPageReader, application, historyRepository, themeProvider);
  }
}
