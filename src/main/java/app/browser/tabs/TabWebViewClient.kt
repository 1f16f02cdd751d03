/*
 * WebViewClient for tabs that passes page start and finish events straight to the platform
 * defaults. It holds an optional presenter and a PageNavigation state that starts at
 * PageNavigationNone.
 */
package app.browser.tabs

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import app.di.BrowserPresenter
import app.ssl.PageNavigation
import javax.inject.Inject

open class TabWebViewClient @Inject constructor(private val presenter: BrowserPresenter?) :
    WebViewClient() {
    private var pageNavigationState: PageNavigation = PageNavigation.PageNavigationNone
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    /** Made by browsertab.TabWebViewClient_Factory_Impl. */
    interface Factory {
        /**
         * Lets callers build a client with a chosen presenter, which may be null.
         */
        fun create(presenter: BrowserPresenter?): TabWebViewClient
    }
}
