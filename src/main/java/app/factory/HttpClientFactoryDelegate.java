/*
 * Adapts HttpClientFactory to UrlHostsDataSource.Factory by forwarding each create(url) to
 * createClient. The static create wraps one adapter in an InstanceFactory, so the graph hands out
 * that single instance as a provider.
 */
package app.factory;

import javax.inject.Provider;

import hosts.UrlHostsDataSource;

import dagger.internal.InstanceFactory;

import okhttp3.HttpUrl;

public final class HttpClientFactoryDelegate implements UrlHostsDataSource.Factory {
    private final HttpClientFactory factory;

    HttpClientFactoryDelegate(HttpClientFactory httpClientFactory) {
        this.factory = httpClientFactory;
    }

    public static Provider<UrlHostsDataSource.Factory> create(HttpClientFactory httpClientFactory) {
        return InstanceFactory.create(new HttpClientFactoryDelegate(httpClientFactory));
    }

    @Override // hosts.UrlHostsDataSource.Factory
    public UrlHostsDataSource create(HttpUrl httpUrl) {
        return this.factory.createClient(httpUrl);
    }
}
