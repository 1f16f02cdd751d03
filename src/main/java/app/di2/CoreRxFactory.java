/*
 * Supplies an RxJava Scheduler to the dependency graph. Each get calls the module's provideCoreRx
 * again, and a null return from the module ends in a NullPointerException from
 * checkNotNullFromProvides.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreRxFactory implements Factory<io.reactivex.rxjava3.core.Scheduler> {
  private final AppModule component;

  public CoreRxFactory(AppModule component) {
    this.component = component;
  }

  public static CoreRxFactory create(AppModule component) {
    return new CoreRxFactory(component);
  }

  public static io.reactivex.rxjava3.core.Scheduler provideCoreRx(AppModule component) {
    return Preconditions.checkNotNullFromProvides(component.provideCoreRx());
  }

  @Override
  public io.reactivex.rxjava3.core.Scheduler get() {
    return provideCoreRx(component);
  }
}
