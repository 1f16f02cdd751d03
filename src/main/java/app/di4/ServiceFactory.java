package app.di4;

import android.app.Application;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import preference.UserPreferences;

import app.api.ApiService;

import logging.Logger;

import suggestions.SearchEngineProvider;

import dagger.internal.Factory;

/**
 * Each get() resolves all five providers and builds a new SearchEngineProvider (over the application,
 * the one input it reads); nothing is cached here.
 */
public final class ServiceFactory implements Factory<SearchEngineProvider> {
    /**
     * Field names do not follow the held types: repoProvider holds UserPreferences and
     * prefsProvider holds the Logger.
     */
    private final Provider<UserPreferences> repoProvider;
    private final Provider<Single<OkHttpClient>> clientProvider;
    private final Provider<ApiService> helperProvider;
    private final Provider<Application> appProvider;
    private final Provider<Logger> prefsProvider;

    public ServiceFactory(
            Provider<UserPreferences> repoProvider,
            Provider<Single<OkHttpClient>> clientProvider,
            Provider<ApiService> helperProvider,
            Provider<Application> appProvider,
            Provider<Logger> prefsProvider) {
        this.repoProvider = repoProvider;
        this.clientProvider = clientProvider;
        this.helperProvider = helperProvider;
        this.appProvider = appProvider;
        this.prefsProvider = prefsProvider;
    }

    /**
     * create only stores the providers; nothing is resolved until get() is called.
     */
    public static ServiceFactory create(
            Provider<UserPreferences> repoProvider,
            Provider<Single<OkHttpClient>> clientProvider,
            Provider<ApiService> helperProvider,
            Provider<Application> appProvider,
            Provider<Logger> prefsProvider) {
        return new ServiceFactory(repoProvider, clientProvider, helperProvider, appProvider, prefsProvider);
    }

    /**
     * Argument order is create's: preferences, client, service, application, logger.
     */
    public static SearchEngineProvider newInstance(
            UserPreferences repo,
            Single<OkHttpClient> client,
            ApiService helper,
            Application app,
            Logger prefs) {
        return new SearchEngineProvider(app);
    }

    @Override
    public SearchEngineProvider get() {
        return newInstance(
                repoProvider.get(),
                clientProvider.get(),
                helperProvider.get(),
                appProvider.get(),
                prefsProvider.get());
    }
}
