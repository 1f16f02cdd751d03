package app.factory;

import android.content.res.AssetManager;

import hosts.AssetsHostsDataSource;
import hostsparser.HostsFileParser;

import javax.inject.Provider;

import dagger.internal.Factory;

import logging.Logger;

/**
 * Builds the assets hosts source (AssetsHostsDataSource); the one method that does the building is newInstance.
 */
public final class AssetRepositoryFactory implements Factory<AssetsHostsDataSource> {
    private final Provider<AssetManager> assetManagerProvider;
    private final Provider<HostsFileParser> apiProvider;
    /**
     * Despite its name, this supplies the Logger.
     */
    private final Provider<Logger> prefsProvider;

    public AssetRepositoryFactory(Provider<AssetManager> provider, Provider<HostsFileParser> provider2, Provider<Logger> provider3) {
        this.assetManagerProvider = provider;
        this.apiProvider = provider2;
        this.prefsProvider = provider3;
    }

    public static AssetRepositoryFactory create(Provider<AssetManager> provider, Provider<HostsFileParser> provider2, Provider<Logger> provider3) {
        return new AssetRepositoryFactory(provider, provider2, provider3);
    }

    public static AssetsHostsDataSource newInstance(AssetManager assetManager, Provider<HostsFileParser> provider, Logger logger) {
        return new AssetsHostsDataSource(assetManager, provider.get(), logger);
    }

    @Override // javax.inject.Provider
    public AssetsHostsDataSource get() {
        // The asset manager, the parser and the logger are resolved once per get() call.
        return newInstance(this.assetManagerProvider.get(), this.apiProvider, this.prefsProvider.get());
    }
}
