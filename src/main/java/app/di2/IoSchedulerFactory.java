/*
 * Supplies an RxJava Scheduler from AppModule.provideIoScheduler, which needs no inputs, so only
 * the module is held.
 */
package app.di2;

import io.reactivex.rxjava3.core.Scheduler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IoSchedulerFactory implements Factory<Scheduler> {
  private final AppModule module;

  public IoSchedulerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideIoScheduler(module);
  }

  public static IoSchedulerFactory create(AppModule module) {
    return new IoSchedulerFactory(module);
  }

  /**
   * A null Scheduler from the module throws NullPointerException here.
   */
  public static Scheduler provideIoScheduler(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideIoScheduler());
  }
}
