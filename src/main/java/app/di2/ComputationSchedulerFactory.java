/*
 * Supplies an RxJava Scheduler from AppModule.provideComputationScheduler. The module method takes
 * no inputs, so only the module is held.
 */
package app.di2;

import io.reactivex.rxjava3.core.Scheduler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ComputationSchedulerFactory implements Factory<Scheduler> {
  private final AppModule module;

  public ComputationSchedulerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideComputationScheduler(module);
  }

  public static ComputationSchedulerFactory create(AppModule module) {
    return new ComputationSchedulerFactory(module);
  }

  /**
   * A null from the module raises NullPointerException instead of being injected.
   */
  public static Scheduler provideComputationScheduler(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideComputationScheduler());
  }
}
