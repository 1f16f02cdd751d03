/*
 * Turns a home page factory into a new KeyboardUtils on each get(), taking the factory's
 * application and search engine provider.
 */
package browsertab;

import app.browser.tabs.KeyboardUtils;
import dagger.internal.Factory;
import homepage.HomePageFactory;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;

/**
 * Builds a new home page initializer (KeyboardUtils) from what the home page factory holds; KeyboardUtils writes and loads the page itself, so the schedulers are not read.
 */
public final class HomePageInitializer_Factory implements Factory<KeyboardUtils> {
  private final Provider<HomePageFactory> homePageFactoryProvider;
  /**
   * Resolved in get() together with the foreground provider, though newInstance discards both
   * values.
   */
  private final Provider<Scheduler> diskSchedulerProvider;
  private final Provider<Scheduler> foregroundSchedulerProvider;

  public HomePageInitializer_Factory(Provider<HomePageFactory> homePageFactoryProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> foregroundSchedulerProvider) {
    this.homePageFactoryProvider = homePageFactoryProvider;
    this.diskSchedulerProvider = diskSchedulerProvider;
    this.foregroundSchedulerProvider = foregroundSchedulerProvider;
  }

  /**
   * All three providers are called on every request, including the two whose values go unused.
   */
  @Override
  public KeyboardUtils get() {
    return newInstance(homePageFactoryProvider.get(), diskSchedulerProvider.get(), foregroundSchedulerProvider.get());
  }

  /**
   * Stores the providers only; none is called until get().
   */
  public static HomePageInitializer_Factory create(Provider<HomePageFactory> homePageFactoryProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> foregroundSchedulerProvider) {
    return new HomePageInitializer_Factory(homePageFactoryProvider, diskSchedulerProvider, foregroundSchedulerProvider);
  }

  /**
   * Reads the application and search engine provider off the factory when called. The factory and
   * both schedulers go no further.
   */
  public static KeyboardUtils newInstance(HomePageFactory homePageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
    return new KeyboardUtils(homePageFactory.getApplication(), homePageFactory.getSearchEngineProvider());
  }
}
