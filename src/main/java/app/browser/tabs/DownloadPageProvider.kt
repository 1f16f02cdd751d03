/*
 * Adapts a DownloadPageFactory to the shared PageProvider base, passing its disk and foreground
 * schedulers through; videoTitle reports pageUrl, which starts empty.
 */
package app.browser.tabs

import downloadpage.DownloadPageFactory
import javax.inject.Inject

class DownloadPageProvider @Inject constructor(
    downloadPageFactory: DownloadPageFactory,
    diskScheduler: io.reactivex.rxjava3.core.Scheduler,
    foregroundScheduler: io.reactivex.rxjava3.core.Scheduler
) : PageProvider(downloadPageFactory, diskScheduler, foregroundScheduler) {

    private var pageUrl =""

    override val videoTitle: String
        get() = pageUrl
}
