/*
 * Creates a BookmarkDatabase from the provided Application each time get() is called; the factory
 * keeps no instance, so any sharing comes from whoever wraps it.
 */
package bookmarkdb;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class BookmarkDatabase_Factory implements Factory<BookmarkDatabase> {
  private final Provider<Application> applicationProvider;

  public BookmarkDatabase_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BookmarkDatabase get() {
    return new BookmarkDatabase(applicationProvider.get());
  }

  public static BookmarkDatabase_Factory create(Provider<Application> applicationProvider) {
    return new BookmarkDatabase_Factory(applicationProvider);
  }
}
