/*
 * Hands window creation and closing to the platform defaults and watches load progress: when a
 * page reaches 100 percent, it tells the optional presenter that the page has loaded.
 */
package app.browser.tabs

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.di.BrowserPresenter
import javax.inject.Inject

open class TabChromeClient  @Inject constructor(
    private val presenter: BrowserPresenter?
) : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        return super.onCreateWindow(view,isDialog,isUserGesture,resultMsg)

    }

    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)

    }


    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if( newProgress == 100){
            // A null url or a null presenter skips the notification.
            view.url?.let {
                presenter?.onPageLoaded(it, view, 1)
            }
        }
    }
}
