package elrevo;

import bookmarkdb.BookmarkDatabase;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds an ElreVo (the bookmark folder loader) over the bookmark database.
 */
public final class ElreVo_Factory implements Factory<ElreVo> {
  private final Provider<BookmarkDatabase> bookmarkModelProvider;

  public ElreVo_Factory(Provider<BookmarkDatabase> bookmarkModelProvider) {
    this.bookmarkModelProvider = bookmarkModelProvider;
  }

  @Override
  public ElreVo get() {
    return new ElreVo(bookmarkModelProvider.get());
  }

  public static ElreVo_Factory create(Provider<BookmarkDatabase> bookmarkModelProvider) {
    return new ElreVo_Factory(bookmarkModelProvider);
  }
}
