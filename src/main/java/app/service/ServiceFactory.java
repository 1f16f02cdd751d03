/*
 * Dagger factory for AppService. Every get() pulls the application and the logger from their
 * providers and builds a new service through newInstance, so reuse of one instance can only happen
 * outside this class.
 */
package app.service;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

import logging.Logger;

public final class ServiceFactory implements Factory<AppService> {
    private final Provider<Application> applicationProvider;
    private final Provider<Logger> prefsProvider;

    public ServiceFactory(Provider<Application> provider, Provider<Logger> provider2) {
        this.applicationProvider = provider;
        this.prefsProvider = provider2;
    }

    public static ServiceFactory create(Provider<Application> provider, Provider<Logger> provider2) {
        return new ServiceFactory(provider, provider2);
    }

    /**
     * Can be called directly with ready values, bypassing the providers.
     */
    public static AppService newInstance(Application application, Logger logger) {
        return new AppService(application, logger);
    }

    @Override // javax.inject.Provider
    public AppService get() {
        return newInstance(this.applicationProvider.get(), this.prefsProvider.get());
    }
}
