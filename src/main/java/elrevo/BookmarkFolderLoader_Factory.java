/*
 * Dagger factory whose get() calls the BookmarkFolderLoader constructor with a fresh lookup from
 * the BookmarkDatabase provider. It stores nothing else and offers create but no newInstance.
 */
package elrevo;

import bookmarkdb.BookmarkDatabase;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds a BookmarkFolderLoader over the bookmark database.
 */
public final class BookmarkFolderLoader_Factory implements Factory<BookmarkFolderLoader> {
  private final Provider<BookmarkDatabase> bookmarkModelProvider;

  public BookmarkFolderLoader_Factory(Provider<BookmarkDatabase> bookmarkModelProvider) {
    this.bookmarkModelProvider = bookmarkModelProvider;
  }

  @Override
  public BookmarkFolderLoader get() {
    // A new loader on every call.
    return new BookmarkFolderLoader(bookmarkModelProvider.get());
  }

  public static BookmarkFolderLoader_Factory create(Provider<BookmarkDatabase> bookmarkModelProvider) {
    return new BookmarkFolderLoader_Factory(bookmarkModelProvider);
  }
}
