/*
 * Supplies an OkHttp CacheControl to the dependency graph. Each get calls the module's
 * provideCacheControl again, with no caching here, and Dagger's checkNotNullFromProvides throws a
 * NullPointerException if the module returns null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.CacheControl;

public final class CacheControlFactory implements Factory<CacheControl> {
  private final AppModule component;

  public CacheControlFactory(AppModule component) {
    this.component = component;
  }

  public static CacheControlFactory create(AppModule component) {
    return new CacheControlFactory(component);
  }

  public static CacheControl provideCacheControl(AppModule component) {
    return Preconditions.checkNotNullFromProvides(component.provideCacheControl());
  }

  @Override
  public CacheControl get() {
    return provideCacheControl(component);
  }
}
