/*
 * Builds DownloadHandler objects for dependency injection. The factory keeps one provider per
 * constructor argument and resolves nothing until get() runs. Each get() call asks every provider
 * for a value and passes them to newInstance, so every call yields a new handler.
 */
package app.download.inject;

import android.app.DownloadManager;

import acr.browser.lightning.download.DownloadHandler;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

import dagger.internal.Factory;

import logging.Logger;

public final class DownloadHandlerFactory implements Factory<DownloadHandler> {
    private final Provider<DownloadManager> downloadManagerProvider;

    private final Provider<Scheduler> ioSchedulerProvider;

    /**
     * Has the same Scheduler type as ioSchedulerProvider, so swapping the two would still compile;
     * only the argument order in get() keeps io and main apart.
     */
    private final Provider<Scheduler> mainSchedulerProvider;

    private final Provider<Logger> preferencesProvider;

    public DownloadHandlerFactory(Provider<DownloadManager> downloadManagerProvider, Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> mainSchedulerProvider, Provider<Logger> preferencesProvider) {
        this.downloadManagerProvider = downloadManagerProvider;
        this.ioSchedulerProvider = ioSchedulerProvider;
        this.mainSchedulerProvider = mainSchedulerProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static DownloadHandlerFactory create(Provider<DownloadManager> downloadManagerProvider, Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> mainSchedulerProvider, Provider<Logger> preferencesProvider) {
        return new DownloadHandlerFactory(downloadManagerProvider, ioSchedulerProvider, mainSchedulerProvider, preferencesProvider);
    }

    public static DownloadHandler newInstance(DownloadManager downloadManager, Scheduler ioScheduler, Scheduler mainScheduler, Logger preferences) {
        return new DownloadHandler(downloadManager, ioScheduler, mainScheduler, preferences);
    }

    @Override
    public DownloadHandler get() {
        // Providers are queried in argument order on every call; nothing is cached here.
        return newInstance(downloadManagerProvider.get(), ioSchedulerProvider.get(), mainSchedulerProvider.get(), preferencesProvider.get());
    }
}
