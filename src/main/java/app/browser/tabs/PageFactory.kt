package app.browser.tabs

import io.reactivex.rxjava3.core.Single

/** Builds one of the browser's own pages and gives the URL to load. */
interface PageFactory {
    fun buildPage(): Single<String>
}
