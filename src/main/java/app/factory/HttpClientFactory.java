/*
 * Builds URL-backed hosts sources on demand. createClient takes the one value known only at call
 * time, the URL, fills the rest from the injected providers on each call, and passes everything to
 * newInstance. This class does not implement a Factory interface itself; HttpClientFactoryDelegate
 * adapts it to UrlHostsDataSource.Factory.
 */
package app.factory;

import android.app.Application;

import hosts.UrlHostsDataSource;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import logging.Logger;

import preference.UserPreferences;

public final class HttpClientFactory {
    /**
     * Supplies the client wrapped in an RxJava Single, and that Single is passed on as is; nothing
     * in this class subscribes to it.
     */
    private final Provider<Single<OkHttpClient>> clientProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<Logger> prefsProvider;
    private final Provider<UserPreferences> sessionProvider;

    public HttpClientFactory(Provider<Single<OkHttpClient>> provider, Provider<Logger> provider2, Provider<UserPreferences> provider3, Provider<Application> provider4) {
        this.clientProvider = provider;
        this.prefsProvider = provider2;
        this.sessionProvider = provider3;
        this.applicationProvider = provider4;
    }

    public static HttpClientFactory create(Provider<Single<OkHttpClient>> provider, Provider<Logger> provider2, Provider<UserPreferences> provider3, Provider<Application> provider4) {
        return new HttpClientFactory(provider, provider2, provider3, provider4);
    }

    public static UrlHostsDataSource newInstance(HttpUrl httpUrl, Single<OkHttpClient> client, Logger logger, UserPreferences userPreferences, Application application) {
        return new UrlHostsDataSource(httpUrl, client, logger);
    }

    public UrlHostsDataSource createClient(HttpUrl httpUrl) {
        return newInstance(httpUrl, this.clientProvider.get(), this.prefsProvider.get(), this.sessionProvider.get(), this.applicationProvider.get());
    }
}
