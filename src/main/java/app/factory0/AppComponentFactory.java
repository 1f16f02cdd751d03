/*
 * Dagger factory that wires six dependencies into the construction of the default tab store: the
 * application, bookmark, download and history page dependencies, a video presenter and an RxJava
 * scheduler. create or the public constructor stores the providers, and get() turns them into
 * arguments for newInstance.
 */
package app.factory0;

import android.app.Application;

import app.browser.tabs.BookmarkPageInitializer;
import app.browser.tabs.DownloadPageProvider;
import app.browser.tabs.HistoryPageProvider;
import app.browser.tabs.VideoPresenter;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Produces the default tab store (DefaultTabStore); each get() resolves all six providers and builds a
 * new instance over the application (the store reads only that).
 */
public final class AppComponentFactory implements Factory<DefaultTabStore> {
    /**
     * Match these fields by type, not by name: apiProvider holds the bookmark initializer,
     * sessionProvider the video presenter, prefsProvider the download page provider and
     * settingsProvider the history page provider.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<BookmarkPageInitializer> apiProvider;
    private final Provider<VideoPresenter> sessionProvider;
    private final Provider<DownloadPageProvider> prefsProvider;
    private final Provider<HistoryPageProvider> settingsProvider;
    private final Provider<Scheduler> schedulerProvider;

    /**
     * The constructor only stores the providers. Nothing is resolved until get(), so creating the
     * factory never builds any dependency.
     */
    public AppComponentFactory(Provider<Application> provider, Provider<BookmarkPageInitializer> provider2, Provider<VideoPresenter> provider3, Provider<DownloadPageProvider> provider4, Provider<HistoryPageProvider> provider5, Provider<Scheduler> provider6) {
        this.applicationProvider = provider;
        this.apiProvider = provider2;
        this.sessionProvider = provider3;
        this.prefsProvider = provider4;
        this.settingsProvider = provider5;
        this.schedulerProvider = provider6;
    }

    /**
     * Takes its parameters in the same order as the constructor.
     */
    public static AppComponentFactory create(Provider<Application> provider, Provider<BookmarkPageInitializer> provider2, Provider<VideoPresenter> provider3, Provider<DownloadPageProvider> provider4, Provider<HistoryPageProvider> provider5, Provider<Scheduler> provider6) {
        return new AppComponentFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * get() evaluates all six provider calls before this method runs. A provider that throws
     * therefore stops the store from being built, whichever argument it supplies.
     */
    public static DefaultTabStore newInstance(Application application, BookmarkPageInitializer bookmarkPageInitializer, VideoPresenter videoPresenter, DownloadPageProvider downloadPageProvider, HistoryPageProvider historyPageProvider, Scheduler scheduler) {
        return new DefaultTabStore(application);
    }

    @Override // javax.inject.Provider
    public DefaultTabStore get() {
        // Arguments follow create's order: application, bookmark initializer, video presenter,
        // download page, history page, then the scheduler.
        return newInstance(this.applicationProvider.get(), this.apiProvider.get(), this.sessionProvider.get(), this.prefsProvider.get(), this.settingsProvider.get(), this.schedulerProvider.get());
    }
}
