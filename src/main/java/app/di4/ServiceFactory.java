package app.di4;

import android.app.Application;

import io.reactivex.rxjava3.core.u_2;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import preference.UserPreferences;

import api.ApiService;

import diagnostics.AppLogger;

import dagger.internal.Factory;

/**
 * Each get() resolves all five providers and builds a new ServiceRepository; nothing is cached
 * here.
 */
public final class ServiceFactory implements Factory<ServiceRepository> {
    /**
     * Field names do not follow the held types: repoProvider holds UserPreferences and
     * prefsProvider holds AppLogger.
     */
    private final Provider<UserPreferences> repoProvider;
    private final Provider<u_2<OkHttpClient>> clientProvider;
    private final Provider<ApiService> helperProvider;
    private final Provider<Application> appProvider;
    private final Provider<AppLogger> prefsProvider;

    public ServiceFactory(
            Provider<UserPreferences> repoProvider,
            Provider<u_2<OkHttpClient>> clientProvider,
            Provider<ApiService> helperProvider,
            Provider<Application> appProvider,
            Provider<AppLogger> prefsProvider) {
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
            Provider<u_2<OkHttpClient>> clientProvider,
            Provider<ApiService> helperProvider,
            Provider<Application> appProvider,
            Provider<AppLogger> prefsProvider) {
        return new ServiceFactory(repoProvider, clientProvider, helperProvider, appProvider, prefsProvider);
    }

    /**
     * Argument order must match the ServiceRepository constructor: preferences, client, service,
     * application, logger.
     */
    public static ServiceRepository newInstance(
            UserPreferences repo,
            u_2<OkHttpClient> client,
            ApiService helper,
            Application app,
            AppLogger prefs) {
        return new ServiceRepository(repo, client, helper, app, prefs);
    }

    @Override
    public ServiceRepository get() {
        return newInstance(
                repoProvider.get(),
                clientProvider.get(),
                helperProvider.get(),
                appProvider.get(),
                prefsProvider.get());
    }
}
