/*
 * Supplies HistoryDatabase instances. get() asks the application provider for the Application on
 * every call and builds a new database helper from it, caching nothing itself, and create() simply
 * calls the constructor.
 */
package historydb;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class HistoryDatabase_Factory implements Factory<HistoryDatabase> {
  private final Provider<Application> applicationProvider;

  public HistoryDatabase_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public HistoryDatabase get() {
    return new HistoryDatabase(applicationProvider.get());
  }

  public static HistoryDatabase_Factory create(Provider<Application> applicationProvider) {
    return new HistoryDatabase_Factory(applicationProvider);
  }
}
