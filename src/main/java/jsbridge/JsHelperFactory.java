package jsbridge;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;

import app.proxy.VideoProxy;

import data.BrowserRepository;

import io.reactivex.rxjava3.core.t_2;

import javax.inject.Provider;

import k8.b_2;

import settings.AppSettings;

/**
 * Each get() builds a new JsHelper from fresh provider lookups. The constructor takes browser,
 * settings, scheduler, video, webServer, yunServer in that order. This differs from the field
 * order, so the arguments must keep this order to reach JsHelper correctly.
 */
public final class JsHelperFactory implements b_2<JsHelper> {
    private final Provider<BrowserRepository> browserProvider;
    private final Provider<t_2> schedulerProvider;
    private final Provider<AppSettings> settingsProvider;
    private final Provider<VideoProxy> videoProvider;
    private final Provider<BookmarkPresenter> webServerProvider;
    private final Provider<app.bookmark.BookmarkRepository> yunServerProvider;

    public JsHelperFactory(Provider<BrowserRepository> browserProvider2, Provider<AppSettings> settingsProvider2, Provider<t_2> schedulerProvider2, Provider<VideoProxy> videoProvider2, Provider<BookmarkPresenter> webServerProvider2, Provider<app.bookmark.BookmarkRepository> yunServerProvider2) {
        this.browserProvider = browserProvider2;
        this.settingsProvider = settingsProvider2;
        this.schedulerProvider = schedulerProvider2;
        this.videoProvider = videoProvider2;
        this.webServerProvider = webServerProvider2;
        this.yunServerProvider = yunServerProvider2;
    }

    public static JsHelperFactory create(Provider<BrowserRepository> browserProvider2, Provider<AppSettings> settingsProvider2, Provider<t_2> schedulerProvider2, Provider<VideoProxy> videoProvider2, Provider<BookmarkPresenter> webServerProvider2, Provider<app.bookmark.BookmarkRepository> yunServerProvider2) {
        return new JsHelperFactory(browserProvider2, settingsProvider2, schedulerProvider2, videoProvider2, webServerProvider2, yunServerProvider2);
    }

    /**
     * Arguments are passed positionally, so their order must match the JsHelper constructor.
     */
    public static JsHelper newInstance(BrowserRepository browserProvider2, AppSettings settingsProvider2, t_2 schedulerProvider2, VideoProxy videoProvider2, BookmarkPresenter webServerProvider2, app.bookmark.BookmarkRepository yunServerProvider2) {
        return new JsHelper(browserProvider2, settingsProvider2, schedulerProvider2, videoProvider2, webServerProvider2, yunServerProvider2);
    }

    @Override
    public JsHelper get() {
        return newInstance(this.browserProvider.get(), this.settingsProvider.get(), this.schedulerProvider.get(), this.videoProvider.get(), this.webServerProvider.get(), this.yunServerProvider.get());
    }
}
