/*
 * Supplies a BookmarkPageReader from AppModule.provideImageLoader, which needs no inputs, so the
 * module is the only field.
 */
package app.di2;

import bookmarkpage.BookmarkPageReader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImageLoaderFactory implements Factory<BookmarkPageReader> {
  private final AppModule module;

  public ImageLoaderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BookmarkPageReader get() {
    return provideImageLoader(module);
  }

  public static ImageLoaderFactory create(AppModule module) {
    return new ImageLoaderFactory(module);
  }

  /**
   * A null result throws NullPointerException instead of being injected.
   */
  public static BookmarkPageReader provideImageLoader(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideImageLoader());
  }
}
