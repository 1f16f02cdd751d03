/*
 * Turns a download page factory and two schedulers into a new DownloadPageProvider on each get().
 * Unlike the bookmark and home page factories here, it passes all three values on to the
 * constructor.
 */
package browsertab;

import app.browser.tabs.DownloadPageProvider;
import dagger.internal.Factory;
import downloadpage.DownloadPageFactory;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;

/**
 * Builds a new download page initializer (DownloadPageProvider) on every get().
 */
public final class DownloadPageInitializer_Factory implements Factory<DownloadPageProvider> {
  private final Provider<DownloadPageFactory> downloadPageFactoryProvider;
  /**
   * The disk and foreground schedulers share the type Scheduler, so only their positions in
   * create(), the constructor and newInstance tell them apart.
   */
  private final Provider<Scheduler> diskSchedulerProvider;
  private final Provider<Scheduler> foregroundSchedulerProvider;

  public DownloadPageInitializer_Factory(Provider<DownloadPageFactory> downloadPageFactoryProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> foregroundSchedulerProvider) {
    this.downloadPageFactoryProvider = downloadPageFactoryProvider;
    this.diskSchedulerProvider = diskSchedulerProvider;
    this.foregroundSchedulerProvider = foregroundSchedulerProvider;
  }

  /**
   * Resolves the three providers anew on each call and hands them straight to newInstance.
   */
  @Override
  public DownloadPageProvider get() {
    return newInstance(downloadPageFactoryProvider.get(), diskSchedulerProvider.get(), foregroundSchedulerProvider.get());
  }

  public static DownloadPageInitializer_Factory create(Provider<DownloadPageFactory> downloadPageFactoryProvider, Provider<Scheduler> diskSchedulerProvider, Provider<Scheduler> foregroundSchedulerProvider) {
    return new DownloadPageInitializer_Factory(downloadPageFactoryProvider, diskSchedulerProvider, foregroundSchedulerProvider);
  }

  /**
   * Argument order matches the DownloadPageProvider constructor: page factory, disk scheduler,
   * foreground scheduler.
   */
  public static DownloadPageProvider newInstance(DownloadPageFactory downloadPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
    return new DownloadPageProvider(downloadPageFactory, diskScheduler, foregroundScheduler);
  }
}
