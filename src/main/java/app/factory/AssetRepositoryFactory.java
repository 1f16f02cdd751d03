package app.factory;

import android.content.res.AssetManager;

import api.ApiClient;

import javax.inject.Provider;

import inject.Factory;

import logging.Logger;

/**
 * Builds an AssetRepository; the one method that does the building is newInstance.
 */
public final class AssetRepositoryFactory implements Factory<AssetRepository> {
    private final Provider<AssetManager> assetManagerProvider;
    private final Provider<ApiClient> apiProvider;
    /**
     * Despite its name, this supplies the Logger.
     */
    private final Provider<Logger> prefsProvider;

    public AssetRepositoryFactory(Provider<AssetManager> provider, Provider<ApiClient> provider2, Provider<Logger> provider3) {
        this.assetManagerProvider = provider;
        this.apiProvider = provider2;
        this.prefsProvider = provider3;
    }

    public static AssetRepositoryFactory create(Provider<AssetManager> provider, Provider<ApiClient> provider2, Provider<Logger> provider3) {
        return new AssetRepositoryFactory(provider, provider2, provider3);
    }

    public static AssetRepository newInstance(AssetManager assetManager, Provider<ApiClient> provider, Logger logger) {
        return new AssetRepository(assetManager, provider, logger);
    }

    @Override // javax.inject.Provider
    public AssetRepository get() {
        // The ApiClient provider is passed on unresolved, so the repository decides when to fetch
        // a client. The asset manager and logger are resolved now, once per get() call.
        return newInstance(this.assetManagerProvider.get(), this.apiProvider, this.prefsProvider.get());
    }
}
