package bookmarkdialog

import acr.browser.lightning.browser.bookmark.BookmarkPresenter
import javax.inject.Inject

/**
 * The bookmark edit dialog as the graph knows it: it holds the bookmark presenter it is injected with.
 */
class BookmarkEditDialog {
    @Inject
    lateinit var bookmarkPresenter: BookmarkPresenter
}
