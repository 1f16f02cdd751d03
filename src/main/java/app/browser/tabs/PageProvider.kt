package app.browser.tabs

import android.webkit.WebView
import io.reactivex.rxjava3.core.Scheduler

/**
 * Loads a page the factory builds: built on the disk scheduler, loaded into the tab on the
 * foreground one.
 */
abstract class PageProvider(
    private val pageFactory: PageFactory,
    private val diskScheduler: Scheduler,
    private val foregroundScheduler: Scheduler
) : VideoEventListener {

    override fun onPageHeaders(view: WebView, headers: Map<String, String>) {
        pageFactory.buildPage()
            .subscribeOn(diskScheduler)
            .observeOn(foregroundScheduler)
            .subscribe({ url -> view.loadUrl(url, headers) }, { })
    }
}
