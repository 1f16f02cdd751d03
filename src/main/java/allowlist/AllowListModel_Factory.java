/*
 * Dagger factory for AllowListModel. It holds one provider per constructor argument, and on each
 * get() it asks every provider for a value and hands them to newInstance, which calls the
 * constructor. It builds a new instance on every call, so any reuse of a single instance is up to
 * whatever wraps this factory.
 */
package allowlist;

import allowlistdb.AllowListRepository;
import dagger.internal.Factory;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;
import logging.Logger;

/**
 * Builds a new AllowListModel on every get() from the providers it was created with.
 */
public final class AllowListModel_Factory implements Factory<AllowListModel> {
  /**
   * Providers are queried lazily, once per get() call, in constructor-argument order.
   */
  private final Provider<AllowListRepository> allowListRepositoryProvider;
  private final Provider<Scheduler> databaseSchedulerProvider;
  private final Provider<Logger> loggerProvider;

  public AllowListModel_Factory(Provider<AllowListRepository> allowListRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider, Provider<Logger> loggerProvider) {
    this.allowListRepositoryProvider = allowListRepositoryProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AllowListModel get() {
    return newInstance(allowListRepositoryProvider.get(), databaseSchedulerProvider.get(), loggerProvider.get());
  }

  public static AllowListModel_Factory create(Provider<AllowListRepository> allowListRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider, Provider<Logger> loggerProvider) {
    return new AllowListModel_Factory(allowListRepositoryProvider, databaseSchedulerProvider, loggerProvider);
  }

  /**
   * Static, so callers that already hold the dependencies can build an instance without provider
   * wrappers.
   */
  public static AllowListModel newInstance(AllowListRepository allowListRepository, Scheduler databaseScheduler, Logger logger) {
    return new AllowListModel(allowListRepository, databaseScheduler, logger);
  }
}
