/*
 * Adapts SessionFactory to FileHostsDataSource.Factory so that each create(file) becomes
 * createSession(file). The static create wraps a single adapter in an InstanceFactory, giving the
 * graph one shared instance as a provider.
 */
package app.factory;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.InstanceFactory;

public final class SessionFactoryDelegate implements FileHostsDataSource.Factory {
    private final SessionFactory factory;

    SessionFactoryDelegate(SessionFactory sessionFactory) {
        this.factory = sessionFactory;
    }

    public static Provider<FileHostsDataSource.Factory> create(SessionFactory sessionFactory) {
        return InstanceFactory.create(new SessionFactoryDelegate(sessionFactory));
    }

    @Override // app.factory.FileHostsDataSource.Factory
    public FileHostsDataSource create(File file) {
        return this.factory.createSession(file);
    }
}
