/*
 * Counts video sniffs against a limit of five, keeps the count in UserPrefs and tells registered
 * presenters when the limit is hit. notifySniff raises the stored count, isLimitReached reads it
 * again, and reset clears both the count and the share-first flag.
 */
package app.util

import app.di.BrowserPresenter
import logging.Logger
import app.prefs.PrefStore.UserPrefs

object SniffManager {
    private val LOG = Logger.getLogger(SniffManager::class.java)
    private val presenters = HashSet<BrowserPresenter>()

    private const val MAX_VIDEO_COUNT = 5
    private var sniffCount = UserPrefs.getSniffsCount()

    @JvmStatic
    fun reset() {
        UserPrefs.apply {
            if (isSniffsShareFirst()) {
                setSniffsShareFirst(false)
            }
            sniffCount = 0
        }
        UserPrefs.setSniffsCount(0)
    }

    @JvmStatic
    val isLimitReached: Boolean
        get() {
            // The share-first flag alone counts as reaching the limit, whatever the count is.
            return if (UserPrefs.isSniffsShareFirst()) {
                true
            } else {
                sniffCount = UserPrefs.getSniffsCount()
                LOG.log("mCurrentSniffsCount $sniffCount")
                sniffCount >= MAX_VIDEO_COUNT
            }
        }

    fun notifySniff() {
        sniffCount =
            UserPrefs.getSniffsCount() + 1
        UserPrefs.setSniffsCount(
            sniffCount)
        // Every sniff at or past the limit notifies all presenters again; for example, a stored 4
        // becomes 5 and fires, and the next sniff makes 6 and fires too.
        if (isLimitReached) {
            for (presenter in presenters) {
                presenter.onSniffLimitReached()
            }
        }
    }

    fun addPresenter(presenter: BrowserPresenter) {
        presenters.add(presenter)
    }

    fun removePresenter(presenter: BrowserPresenter) {
        presenters.remove(presenter)
    }
}
