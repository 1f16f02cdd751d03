/*
 * Turns a history page factory and two schedulers into a new HistoryPageProvider on each get(),
 * passing all three values to its constructor unchanged.
 */
package browsertab;

import app.browser.tabs.HistoryPageProvider;
import dagger.internal.Factory;
import historypage.HistoryPageFactory;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;

/**
 * Builds a new history page initializer (HistoryPageProvider) on every get().
 */
public final class HistoryPageInitializer_Factory implements Factory<HistoryPageProvider> {
  private final Provider<HistoryPageFactory> historyPageFactoryProvider;
  /**
   * Both scheduler fields have the type Scheduler, so swapping them in create() or the constructor
   * compiles; position alone decides which is which.
   */
  private final Provider<Scheduler> diskSchedulerProvider;
  private final Provider<Scheduler> foregroundSchedulerProvider;

  public HistoryPageInitializer_Factory(Provider<HistoryPageFactory> historyPageFactoryProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> foregroundSchedulerProvider) {
    this.historyPageFactoryProvider = historyPageFactoryProvider;
    this.diskSchedulerProvider = diskSchedulerProvider;
    this.foregroundSchedulerProvider = foregroundSchedulerProvider;
  }

  /**
   * Each call resolves all three providers again and builds a separate HistoryPageProvider from
   * them.
   */
  @Override
  public HistoryPageProvider get() {
    return newInstance(historyPageFactoryProvider.get(), diskSchedulerProvider.get(), foregroundSchedulerProvider.get());
  }

  public static HistoryPageInitializer_Factory create(Provider<HistoryPageFactory> historyPageFactoryProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> foregroundSchedulerProvider) {
    return new HistoryPageInitializer_Factory(historyPageFactoryProvider, diskSchedulerProvider, foregroundSchedulerProvider);
  }

  /**
   * Forwards the page factory, disk scheduler and foreground scheduler in that order.
   */
  public static HistoryPageProvider newInstance(HistoryPageFactory historyPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
    return new HistoryPageProvider(historyPageFactory, diskScheduler, foregroundScheduler);
  }
}
