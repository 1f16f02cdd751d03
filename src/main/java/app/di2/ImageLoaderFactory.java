package app.di2;

import elrevo.ImageLoader;
import app.inject.Factory;
import app.inject.Preconditions;

/**
 * Each get() calls the module again, and the result is not cached here.
 */
public final class ImageLoaderFactory implements Factory<ImageLoader> {
  private final AppModule module;

  public ImageLoaderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ImageLoader get() {
    return provideImageLoader(module);
  }

  public static ImageLoaderFactory create(AppModule module) {
    return new ImageLoaderFactory(module);
  }

  /**
   * The module's result goes through checkNotNullFromProvides before it is returned.
   */
  public static ImageLoader provideImageLoader(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideImageLoader());
  }
}
