/*
 * Supplies JsHelper instances for Dagger. create stores six providers, get resolves each of them,
 * and newInstance passes the resolved values to JsHelper's constructor. create and newInstance
 * both take their arguments as browser, settings, scheduler, video, webServer and yunServer. Only
 * newInstance reorders them for JsHelper.
 */
package jsbridge;

import android.app.Activity;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;

import bookmarkdb.BookmarkDatabase;

import dagger.internal.Factory;

import historydb.HistoryDatabase;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

/**
 * Each get() builds a new JsHelper from fresh provider lookups. The constructor takes browser,
 * settings, video, yunServer, scheduler, webServer in that order. This differs from the field
 * order, so the arguments must keep this order to reach JsHelper correctly.
 */
public final class JsHelperFactory implements Factory<JsHelper> {
    /**
     * In declaration order, the providers supply Activity, Scheduler, BookmarkDatabase,
     * HistoryDatabase, BookmarkPresenter and BookmarkRepository. Several names do not match their
     * types, so match them by type when wiring.
     */
    private final Provider<Activity> browserProvider;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<BookmarkDatabase> settingsProvider;
    private final Provider<HistoryDatabase> videoProvider;
    private final Provider<BookmarkPresenter> webServerProvider;
    private final Provider<app.bookmark.BookmarkRepository> yunServerProvider;

    public JsHelperFactory(Provider<Activity> browserProvider2, Provider<BookmarkDatabase> settingsProvider2, Provider<Scheduler> schedulerProvider2, Provider<HistoryDatabase> videoProvider2, Provider<BookmarkPresenter> webServerProvider2, Provider<app.bookmark.BookmarkRepository> yunServerProvider2) {
        this.browserProvider = browserProvider2;
        this.settingsProvider = settingsProvider2;
        this.schedulerProvider = schedulerProvider2;
        this.videoProvider = videoProvider2;
        this.webServerProvider = webServerProvider2;
        this.yunServerProvider = yunServerProvider2;
    }

    public static JsHelperFactory create(Provider<Activity> browserProvider2, Provider<BookmarkDatabase> settingsProvider2, Provider<Scheduler> schedulerProvider2, Provider<HistoryDatabase> videoProvider2, Provider<BookmarkPresenter> webServerProvider2, Provider<app.bookmark.BookmarkRepository> yunServerProvider2) {
        return new JsHelperFactory(browserProvider2, settingsProvider2, schedulerProvider2, videoProvider2, webServerProvider2, yunServerProvider2);
    }

    /**
     * This builds a JsHelper from values that are already resolved, with no providers involved.
     * All six parameter types differ, so a misplaced argument fails to compile instead of reaching
     * the wrong JsHelper field.
     */
    public static JsHelper newInstance(Activity browserProvider2, BookmarkDatabase settingsProvider2, Scheduler schedulerProvider2, HistoryDatabase videoProvider2, BookmarkPresenter webServerProvider2, app.bookmark.BookmarkRepository yunServerProvider2) {
        return new JsHelper(browserProvider2, settingsProvider2, videoProvider2, yunServerProvider2, schedulerProvider2, webServerProvider2);
    }

    @Override
    public JsHelper get() {
        // Every provider is called on each request, so whether these objects are shared depends on
        // each provider's own scoping.
        return newInstance(this.browserProvider.get(), this.settingsProvider.get(), this.schedulerProvider.get(), this.videoProvider.get(), this.webServerProvider.get(), this.yunServerProvider.get());
    }
}
