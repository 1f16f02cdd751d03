/*
 * Supplies an RxJava Scheduler from AppModule.provideMainScheduler, which takes no arguments, so
 * the module is the only state.
 */
package app.di2;

import io.reactivex.rxjava3.core.Scheduler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainSchedulerFactory implements Factory<Scheduler> {
  private final AppModule module;

  public MainSchedulerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideMainScheduler(module);
  }

  public static MainSchedulerFactory create(AppModule module) {
    return new MainSchedulerFactory(module);
  }

  /**
   * A null return from the module fails here with NullPointerException.
   */
  public static Scheduler provideMainScheduler(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideMainScheduler());
  }
}
