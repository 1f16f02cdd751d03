/*
 * Supplies DatabaseHistoryRecorder objects by pairing a HistoryDatabase with a Scheduler taken
 * from its two providers. get() asks both providers on each call and hands the values to
 * newInstance, which calls the recorder's constructor. The static create() wraps two providers in
 * a new factory, and newInstance serves callers that already hold both values.
 */
package historyrecord;

import app.history2.DatabaseHistoryRecorder;
import dagger.internal.Factory;
import historydb.HistoryDatabase;
import io.reactivex.rxjava3.core.Scheduler;
import javax.inject.Provider;

/**
 * Builds a new DatabaseHistoryRecorder on every get() from the providers it was created with.
 */
public final class DefaultHistoryRecord_Factory implements Factory<DatabaseHistoryRecorder> {
  private final Provider<HistoryDatabase> historyRepositoryProvider;
  private final Provider<Scheduler> databaseSchedulerProvider;

  public DefaultHistoryRecord_Factory(Provider<HistoryDatabase> historyRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider) {
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
  }

  @Override
  public DatabaseHistoryRecorder get() {
    // The history store comes first and the scheduler second, matching the constructor.
    return newInstance(historyRepositoryProvider.get(), databaseSchedulerProvider.get());
  }

  public static DefaultHistoryRecord_Factory create(Provider<HistoryDatabase> historyRepositoryProvider, Provider<Scheduler> databaseSchedulerProvider) {
    return new DefaultHistoryRecord_Factory(historyRepositoryProvider, databaseSchedulerProvider);
  }

  public static DatabaseHistoryRecorder newInstance(HistoryDatabase historyRepository, Scheduler databaseScheduler) {
    return new DatabaseHistoryRecorder(historyRepository, databaseScheduler);
  }
}
