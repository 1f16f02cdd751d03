package app.factory;

import java.io.File;

import javax.inject.Provider;

import app.factory.FileHostsDataSource.FileHostsDataSourceFactory;

import inject.InstanceFactory;

public final class SessionFactoryDelegate implements FileHostsDataSourceFactory {
    private final SessionFactory factory;

    SessionFactoryDelegate(SessionFactory sessionFactory) {
        this.factory = sessionFactory;
    }

    /**
     * Exposes one delegate as a Provider so FileHostsDataSourceFactory can be injected. Every
     * createSession call is forwarded to the shared SessionFactory.
     */
    public static Provider<FileHostsDataSourceFactory> create(SessionFactory sessionFactory) {
        return InstanceFactory.create(new SessionFactoryDelegate(sessionFactory));
    }

    @Override // app.factory.FileHostsDataSource.FileHostsDataSourceFactory
    public FileHostsDataSource createSession(File file) {
        return this.factory.createSession(file);
    }
}
