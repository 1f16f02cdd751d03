/*
 * Wraps one WebView as a browser tab and turns its callbacks into RxJava streams. The WebView and
 * Chrome clients push title, URL, progress, loading, navigation, favicon and request events into
 * subjects, and the getters and observe methods read or expose those same subjects. Construction
 * installs both clients before any page loads, then either restores a saved Bundle or runs the
 * initializer. Requests judged to be ads get empty bodies, and certificate errors and HTTP sign-in
 * requests are settled through dialogs.
 */
package app.browser.tabs

import acr.browser.lightning.AppStrings
import acr.browser.lightning.ssl.SslWarningPreferences
import android.view.LayoutInflater
import android.webkit.HttpAuthHandler
import androidx.appcompat.app.AlertDialog
import app.databinding.AuthRequestDialogBinding
import app.databinding.SslWarningDialogBinding
import app.di2.InjectorHelper
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import app.message.TabMessage
import app.ssl.PageNavigation
import app.ssl.ToolbarState
import app.util.Optional
import io.reactivex.rxjava3.core.Observable
import app.di.BrowserPresenter
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import jsbridge.JsInterface
import java.io.ByteArrayInputStream

/**
 * A browser tab backed by one WebView. Its page comes from the initializer it was made with, or
 * from a saved state Bundle.
 */
