/*
 * Dagger factory that assembles a HostsDataSourceProvider from four inputs: user preferences, the
 * asset hosts source, a factory for file-backed sources and a factory for URL-backed sources.
 * get() pulls one value from each provider and hands them to the static newInstance, which can
 * also be called directly with ready-made arguments.
 */
package app.factory;

import javax.inject.Provider;

import dagger.internal.Factory;

import hosts.AssetsHostsDataSource;
import hosts.HostsDataSourceProvider;
import hosts.UrlHostsDataSource;

import preference.UserPreferences;

public final class ControllerFactory implements Factory<HostsDataSourceProvider> {
    private final Provider<AssetsHostsDataSource> apiProvider;
    private final Provider<FileHostsDataSource.Factory> sessionFactoryProvider;
    private final Provider<UserPreferences> sessionProvider;
    private final Provider<UrlHostsDataSource.Factory> httpClientFactoryProvider;

    /**
     * The order is preferences, asset source, file factory, URL factory, and it is the same in the
     * constructor, create, newInstance and the HostsDataSourceProvider constructor, so a new
     * dependency must be added at the same position in all four.
     */
    public ControllerFactory(Provider<UserPreferences> provider, Provider<AssetsHostsDataSource> provider2, Provider<FileHostsDataSource.Factory> provider3, Provider<UrlHostsDataSource.Factory> provider4) {
        this.sessionProvider = provider;
        this.apiProvider = provider2;
        this.sessionFactoryProvider = provider3;
        this.httpClientFactoryProvider = provider4;
    }

    public static ControllerFactory create(Provider<UserPreferences> provider, Provider<AssetsHostsDataSource> provider2, Provider<FileHostsDataSource.Factory> provider3, Provider<UrlHostsDataSource.Factory> provider4) {
        return new ControllerFactory(provider, provider2, provider3, provider4);
    }

    public static HostsDataSourceProvider newInstance(UserPreferences userPreferences, AssetsHostsDataSource assetRepository, FileHostsDataSource.Factory fileHostsDataSourceFactory, UrlHostsDataSource.Factory httpClientCreator) {
        return new HostsDataSourceProvider(userPreferences, assetRepository, fileHostsDataSourceFactory, httpClientCreator);
    }

    /**
     * Each call builds a new HostsDataSourceProvider; nothing is cached here.
     */
    @Override // javax.inject.Provider
    public HostsDataSourceProvider get() {
        return newInstance(this.sessionProvider.get(), this.apiProvider.get(), this.sessionFactoryProvider.get(), this.httpClientFactoryProvider.get());
    }
}
