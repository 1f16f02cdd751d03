package acr.browser.lightning.browser.tab

import acr.browser.lightning.browser.view.targetUrl.LongPress
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import app.browser.tabs.BrowserTabView

/**
 * Shows the current tab's WebView in the content frame, one at a time, and reports long presses
 * on its page.
 */
class TabPager(private val container: FrameLayout) {

    private var longPressListener: ((id: Int, longPress: LongPress) -> Unit)? = null
    private var shownTab: BrowserTabView? = null

    fun setOnPageLongPressListener(listener: (id: Int, longPress: LongPress) -> Unit) {
        longPressListener = listener
    }

    /**
     * Puts the tab's WebView in the frame in place of the one shown before.
     */
    fun selectTab(tab: BrowserTabView) {
        val webView = tab.webView
        shownTab?.webView?.let { if (it !== webView) container.removeView(it) }
        (webView.parent as? ViewGroup)?.takeIf { it !== container }?.removeView(webView)
        if (webView.parent == null) {
            container.addView(webView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        webView.setOnLongClickListener { view ->
            val result = (view as WebView).hitTestResult
            val category = when (result.type) {
                WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> LongPress.Category.IMAGE
                WebView.HitTestResult.SRC_ANCHOR_TYPE, WebView.HitTestResult.ANCHOR_TYPE -> LongPress.Category.LINK
                else -> LongPress.Category.UNKNOWN
            }
            if (category == LongPress.Category.UNKNOWN) {
                false
            } else {
                longPressListener?.invoke(tab.id, LongPress(result.extra, result.extra, category))
                true
            }
        }
        shownTab = tab
    }

    /**
     * Takes the tab's WebView out of the frame if it is shown.
     */
    fun removeTab(tab: BrowserTabView) {
        container.removeView(tab.webView)
        if (shownTab === tab) shownTab = null
    }

    fun clearTabs() {
        shownTab?.let { container.removeView(it.webView) }
        shownTab = null
    }
}
