package app.di2;

import k8.b_2;
import k8.d_2;

import okhttp3.CacheControl;

public final class CacheControlFactory implements b_2<CacheControl> {
  private final AppComponent component;

  public CacheControlFactory(AppComponent component) {
    this.component = component;
  }

  public static CacheControlFactory create(AppComponent component) {
    return new CacheControlFactory(component);
  }

  public static CacheControl provideCacheControl(AppComponent component) {
    return d_2.d(component.provideCacheControl());
  }

  @Override
  public CacheControl get() {
    return provideCacheControl(component);
  }
}
