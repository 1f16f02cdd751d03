/*
 * Dagger factory for NoOpAdBlocker with no dependencies: get() and newInstance() return a new
 * instance on every call, and create() returns a new factory.
 */
package adblock;

import dagger.internal.Factory;

/**
 * Builds a new NoOpAdBlocker on every get().
 */
public final class NoOpAdBlocker_Factory implements Factory<NoOpAdBlocker> {

  @Override
  public NoOpAdBlocker get() {
    return newInstance();
  }

  public static NoOpAdBlocker_Factory create() {
    return new NoOpAdBlocker_Factory();
  }

  public static NoOpAdBlocker newInstance() {
    return new NoOpAdBlocker();
  }
}
