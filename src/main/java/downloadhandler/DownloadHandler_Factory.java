/*
 * Dagger factory for DownloadHandler: four providers are stored at construction and queried only
 * inside get(), whose values go through newInstance into the constructor, so each call gives a new
 * handler. Swapping the two Scheduler arguments anywhere along create, the constructor, get() or
 * newInstance would still compile, so the field names are the only record of which scheduler is
 * which.
 */
package downloadhandler;

import acr.browser.lightning.download.DownloadHandler;
import android.app.DownloadManager;
import dagger.internal.Factory;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import logging.Logger;

/**
 * Builds a new DownloadHandler on every get(). The two schedulers share one type, so keep the
 * argument order: database, then main.
 */
public final class DownloadHandler_Factory implements Factory<DownloadHandler> {
  private final Provider<DownloadManager> downloadManagerProvider;
  /**
   * Feeds the handler's databaseScheduler parameter; the next field feeds mainScheduler.
   */
  private final Provider<Scheduler> databaseSchedulerProvider;
  private final Provider<Scheduler> mainSchedulerProvider;
  private final Provider<Logger> loggerProvider;

  public DownloadHandler_Factory(Provider<DownloadManager> downloadManagerProvider,
      Provider<Scheduler> databaseSchedulerProvider, Provider<Scheduler> mainSchedulerProvider,
      Provider<Logger> loggerProvider) {
    this.downloadManagerProvider = downloadManagerProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DownloadHandler get() {
    // Each provider is asked once per call, so a new DownloadHandler comes back every time.
    return newInstance(downloadManagerProvider.get(), databaseSchedulerProvider.get(),
        mainSchedulerProvider.get(), loggerProvider.get());
  }

  public static DownloadHandler_Factory create(Provider<DownloadManager> downloadManagerProvider,
      Provider<Scheduler> databaseSchedulerProvider, Provider<Scheduler> mainSchedulerProvider,
      Provider<Logger> loggerProvider) {
    return new DownloadHandler_Factory(downloadManagerProvider, databaseSchedulerProvider,
        mainSchedulerProvider, loggerProvider);
  }

  /**
   * For callers holding ready values; no provider is involved.
   */
  public static DownloadHandler newInstance(DownloadManager downloadManager, Scheduler databaseScheduler,
      Scheduler mainScheduler, Logger logger) {
    return new DownloadHandler(downloadManager, databaseScheduler, mainScheduler, logger);
  }
}
