package dialogs

import acr.browser.lightning.browser.bookmark.BookmarkPresenter
import bookmarkdb.BookmarkDatabase
import bookmarkui.ShortcutHelper
import historydb.HistoryDatabase
import io.reactivex.rxjava3.core.Scheduler
import proxy.ProxyRuleManager
import javax.inject.Inject

/** The browser screen's dialogs for links, images, bookmarks and history entries. */
class BrowserDialogBuilder @Inject constructor(
    private val bookmarkRepository: BookmarkDatabase,
    private val historyRepository: HistoryDatabase,
    private val databaseScheduler: Scheduler,
    private val proxyRuleManager: ProxyRuleManager,
    private val bookmarkPresenter: BookmarkPresenter,
    private val shortcutHelper: ShortcutHelper
)
