/*
 * Gives out one shared, stateless factory whose get() builds a new NoOpInitializer on each call.
 */
package browsertab;

import dagger.internal.Factory;

/**
 * Hands out the one no-op tab initializer.
 */
public final class NoOpInitializer_Factory implements Factory<NoOpInitializer> {
  /**
   * Created once with the class and returned by create().
   */
  private static final NoOpInitializer_Factory INSTANCE = new NoOpInitializer_Factory();

  @Override
  public NoOpInitializer get() {
    return newInstance();
  }

  public static NoOpInitializer_Factory create() {
    return INSTANCE;
  }

  public static NoOpInitializer newInstance() {
    return new NoOpInitializer();
  }
}