class WebViewTab(
    activity: Activity,
    override val id: Int,
    initializer: VideoEventListener?,
    savedState: Bundle?,
    override val isIncognito: Boolean,
    private val homePage: VideoEventListener? = null,
    val jsInterface: JsInterface? = null,
    presenter: BrowserPresenter? = null
) : BrowserTabView {

    /**
     * Owned by this tab; destroy() stops and destroys it.
     */
    override val webView: WebView = WebView(activity)

    /**
     * Behavior subjects start with neutral values (empty text, 0, false, no navigation, no
     * favicon) and keep the latest value, so the getters and late subscribers see current state.
     */
    private val titleSubject = BehaviorSubject.createDefault("")
    private val urlSubject = BehaviorSubject.createDefault("")
    private val progressSubject = BehaviorSubject.createDefault(0)
    private val loadingSubject = BehaviorSubject.createDefault(false)
    private val navigationSubject = BehaviorSubject.createDefault<PageNavigation>(PageNavigation.PageNavigationNone)
    private val indexSubject = BehaviorSubject.createDefault(0)
    private val faviconSubject = BehaviorSubject.createDefault<Optional<Bitmap>>(Optional.None)
    /**
     * Publish subjects keep nothing, so a subscriber sees only the events sent after it
     * subscribes.
     */
    private val messageSubject = PublishSubject.create<TabMessage>()
    private val intentSubject = PublishSubject.create<Intent>()
    private val videoSubject = PublishSubject.create<VideoEventListener>()
    private val fullscreenSubject = PublishSubject.create<Boolean>()
    private val customViewSubject = PublishSubject.create<View>()
    private val findSubject = PublishSubject.create<Unit>()
    private val closeSubject = PublishSubject.create<Unit>()

    private var desktopMode = false
    private var videoListener: VideoEventListener? = null
    /**
     * The first URL that started loading in this tab; originalUrl falls back to it when the
     * WebView reports none.
     */
    private var originalUrlValue = ""
    private var findQuery = ""
    /**
     * The file-input callback that is waiting for a result; onActivityResult answers it and clears
     * it.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Tells whether a request of the page (page URL, request URL) is an ad; ads get an empty answer.
     */
    var isAdRequest: ((String, String) -> Boolean)? = null

    init {
        // The page's handler bridge is added before the first page loads.
        jsInterface?.attach(webView)
        // DOM storage follows incognito: it is off for incognito tabs, the same rule setIncognito
        // applies later.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = !isIncognito
        // Both clients are set before the saved state or the initializer loads anything, so the
        // first page's events reach the subjects.
        webView.webViewClient = object : TabWebViewClient(presenter) {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Set only once, so later navigations leave it at the tab's first URL.
                if (originalUrlValue.isEmpty()) originalUrlValue = url
                // An https URL is marked valid with whatever certificate the WebView reports at
                // that moment, and any other URL has no navigation state. onReceivedSslError may
                // replace this later with an invalid state.
                navigationSubject.onNext(
                    if (url.startsWith("https://")) PageNavigation.PageNavigationValid(view.certificate)
                    else PageNavigation.PageNavigationNone
                )
                urlSubject.onNext(url)
                loadingSubject.onNext(true)
                jsInterface?.onPageStarted()
                faviconSubject.onNext(Optional.ofNullable(favicon))
            }

            override fun onPageFinished(view: WebView, url: String) {
                urlSubject.onNext(url)
                view.title?.let { titleSubject.onNext(it) }
                loadingSubject.onNext(false)
                // Position in the back-forward list after each finished load; for example, after
                // three pages load in sequence in a new tab the index is 2.
                indexSubject.onNext(view.copyBackForwardList().currentIndex)
                jsInterface?.onPageFinished()
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                // The page URL is the last one the tab announced, or empty text before any. A true
                // answer returns an empty text/plain body, so the request finishes with no
                // content, while null or false lets the WebView load it normally.
                if (isAdRequest?.invoke(urlSubject.value ?: "", request.url.toString()) == true) {
                    return WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // The bad certificate is published before anything is decided, so the invalid
                // state shows even when a stored choice proceeds.
                navigationSubject.onNext(PageNavigation.PageNavigationInvalid(error.certificate, error))
                // A stored "don't ask again" choice answers at once; otherwise the user decides.
                val sslWarningPreferences = InjectorHelper.getInjector(view.context).sslWarningPreferences()
                when (sslWarningPreferences.getBehavior(error.url)) {
                    SslWarningPreferences.Behavior.PROCEED -> return handler.proceed()
                    SslWarningPreferences.Behavior.CANCEL -> return handler.cancel()
                    // No stored choice for this URL, so the dialog below asks the user.
                    null -> Unit
                }
                val binding = SslWarningDialogBinding.inflate(LayoutInflater.from(view.context))
                // Saves the choice for this URL only when the checkbox is ticked, then proceeds or
                // cancels the load.
                fun answer(behavior: SslWarningPreferences.Behavior) {
                    if (binding.dontAskAgainCheckBox.isChecked) sslWarningPreferences.setBehavior(error.url, behavior)
                    if (behavior == SslWarningPreferences.Behavior.PROCEED) handler.proceed() else handler.cancel()
                }
                // Dismissing the dialog by back or an outside tap cancels the load, so the handler
                // is answered even when no button is pressed.
                AlertDialog.Builder(view.context)
                    .setTitle(AppStrings.title_warning)
                    .setMessage(AppStrings.utils_message_untrusted_certificate)
                    .setView(binding.root)
                    .setOnCancelListener { handler.cancel() }
                    .setPositiveButton(AppStrings.utils_action_proceed) { _, _ -> answer(SslWarningPreferences.Behavior.PROCEED) }
                    .setNegativeButton(AppStrings.cancel) { _, _ -> answer(SslWarningPreferences.Behavior.CANCEL) }
                    .show()
            }

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                val binding = AuthRequestDialogBinding.inflate(LayoutInflater.from(view.context))
                binding.realmTextView.text = realm
                // The realm is shown to the user. OK passes the trimmed username and the password
                // exactly as typed, and Cancel or dismissing the dialog cancels the request.
                AlertDialog.Builder(view.context)
                    .setTitle(AppStrings.utils_title_sign_in)
                    .setView(binding.root)
                    .setOnCancelListener { handler.cancel() }
                    .setPositiveButton(AppStrings.action_ok) { _, _ ->
                        handler.proceed(binding.usernameEditText.text.toString().trim(), binding.passwordEditText.text.toString())
                    }
                    .setNegativeButton(AppStrings.cancel) { _, _ -> handler.cancel() }
                    .show()
            }
        }
        webView.webChromeClient = object : TabChromeClient(presenter) {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressSubject.onNext(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title becomes empty text, whereas onPageFinished skips a null title.
                titleSubject.onNext(title ?: "")
            }

            override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
                faviconSubject.onNext(Optional.ofNullable(icon))
            }

            // The custom view is sent before fullscreen turns on, so subscribers already have it
            // when they react to true.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                customViewSubject.onNext(view)
                fullscreenSubject.onNext(true)
            }

            override fun onHideCustomView() {
                fullscreenSubject.onNext(false)
            }

            override fun onCloseWindow(window: WebView) {
                closeSubject.onNext(Unit)
            }

            // The page's file input: the chooser intent goes to the screen, its result comes back
            // through onActivityResult.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Answers any earlier callback that is still waiting with null, so a new chooser
                // does not leave it pending.
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = filePathCallback
                intentSubject.onNext(fileChooserParams.createIntent())
                // Returning true tells the WebView that the app shows the chooser and will answer
                // the callback.
                return true
            }
        }
        // A saved Bundle takes precedence: when one is given, the initializer is not run.
        if (savedState != null) {
            webView.restoreState(savedState)
            savedState.getString(KEY_URL)?.let { url ->
                // A WebView that kept no history of the saved page loads its URL again.
                if (webView.url == null) webView.loadUrl(url)
                // The saved URL is announced even when restoreState already brought back the page,
                // so the URL stream has it before any load event.
                urlSubject.onNext(url)
            }
            savedState.getString(KEY_TITLE)?.let { titleSubject.onNext(it) }
        } else {
            // A SessionTab supplies its title before the page loads; the initializer gets no extra
            // headers.
            if (initializer is SessionTab) titleSubject.onNext(initializer.getInitialTitle())
            initializer?.onPageHeaders(webView, emptyMap())
        }
    }

    override val title: String get() = titleSubject.value ?: ""
    /**
     * Prefers the WebView's own URL, then the last announced URL, then empty text.
     */
    override val currentUrl: String get() = webView.url ?: urlSubject.value ?: ""
    override val originalUrl: String get() = webView.originalUrl ?: originalUrlValue
    override val currentIndex: Int get() = webView.copyBackForwardList().currentIndex
    override val isLoading: Boolean get() = loadingSubject.value ?: false
    override val favicon: Bitmap? get() = (faviconSubject.value as? Optional.Some)?.some
    override val navigation: PageNavigation get() = navigationSubject.value ?: PageNavigation.PageNavigationNone
    /**
     * Built fresh on each read from the WebView's current back and forward ability.
     */
    override val navigationState: ToolbarState get() = ToolbarState(canGoBack(), canGoForward())
    override val userAgent: String get() = webView.settings.userAgentString ?: ""
    override var progress: Int
        get() = progressSubject.value ?: 0
        set(value) = progressSubject.onNext(value)

    /**
     * hide() exposes each subject only as an Observable, so callers cannot push values into it.
     */
    override fun observeTitle(): Observable<String> = titleSubject.hide()
    override fun observeUrl(): Observable<String> = urlSubject.hide()
    override fun observeProgress(): Observable<Int> = progressSubject.hide()
    override fun observeLoading(): Observable<Boolean> = loadingSubject.hide()
    override fun observeNavigation(): Observable<PageNavigation> = navigationSubject.hide()
    override fun observeMessages(): Observable<TabMessage> = messageSubject.hide()
    override fun observeIndex(): Observable<Int> = indexSubject.hide()
    override fun observeIntents(): Observable<Intent> = intentSubject.hide()
    override fun observeFavicon(): Observable<Optional<Bitmap>> = faviconSubject.hide()
    override fun observeVideoEvents(): Observable<VideoEventListener> = videoSubject.hide()
    override fun observeFullscreen(): Observable<Boolean> = fullscreenSubject.hide()
    override fun observeCustomView(): Observable<View> = customViewSubject.hide()
    override fun observeFindRequests(): Observable<Unit> = findSubject.hide()
    override fun observeCloseRequests(): Observable<Unit> = closeSubject.hide()

    override fun goBack() = webView.goBack()
    override fun canGoBack(): Boolean = webView.canGoBack()
    override fun canGoForward(): Boolean = webView.canGoForward()
    override fun refresh() = webView.reload()
    override fun reload() = webView.reload()
    override fun stop() = webView.stopLoading()

    override fun goHome() {
        // Does nothing when the tab was made without a home page.
        homePage?.onPageHeaders(webView, emptyMap())
    }

    override fun loadUrl(url: String) {
        // Announced before loading, so currentUrl and observers have the URL before the WebView
        // reports the page start.
        urlSubject.onNext(url)
        webView.loadUrl(url)
    }

    override fun saveState(): Bundle {
        val bundle = Bundle()
        // Stores the WebView's own state together with the URL and title, under the keys that the
        // init block and TabBase read back.
        webView.saveState(bundle)
        bundle.putString(KEY_URL, currentUrl)
        bundle.putString(KEY_TITLE, title)
        return bundle
    }

    override fun onActivityResult(result: ActivityResult) {
        // The chosen file(s), or null when the chooser was cancelled.
        val data = result.data
        // A result that is not OK, or that carries no data, gives null. A multi-select result uses
        // clipData, so three picked files give an array of three URIs. Otherwise the single data
        // URI is wrapped in a one-item array.
        val uris = if (result.resultCode != Activity.RESULT_OK || data == null) null else {
            val clip = data.clipData
            if (clip != null) Array(clip.itemCount) { clip.getItemAt(it).uri } else data.data?.let { arrayOf(it) }
        }
        fileChooserCallback?.onReceiveValue(uris)
        fileChooserCallback = null
    }

    override fun setIncognito(enabled: Boolean) {
        // Changes only DOM storage; isIncognito keeps its constructor value.
        webView.settings.domStorageEnabled = !enabled
    }

    override fun setDesktopMode(enabled: Boolean) {
        desktopMode = enabled
        // A null user agent restores the WebView's default. Wide viewport and overview mode follow
        // the same flag, and the reload applies all three to the current page.
        webView.settings.userAgentString = if (enabled) DESKTOP_USER_AGENT else null
        webView.settings.useWideViewPort = enabled
        webView.settings.loadWithOverviewMode = enabled
        webView.reload()
    }

    override fun getTabSettings(): TabSettings =
        TabSettings(desktopMode, isIncognito, webView.settings.textZoom)

    override fun findText(text: String) {
        findQuery = text
        // The search runs asynchronously, and its results go to the listener set through
        // setFindListener. Find subscribers are then told that a search began.
        webView.findAllAsync(text)
        findSubject.onNext(Unit)
    }

    override fun findNext(forward: Boolean) = webView.findNext(forward)

    override fun clearFind() {
        findQuery = ""
        webView.clearMatches()
    }

    override fun dismissFind() = clearFind()

    override fun setFindListener(listener: WebView.FindListener) = webView.setFindListener(listener)

    override fun addToHistory(url: String) {}

    override fun setVideoListener(listener: VideoEventListener) {
        videoListener = listener
        // Stored, and also published to the video event subscribers.
        videoSubject.onNext(listener)
    }

    override fun clearHistory() = webView.clearHistory()
    /**
     * Passing true clears the disk cache files as well as the memory cache.
     */
    override fun clearCache() = webView.clearCache(true)
    override fun destroy() {
        // The JS bridge is cleared first, then loading stops before the WebView is destroyed; a
        // destroyed WebView accepts no further calls.
        jsInterface?.clear()
        webView.stopLoading()
        webView.destroy()
    }

    override fun pause() = webView.onPause()
    override fun resume() = webView.onResume()

    companion object {
        // These are the same keys TabBase uses, so a Bundle from saveState can be restored by
        // either class.
        private const val KEY_URL = TabBase.KEY_URL
        private const val KEY_TITLE = TabBase.KEY_TITLE
        // A fixed desktop-browser user-agent string, applied while desktop mode is on.
        private const val DESKTOP_USER_AGENT =
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36"
    }
}
