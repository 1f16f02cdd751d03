package app.factory;

import javax.inject.Provider;

import app.factory.FileHostsDataSource.FileHostsDataSourceFactory;
import app.factory.HttpClient.HttpClientCreator;

import inject.Factory;

import preference.UserPreferences;

public final class ControllerFactory implements Factory<Controller> {
    private final Provider<AssetRepository> apiProvider;
    private final Provider<FileHostsDataSourceFactory> sessionFactoryProvider;
    private final Provider<UserPreferences> sessionProvider;
    private final Provider<HttpClientCreator> httpClientFactoryProvider;

    /**
     * Go by type, not field name: apiProvider holds the AssetRepository and sessionProvider the
     * UserPreferences. Keep the parameter order here and in create as preferences, repository,
     * session factory, client creator.
     */
    public ControllerFactory(Provider<UserPreferences> provider, Provider<AssetRepository> provider2, Provider<FileHostsDataSourceFactory> provider3, Provider<HttpClientCreator> provider4) {
        this.sessionProvider = provider;
        this.apiProvider = provider2;
        this.sessionFactoryProvider = provider3;
        this.httpClientFactoryProvider = provider4;
    }

    public static ControllerFactory create(Provider<UserPreferences> provider, Provider<AssetRepository> provider2, Provider<FileHostsDataSourceFactory> provider3, Provider<HttpClientCreator> provider4) {
        return new ControllerFactory(provider, provider2, provider3, provider4);
    }

    public static Controller newInstance(UserPreferences userPreferences, AssetRepository assetRepository, FileHostsDataSourceFactory fileHostsDataSourceFactory, HttpClientCreator httpClientCreator) {
        return new Controller(userPreferences, assetRepository, fileHostsDataSourceFactory, httpClientCreator);
    }

    @Override // javax.inject.Provider
    public Controller get() {
        // Each get() builds a fresh Controller and resolves all four providers again.
        return newInstance(this.sessionProvider.get(), this.apiProvider.get(), this.sessionFactoryProvider.get(), this.httpClientFactoryProvider.get());
    }
}
