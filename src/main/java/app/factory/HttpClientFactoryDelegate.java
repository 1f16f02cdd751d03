package app.factory;

import javax.inject.Provider;

import app.factory.HttpClient.HttpClientCreator;

import inject.InstanceFactory;

import okhttp3.HttpUrl;

public final class HttpClientFactoryDelegate implements HttpClientCreator {
    private final HttpClientFactory factory;

    HttpClientFactoryDelegate(HttpClientFactory httpClientFactory) {
        this.factory = httpClientFactory;
    }

    /**
     * Exposes one delegate as a Provider so HttpClientCreator can be injected. Every createClient
     * call is forwarded, with its URL, to the shared HttpClientFactory.
     */
    public static Provider<HttpClientCreator> create(HttpClientFactory httpClientFactory) {
        return InstanceFactory.create(new HttpClientFactoryDelegate(httpClientFactory));
    }

    @Override // app.factory.HttpClient.HttpClientCreator
    public HttpClient createClient(HttpUrl httpUrl) {
        return this.factory.createClient(httpUrl);
    }
}
