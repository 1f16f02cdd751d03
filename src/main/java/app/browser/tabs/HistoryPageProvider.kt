/*
 * Adapts a HistoryPageFactory to the shared PageProvider base, passing its disk and foreground
 * schedulers through; videoTitle reports pageUrl, which starts empty.
 */
package app.browser.tabs

import historypage.HistoryPageFactory
import javax.inject.Inject

class HistoryPageProvider @Inject constructor(
    historyPageFactory: HistoryPageFactory,
    diskScheduler: io.reactivex.rxjava3.core.Scheduler,
    foregroundScheduler: io.reactivex.rxjava3.core.Scheduler
) : PageProvider(historyPageFactory,diskScheduler, foregroundScheduler) {

    private var pageUrl =""

    override val videoTitle: String
        get() = pageUrl
}
