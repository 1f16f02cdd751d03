/*
 * Writes the given BookmarkPresenter into the dialog fragment's presenter field, replacing any
 * value already there.
 */
package bookmarkui;

import acr.browser.lightning.browser.bookmark.BookmarkPresenter;
import acr.browser.lightning.browser.bookmark.XBookmarkFolderSelectDialogFragment;

public final class XBookmarkFolderSelectDialogFragment_MembersInjector {
  public static void injectBookmarkPresenter(XBookmarkFolderSelectDialogFragment instance, BookmarkPresenter presenter) {
    instance.presenter = presenter;
  }
}
