/*
 * Builds file-backed hosts sources on demand. createSession takes the file at call time, fetches
 * the logger from its provider on every call, and delegates to newInstance.
 */
package app.factory;

import java.io.File;

import javax.inject.Provider;

import logging.Logger;

public final class SessionFactory {
    private final Provider<Logger> prefsProvider;

    public SessionFactory(Provider<Logger> provider) {
        this.prefsProvider = provider;
    }

    public static SessionFactory create(Provider<Logger> provider) {
        return new SessionFactory(provider);
    }

    public static FileHostsDataSource newInstance(Logger logger, File file) {
        return new FileHostsDataSource(logger, file);
    }

    public FileHostsDataSource createSession(File file) {
        return newInstance(this.prefsProvider.get(), file);
    }
}
