/*
 * Supplies HomePageFactory objects. It keeps providers for the application, the search engine
 * provider, the home page reader and the theme resolver. get() asks each of them on every call and
 * passes the values to newInstance in the constructor's parameter order. create() is the static
 * way to build this factory, and newInstance builds a HomePageFactory from values a caller already
 * holds.
 */
package homepage;

import activitytheme.ActivityThemeResolver;
import android.app.Application;
import dagger.internal.Factory;
import javax.inject.Provider;
import suggestions.SearchEngineProvider;

/**
 * Builds a new HomePageFactory on every get().
 */
public final class HomePageFactory_Factory implements Factory<HomePageFactory> {
  private final Provider<Application> applicationProvider;
  private final Provider<SearchEngineProvider> searchEngineProviderProvider;
  private final Provider<HomePageReader> homePageReaderProvider;
  private final Provider<ActivityThemeResolver> themeProviderProvider;

  public HomePageFactory_Factory(Provider<Application> applicationProvider, Provider<SearchEngineProvider> searchEngineProviderProvider, Provider<HomePageReader> homePageReaderProvider, Provider<ActivityThemeResolver> themeProviderProvider) {
    this.applicationProvider = applicationProvider;
    this.searchEngineProviderProvider = searchEngineProviderProvider;
    this.homePageReaderProvider = homePageReaderProvider;
    this.themeProviderProvider = themeProviderProvider;
  }

  @Override
  public HomePageFactory get() {
    // The argument order application, searchEngineProvider, homePageReader, themeProvider must
    // match the HomePageFactory constructor.
    return newInstance(applicationProvider.get(), searchEngineProviderProvider.get(), homePageReaderProvider.get(), themeProviderProvider.get());
  }

  public static HomePageFactory_Factory create(Provider<Application> applicationProvider, Provider<SearchEngineProvider> searchEngineProviderProvider, Provider<HomePageReader> homePageReaderProvider, Provider<ActivityThemeResolver> themeProviderProvider) {
    return new HomePageFactory_Factory(applicationProvider, searchEngineProviderProvider, homePageReaderProvider, themeProviderProvider);
  }

  public static HomePageFactory newInstance(Application application, SearchEngineProvider searchEngineProvider, HomePageReader homePageReader, ActivityThemeResolver themeProvider) {
    return new HomePageFactory(application, searchEngineProvider, homePageReader, themeProvider);
  }
}
