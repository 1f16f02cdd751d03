/*
 * Describes one browser tab as a contract: read-only snapshot properties such as title, URL,
 * loading flag and favicon, paired with RxJava Observable streams that push changes to those same
 * values. It also declares commands for navigation, find-in-page, incognito and desktop modes,
 * state saving and lifecycle. Callers read a property for the current value and subscribe to the
 * matching observe method for later changes.
 */
package app.browser.tabs

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import app.message.TabMessage
import app.ssl.PageNavigation
import app.ssl.ToolbarState
import app.util.Optional
import io.reactivex.rxjava3.core.Observable

interface BrowserTabView {
    val id: Int
    val title: String
    val currentUrl: String
    val originalUrl: String
    val currentIndex: Int
    val isLoading: Boolean
    val favicon: Bitmap?
    val webView: WebView
    val navigation: PageNavigation

    val navigationState: ToolbarState

    // Observable streams
    fun observeTitle(): Observable<String>
    fun observeUrl(): Observable<String>
    fun observeProgress(): Observable<Int>
    fun observeLoading(): Observable<Boolean>
    fun observeNavigation(): Observable<PageNavigation>
    fun observeMessages(): Observable<TabMessage>
    fun observeIndex(): Observable<Int>
    fun observeIntents(): Observable<Intent>
    /**
     * Emits an Optional rather than a nullable Bitmap because RxJava 3 streams cannot carry null,
     * so a missing favicon arrives as an empty Optional.
     */
    fun observeFavicon(): Observable<Optional<Bitmap>>

    fun observeVideoEvents(): Observable<VideoEventListener>
    fun observeFullscreen(): Observable<Boolean>
    fun observeCustomView(): Observable<android.view.View>
    fun observeFindRequests(): Observable<Unit>
    fun observeCloseRequests(): Observable<Unit>

    // Core actions
    fun goBack()
    fun canGoBack(): Boolean
    fun refresh()
    fun stop()
    fun goHome()
    fun loadUrl(url: String)
    fun saveState(): Bundle
    val userAgent: String
    fun onActivityResult(result: ActivityResult)
    // Settings & mode
    fun setIncognito(enabled: Boolean)
    fun setDesktopMode(enabled: Boolean)
    val isIncognito: Boolean
    fun getTabSettings(): TabSettings

    // Find & media
    fun findText(text: String)
    fun findNext(forward: Boolean)
    fun clearFind()
    fun dismissFind()
    fun setFindListener(listener: WebView.FindListener)
    // History
    fun addToHistory(url: String)
    fun setVideoListener(listener: VideoEventListener)
    fun clearHistory()

    fun clearCache()
    /**
     * progress is the only mutable property in the interface, so implementers must accept writes
     * as well as reads.
     */
    var progress:Int
    fun destroy()
    fun canGoForward(): Boolean
    fun reload()
    fun pause()
    fun resume()
}
