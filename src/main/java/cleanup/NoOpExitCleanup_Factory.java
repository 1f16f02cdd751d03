/*
 * Supplies NoOpExitCleanup objects. The factory has no state, so create returns one shared
 * factory, while each get() still builds a new cleanup.
 */
package cleanup;

import dagger.internal.Factory;

/**
 * Builds a new NoOpExitCleanup on every get().
 */
public final class NoOpExitCleanup_Factory implements Factory<NoOpExitCleanup> {
  private static final NoOpExitCleanup_Factory INSTANCE = new NoOpExitCleanup_Factory();

  @Override
  public NoOpExitCleanup get() {
    return newInstance();
  }

  public static NoOpExitCleanup_Factory create() {
    return INSTANCE;
  }

  public static NoOpExitCleanup newInstance() {
    return new NoOpExitCleanup();
  }
}
