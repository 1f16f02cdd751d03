/*
 * Drives the browser screen: it owns the list of tabs and which one is current, turns the screen's
 * actions into tab operations, and pushes results back through View. createTab builds each
 * WebViewTab and wires its script bridges, download listener and ad check, and selectTab makes a
 * tab current, replaces the subscriptions in tabDisposables with ones on that tab's streams and
 * pushes its state. updateState keeps the full BrowserViewState but hands the view only the fields
 * that changed, while onViewAttached replays the whole state once. Most video sniffing callbacks
 * post their work to mainScheduler before touching the view or tabs, and repository work runs on
 * databaseScheduler.
 */
package app.di

import acr.browser.lightning.browser.BrowserContract
import acr.browser.lightning.browser.menu.MenuSelection
import acr.browser.lightning.browser.tab.TabPager
import acr.browser.lightning.browser.view.targetUrl.LongPress
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import app.browser.tabs.BrowserTabView
import app.browser.tabs.CustomPageInitializer
import app.browser.tabs.TabViewState
import app.browser.tabs.VideoEventListener
import app.browser.tabs.VideoPresenter
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import app.video.download.VideoBottomDialogFragment
import acr.browser.lightning.browser.download.DownloadIconStatus
import acr.browser.lightning.browser.tab.WebViewJSInterface
import acr.browser.lightning.player.VideoDataBean
import acr.browser.lightning.player.PlayListActivity
import acr.browser.lightning.player.SVideoActivity
import app.ralleren.SniffFloatController
import acr.browser.lightning.DefaultBrowserActivity
import acr.browser.lightning.IncognitoBrowserActivity
import app.browser.tabs.WebViewTab
import app.factory0.TabStore
import app.history.BaseEntry
import app.ssl.PageNavigation
import app.util.BitmapUtils
import app.util.SniffManager
import app.util.UrlUtils
import browser.BrowserViewState
import home.IntentExtractor
import input.KeyCombo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import app.di3.DownloadEntry
import app.history.HistoryEntry
import app.history.UrlEntry
import app.history.folderOf
import app.history2.HistoryRecorder
import adblock.AdBlocker
import acr.browser.lightning.download.DownloadHandler
import allowlist.AllowListModel
import bookmarkdb.BookmarkDatabase
import downloaddb.DownloadsDatabase
import historydb.HistoryDatabase
import jsbridge.JsHelper
import jsbridge.JsInterfaceFactory
import suggestions.SearchEngine
import suggestions.SearchEngineProvider

/**
 * The browser screen's logic: the tabs, the address bar and the toolbar. The screen is reached
 * through [View]; what the presenter renders before a view is attached is kept and rendered on
 * attach.
 */
class BrowserPresenter(
    private val activity: Activity,
    private val tabPager: TabPager,
    private val searchEngineProvider: SearchEngineProvider,
    private val intentExtractor: IntentExtractor,
    private val initialIntent: Intent?,
    private val homePageInitializer: VideoEventListener,
    private val tabStore: TabStore,
    private val privateMode: Boolean
) {

    /**
     * What the presenter asks of the browser screen.
     */
    interface View {
        fun renderState(viewState: BrowserViewState)
        fun renderTabs(tabListState: List<TabViewState>)
        fun setSearchEngineIcon(drawableId: Int)
        fun clearSearchFocus()
        /**
         * tabToDelete is an index into the tab list; onTabLongClick checks it against the list's
         * indices before calling.
         */
        fun showCloseTabDialog(tabToDelete: Int)
        fun showLinkLongPressDialog(longPress: LongPress)
        fun showImageLongPressDialog(longPress: LongPress)
        fun showCustomView(view: android.view.View)
        fun hideCustomView()
        fun launchFontSizeSettings()
        fun clearTabPager()
        fun closeBrowser()
        fun launchIntent(intent: Intent)
        fun showRenameFolderDialog(folderTitle: String)
        fun showSslDialog(navigation: PageNavigation)
        /**
         * This presenter always passes the same number as badgeCount and count.
         */
        fun setDownloadStatus(status: DownloadIconStatus, badgeCount: Int, count: Int)
        fun showSniffedVideo(bean: VideoDataBean)
        fun setMessage(message: String)
        /**
         * connected is true exactly when state equals 3; the raw state is passed along as well.
         */
        fun setConnectState(connected: Boolean, state: Int)
        fun showProxyDialog()
    }

    /**
     * Answers a request for a video's fresh info (requestVideoInfo).
     */
    interface VideoInfoCallback {
        /**
         * Called on mainScheduler from updateVideo with state 1; each registered callback is
         * answered at most once and then dropped.
         */
        fun onVideoInfo(pagePosition: Int, state: Int, videoDataBean: VideoDataBean)
    }

    /**
     * Indices coming from the view (onTabClick, onTabClose, onTabLongClick) index this list
     * directly, in the order getTabs reports it.
     */
    private val tabs = ArrayList<BrowserTabView>()
    /**
     * Null before initialize, after closeAllTabs or onViewDetached, and while onTabClose picks the
     * next tab; toolbar actions do nothing while it is null.
     */
    private var currentTab: BrowserTabView? = null
    /**
     * Null while detached: renders then go nowhere, which is why onViewAttached replays viewState
     * and the tab list.
     */
    private var view: View? = null
    /**
     * Passed to each new WebViewTab and advanced after use, so the first tab gets 1 and ids are
     * not reused after tabs close.
     */
    private var nextTabId = 1
    /**
     * The full state last pushed, which updateState diffs against; it starts with no page,
     * progress 100 and the refresh (not stop) button.
     */
    private var viewState = BrowserViewState(
        isBackEnabled = false, isForwardEnabled = false, displayUrl = "", sslState = PageNavigation.PageNavigationNone,
        hasWebPage = false, progress = 100, isRefresh = true, isFindInPageShown = false
    )
    /**
     * While true, updateState keeps the current displayUrl so page events don't overwrite text
     * being typed.
     */
    private var isSearchFocused = false
    /**
     * Set by findInPage to the last find-in-page query.
     */
    private var findQuery = ""
    /**
     * Holds subscriptions to the current tab's streams only; each selectTab clears it so an old
     * tab's events stop reaching the screen.
     */
    private val tabDisposables = CompositeDisposable()

    /**
     * What the pages' handler bridge works with; each new tab's WebView gets a bridge over it.
     */
    var jsHelper: JsHelper? = null

    /**
     * Receives the pages' video sniffing calls; each new tab's WebView gets a bridge to it.
     */
    var videoPresenter: VideoPresenter? = null
        set(value) {
            // A null value only clears the field; no detach call is made on the old presenter.
            field = value
            // Attaching here hands the video presenter this object, so its callbacks can reach the
            // screen from the moment it is set.
            value?.attachView(this)
        }
    /**
     * A copy taken by showVideoList; getVideoList hands it to the player.
     */
    private var playList: List<VideoDataBean>? = null
    /**
     * Keyed by list position: a second request for the same position replaces the first callback,
     * and updateVideo removes the entry when it answers.
     */
    private val videoInfoCallbacks = HashMap<Int, VideoInfoCallback>()

    /** The stores the screen's dialogs act on, and where pages visited in normal tabs are recorded. */
    var bookmarkRepository: BookmarkDatabase? = null
    var historyRepository: HistoryDatabase? = null
    var downloadRepository: DownloadsDatabase? = null
    var historyRecorder: HistoryRecorder? = null
    /**
     * onMain subscribes repository Completables on databaseScheduler and runs their done callbacks
     * on mainScheduler.
     */
    var databaseScheduler: Scheduler = Schedulers.io()
    var mainScheduler: Scheduler = AndroidSchedulers.mainThread()
    /**
     * Holds the subscriptions of downloads started from pages; onViewDetached clears it.
     */
    private val pageDisposables = CompositeDisposable()

    /** The ad blocker the settings chose (asked per request) and the sites allowed to show ads. */
    /** Files of pages (links, "download image") go through the app's download handler into its downloads store. */
    var downloadHandler: DownloadHandler? = null
    /**
     * Invoked inside each tab's isAdRequest check on every request, so a blocker chosen later also
     * applies to tabs already open.
     */
    var adBlocker: (() -> AdBlocker)? = null
    var allowListModel: AllowListModel? = null

    /**
     * Brings back the saved tabs, then opens the URL the screen was started with in a new tab;
     * with neither, the home page.
     */
    fun initialize() {
        // Restored tabs are created without being selected; null entries from the store are
        // dropped.
        val restored = tabStore.getTabs().filterNotNull().map { createTab(it, false) }
        // Only a LoadUrl action counts here; any other action from the launch intent is ignored.
        val action = initialIntent?.let { intentExtractor.extract(it) }
        val url = (action as? IntentExtractor.Action.LoadUrl)?.url
        when {
            // A launch URL wins over the restored tabs: it opens as a new, selected tab after
            // them.
            url != null -> createTab(CustomPageInitializer(url), true)
            // With only restored tabs the last becomes current; for example, three saved tabs
            // select the third.
            restored.isNotEmpty() -> selectTab(restored.last())
            else -> createTab(homePageInitializer, true)
        }
    }

    /** The VPN's connect state goes to the screen: its icon and the VPN sheet (3 is connected). */
    private val connectStateObserver = Observer<Int> { state ->
        updateState(viewState.copy(isProxy = state == 3))
        // updateState pushes isProxy only when it flips, but the VPN sheet receives every state,
        // including repeats.
        view?.setConnectState(state == 3, state)
    }

    fun onViewAttached(view: View) {
        this.view = view
        // observeForever is tied to no lifecycle, so onViewDetached must remove this observer or
        // the LiveData keeps holding the presenter.
        V2RayConnectHelper.getConnectStateLiveData().observeForever(connectStateObserver)
        // Paired with removePresenter in onViewDetached.
        SniffManager.addPresenter(this)
        // Replays the full state and tab list, since anything rendered while view was null was
        // dropped.
        view.renderState(viewState)
        view.renderTabs(getTabs())
        view.setSearchEngineIcon(searchEngineProvider.provideSearchEngine().iconRes)
    }

    fun onViewHidden() {
        // Pauses the current tab and saves every tab to the store, which initialize reads back on
        // a later start.
        currentTab?.pause()
        tabStore.setTabs(tabs)
    }

    fun onViewDetached() {
        view = null
        V2RayConnectHelper.getConnectStateLiveData().removeObserver(connectStateObserver)
        SniffManager.removePresenter(this)
        // Subscriptions are cleared before the tabs are destroyed; afterwards the presenter has no
        // tabs until initialize or a new tab runs.
        tabDisposables.clear()
        pageDisposables.clear()
        tabs.forEach { it.destroy() }
        tabs.clear()
        currentTab = null
    }

    fun onConnected() {
        currentTab?.resume()
    }

    /**
     * Builds a fresh list on each call, marking the current tab by identity.
     */
    fun getTabs(): MutableList<TabViewState> = tabs.map { it.toViewState() }.toMutableList()

    fun getCurrentTab(): BrowserTabView? = currentTab

    fun openUrl(url: String) {
        val tab = currentTab
        // With no current tab, for example after closeAllTabs, the URL opens in a new selected tab
        // rather than being lost.
        if (tab == null) createTab(CustomPageInitializer(url), true) else tab.loadUrl(url)
    }

    fun refreshUrl() {
        currentTab?.reload()
    }

    /**
     * The bottom menu's desktop item: flips the current tab between the desktop and the phone
     * user agent, which reloads it.
     */
    fun reloadPage() {
        // Reads the tab's current setting and writes its opposite, so two calls restore the
        // original mode.
        currentTab?.let { it.setDesktopMode(!it.getTabSettings().isDesktopMode) }
    }

    /**
     * Text reflow: the pages' text is fitted to the screen's width.
     */
    fun setReflow(reflow: Boolean) {
        // The algorithm is set on every tab, but only the current tab is reloaded to apply it now;
        // the others keep their pages until reloaded.
        val algorithm = if (reflow) WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING else WebSettings.LayoutAlgorithm.NORMAL
        tabs.forEach { it.webView.settings.layoutAlgorithm = algorithm }
        currentTab?.reload()
    }

    // --- tabs

    private fun createTab(initializer: VideoEventListener, show: Boolean): BrowserTabView {
        // Each tab gets its own bridge over the shared jsHelper; with no jsHelper set, the tab is
        // built with a null bridge.
        val bridge = jsHelper?.let { helper -> JsInterfaceFactory.create { helper }.get() }
        val tab = WebViewTab(activity, nextTabId++, initializer, null, privateMode, homePageInitializer, bridge, this)
        // The sniffing interface is keyed by the WebView's hashCode; isCurrentTab and
        // onSniffedVideoClick compare against the same value to tell which tab a callback
        // concerns.
        videoPresenter?.let { tab.webView.addJavascriptInterface(WebViewJSInterface(tab.webView.hashCode(), it), WEB_VIEW_JS_NAME) }
        // Page-started downloads pass the page's own user agent, content disposition and MIME
        // type; the content length is not used.
        tab.webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            download(url, userAgent, contentDisposition, mimeType)
        }
        // A request is blocked only when the blocker flags it and the page is not allow-listed:
        // with no adBlocker nothing is blocked, and with no allowListModel every flagged request
        // is blocked.
        tab.isAdRequest = { pageUrl, url ->
            adBlocker?.invoke()?.isAd(url) == true && allowListModel?.isUrlAllowedAds(pageUrl) != true
        }
        tabs.add(tab)
        // A background tab only refreshes the tab strip; the current tab and its subscriptions
        // stay as they are.
        if (show) selectTab(tab) else view?.renderTabs(getTabs())
        return tab
    }

    private fun selectTab(tab: BrowserTabView) {
        // Selecting the tab that is already current pauses and then resumes it.
        currentTab?.pause()
        currentTab = tab
        tab.resume()
        tabPager.selectTab(tab)
        // Drops the previous tab's subscriptions so only the selected tab feeds the toolbar.
        tabDisposables.clear()
        // Special URLs, as UrlUtils.isSpecialUrl judges them, show an empty address bar and count
        // as no web page.
        tabDisposables.add(tab.observeUrl().subscribe { url ->
            updateState(viewState.copy(displayUrl = displayUrl(url), hasWebPage = !UrlUtils.isSpecialUrl(url)))
        })
        tabDisposables.add(tab.observeProgress().subscribe { progress ->
            updateState(viewState.copy(progress = progress))
        })
        // Back and forward are refreshed only when loading starts or stops, read from the tab at
        // that moment.
        tabDisposables.add(tab.observeLoading().subscribe { loading ->
            updateState(viewState.copy(isRefresh = !loading, isBackEnabled = tab.canGoBack(), isForwardEnabled = tab.canGoForward()))
        })
        tabDisposables.add(tab.observeNavigation().subscribe { navigation ->
            updateState(viewState.copy(sslState = navigation))
        })
        tabDisposables.add(tab.observeTitle().subscribe { view?.renderTabs(getTabs()) })
        tabDisposables.add(tab.observeCustomView().subscribe { view?.showCustomView(it) })
        // Only false values, fullscreen ending, hide the custom view.
        tabDisposables.add(tab.observeFullscreen().filter { !it }.subscribe { view?.hideCustomView() })
        tabDisposables.add(tab.observeIntents().subscribe { view?.launchIntent(it) })
        // Pushes the new tab's present state directly, independent of when its streams next emit.
        updateState(viewState.copy(
            displayUrl = displayUrl(tab.currentUrl), sslState = tab.navigation, progress = tab.progress,
            isBackEnabled = tab.canGoBack(), isForwardEnabled = tab.canGoForward(),
            hasWebPage = !UrlUtils.isSpecialUrl(tab.currentUrl)
        ))
        view?.renderTabs(getTabs())
    }

    private fun displayUrl(url: String): String = if (UrlUtils.isSpecialUrl(url)) "" else url

    private fun updateState(newState: BrowserViewState) {
        // While the user types, the address bar keeps the typed text.
        val state = if (isSearchFocused) newState.copy(displayUrl = viewState.displayUrl) else newState
        // Builds a state holding only the fields that differ, the rest null; for example, progress
        // going from 40 to 60 alone gives a diff whose only set field is progress = 60.
        val changed = BrowserViewState(
            isBackEnabled = state.isBackEnabled.takeIf { it != viewState.isBackEnabled },
            isForwardEnabled = state.isForwardEnabled.takeIf { it != viewState.isForwardEnabled },
            displayUrl = state.displayUrl.takeIf { it != viewState.displayUrl },
            sslState = state.sslState.takeIf { it != viewState.sslState },
            hasWebPage = state.hasWebPage.takeIf { it != viewState.hasWebPage },
            progress = state.progress.takeIf { it != viewState.progress },
            isRefresh = state.isRefresh.takeIf { it != viewState.isRefresh },
            isFindInPageShown = state.isFindInPageShown.takeIf { it != viewState.isFindInPageShown },
            isProxy = state.isProxy.takeIf { it != viewState.isProxy }
        )
        // The stored state is the full one with the focus rule applied, so the next diff compares
        // against what the view shows.
        viewState = state
        // Skips renderState when the diff equals a default BrowserViewState, the case where no
        // field changed, such as a repeated progress of 100.
        if (changed != BrowserViewState()) view?.renderState(changed)
    }

    private fun BrowserTabView.toViewState() =
        TabViewState(id, favicon, title, this === currentTab, "", currentUrl)

    fun onNewTabClick() {
        createTab(homePageInitializer, true)
    }

    fun onTabClick(index: Int) {
        // Out-of-range indices are ignored.
        tabs.getOrNull(index)?.let { selectTab(it) }
    }

    fun onTabLongClick(index: Int) {
        if (index in tabs.indices) view?.showCloseTabDialog(index)
    }

    fun onTabClose(index: Int) {
        val tab = tabs.getOrNull(index) ?: return
        tabs.removeAt(index)
        tabPager.removeTab(tab)
        tab.destroy()
        if (tab === currentTab) {
            currentTab = null
            tabDisposables.clear()
            // After removal, index points at the tab that followed the closed one; if the closed
            // tab was last, the new last tab is chosen. Example: closing index 2 of 3 tabs selects
            // the new index 1.
            val next = tabs.getOrNull(index) ?: tabs.lastOrNull()
            // Closing the only tab never leaves the browser empty: a home-page tab replaces it.
            if (next != null) selectTab(next) else createTab(homePageInitializer, true)
        } else {
            view?.renderTabs(getTabs())
        }
    }

    /**
     * Deferred: nothing happens until the Completable is subscribed. Unlike onTabClose, it leaves
     * no tab open, and both callers then close the browser.
     */
    fun closeAllTabs(): Completable = Completable.fromAction {
        tabDisposables.clear()
        tabs.forEach { tabPager.removeTab(it); it.destroy() }
        tabs.clear()
        currentTab = null
        view?.renderTabs(getTabs())
    }

    fun onCloseTabEvent(index: Int, event: BrowserContract.CloseTabEvent) {
        when (event) {
            BrowserContract.CloseTabEvent.CLOSE_CURRENT -> onTabClose(index)
            BrowserContract.CloseTabEvent.CLOSE_OTHERS -> {
                val keep = tabs.getOrNull(index) ?: return
                // indexOf is looked up for each tab because every close shifts the indices of the
                // tabs after it.
                tabs.filter { it !== keep }.forEach { onTabClose(tabs.indexOf(it)) }
            }
            // The browser closes only after every tab has been destroyed.
            BrowserContract.CloseTabEvent.CLOSE_ALL -> closeAllTabs().subscribe { view?.closeBrowser() }
        }
    }

    /**
     * Only the tab list is refreshed; the frame and toolbar are not used.
     */
    fun onTabMenuClick(contentFrame: FrameLayout, toolbar: ViewGroup) {
        view?.renderTabs(getTabs())
    }

    fun onTabMenuLongClick() {
        onNewTabClick()
    }

    fun onMenuClick(selection: MenuSelection) {
        val tab = currentTab
        when (selection) {
            // In a private window both items start the default browser activity instead of adding
            // a tab to this one.
            MenuSelection.NEW_TAB, MenuSelection.DEFAULT_TAB -> if (privateMode) {
                activity.startActivity(Intent(activity, defaultActivityClass()))
            } else {
                onNewTabClick()
            }
            MenuSelection.NEW_INCOGNITO_TAB -> activity.startActivity(Intent(activity, incognitoActivityClass()))
            MenuSelection.FIND -> updateState(viewState.copy(isFindInPageShown = true))
            MenuSelection.COPY_LINK -> tab?.let { copyToClipboard(it.currentUrl) }
            MenuSelection.SHARE -> tab?.let { share(it.currentUrl, it.title) }
            MenuSelection.BACK -> onBackClick()
            MenuSelection.FORWARD -> tab?.takeIf { it.canGoForward() }?.webView?.goForward()
            else -> Unit
        }
    }

    // --- address bar

    fun onSearch(query: String) {
        // Blank or whitespace-only queries change nothing.
        if (query.isBlank()) return
        val url = UrlUtils.smartUrlFilter(query, searchEngineProvider.provideSearchEngine().queryUrl)
        // Focus is dropped before openUrl so the updateState calls that follow are allowed to
        // change displayUrl.
        isSearchFocused = false
        view?.clearSearchFocus()
        openUrl(url)
        // Shows the requested URL at once, before the tab reports it.
        updateState(viewState.copy(displayUrl = displayUrl(url)))
    }

    fun onSearchFocusChanged(hasFocus: Boolean) {
        isSearchFocused = hasFocus
        if (!hasFocus) {
            // On losing focus the address bar returns to the tab's URL, discarding any typed text.
            currentTab?.let { updateState(viewState.copy(displayUrl = displayUrl(it.currentUrl))) }
        }
    }

    fun onSearchSuggestionClicked(webPage: BaseEntry) {
        // A suggestion's URL goes through the same filtering as typed text.
        onSearch(webPage.url)
    }

    fun onSearchEngineSelected(engine: SearchEngine) {
        searchEngineProvider.select(engine)
        view?.setSearchEngineIcon(engine.iconRes)
    }

    // --- find in page

    fun showFindInPage() {
        updateState(viewState.copy(isFindInPageShown = true))
    }

    fun findInPage(query: String) {
        findQuery = query
        currentTab?.findText(query)
    }

    fun onFindNext() {
        currentTab?.findNext(true)
    }

    fun onFindPrevious() {
        currentTab?.findNext(false)
    }

    fun onFindDismiss() {
        // Clears the page's highlights before the find bar is hidden.
        currentTab?.clearFind()
        updateState(viewState.copy(isFindInPageShown = false))
    }

    // --- toolbar

    fun onBackClick() {
        currentTab?.takeIf { it.canGoBack() }?.goBack()
    }

    fun onHomeClick() {
        val tab = currentTab ?: return
        // The home button is the forward button while the page can go forward.
        if (tab.canGoForward()) tab.webView.goForward() else tab.goHome()
    }

    fun onRefreshOrStopClick() {
        val tab = currentTab ?: return
        // One button: it stops a loading page and otherwise reloads it.
        if (tab.isLoading) tab.stop() else tab.reload()
    }

    /**
     * The SSL icon: the page's certificate (or its error) in a dialog.
     */
    fun onSslIconClick() {
        val navigation = currentTab?.navigation ?: return
        // No dialog opens while the page has no navigation state.
        if (navigation != PageNavigation.PageNavigationNone) view?.showSslDialog(navigation)
    }

    /** The VPN icon opens the VPN sheet. */
    fun onVpnClick() {
        view?.showProxyDialog()
    }

    fun onBackNavigation() {
        view?.closeBrowser()
    }

    /**
     * Goes back in the current tab when it can; else closes it when there are others.
     */
    fun handleBackPress(): Boolean {
        // Returns false with no current tab, or when the only tab can't go back, so the caller
        // handles the press.
        val tab = currentTab ?: return false
        if (tab.canGoBack()) {
            tab.goBack()
            return true
        }
        if (tabs.size > 1) {
            onTabClose(tabs.indexOf(tab))
            return true
        }
        return false
    }

    fun onKeyComboClick(keyCombo: KeyCombo) {
        when (keyCombo) {
            KeyCombo.CTRL_F -> showFindInPage()
            KeyCombo.CTRL_T -> onNewTabClick()
            KeyCombo.CTRL_W -> currentTab?.let { onTabClose(tabs.indexOf(it)) }
            KeyCombo.CTRL_R -> refreshUrl()
            // Wraps to the first tab after the last: with 4 tabs and index 3 current, (3 + 1) % 4
            // selects index 0.
            KeyCombo.CTRL_TAB -> if (tabs.isNotEmpty()) onTabClick((tabs.indexOf(currentTab) + 1) % tabs.size)
            // Adding tabs.size keeps the value non-negative: index 0 of 4 gives (0 - 1 + 4) % 4 =
            // 3, the last tab.
            KeyCombo.CTRL_SHIFT_TAB -> if (tabs.isNotEmpty()) onTabClick((tabs.indexOf(currentTab) - 1 + tabs.size) % tabs.size)
            else -> {
                // index is the combo's offset from ALT_0 in the enum's order: 0 picks the last
                // tab, k picks index k - 1, and combos declared before ALT_0 give a negative
                // offset and do nothing.
                val index = keyCombo.ordinal - KeyCombo.ALT_0.ordinal
                if (index >= 0) onTabClick(if (index == 0) tabs.size - 1 else index - 1)
            }
        }
    }

    fun onNewAction(action: IntentExtractor.Action) {
        when (action) {
            is IntentExtractor.Action.LoadUrl -> createTab(CustomPageInitializer(action.url), true)
            // The panic action destroys every tab and then closes the browser.
            IntentExtractor.Action.Panic -> closeAllTabs().subscribe { view?.closeBrowser() }
        }
    }

    // --- long press

    fun onPageLongPress(id: Int, longPress: LongPress) {
        when (longPress.hitCategory) {
            LongPress.Category.IMAGE -> view?.showImageLongPressDialog(longPress)
            LongPress.Category.LINK -> view?.showLinkLongPressDialog(longPress)
            LongPress.Category.UNKNOWN -> Unit
        }
    }

    fun onLinkLongPressEvent(longPress: LongPress, event: BrowserContract.LinkLongPressEvent) {
        // A press with no target URL is ignored.
        val url = longPress.targetUrl ?: return
        when (event) {
            BrowserContract.LinkLongPressEvent.NEW_TAB -> createTab(CustomPageInitializer(url), true)
            BrowserContract.LinkLongPressEvent.BACKGROUND_TAB -> createTab(CustomPageInitializer(url), false)
            // Incognito opens a separate activity with the URL as its data.
            BrowserContract.LinkLongPressEvent.INCOGNITO_TAB -> openIncognito(url)
            BrowserContract.LinkLongPressEvent.SHARE -> share(url, null)
            BrowserContract.LinkLongPressEvent.COPY_LINK -> copyToClipboard(url)
        }
    }

    fun onImageLongPressEvent(longPress: LongPress, event: BrowserContract.ImageLongPressEvent) {
        val url = longPress.targetUrl ?: return
        when (event) {
            BrowserContract.ImageLongPressEvent.NEW_TAB -> createTab(CustomPageInitializer(url), true)
            BrowserContract.ImageLongPressEvent.BACKGROUND_TAB -> createTab(CustomPageInitializer(url), false)
            BrowserContract.ImageLongPressEvent.INCOGNITO_TAB -> openIncognito(url)
            BrowserContract.ImageLongPressEvent.SHARE -> share(url, null)
            BrowserContract.ImageLongPressEvent.COPY_LINK -> copyToClipboard(url)
            // Only the image menu offers a download; it uses the current tab's user agent through
            // download's defaults.
            BrowserContract.ImageLongPressEvent.DOWNLOAD -> download(url)
        }
    }

    fun onConfirmOpenLocalFile(allow: Boolean) {}

    /**
     * A tab's page has loaded (its chrome client at 100%): pages of normal tabs go into the history.
     */
    fun onPageLoaded(url: String, view: WebView, type: Int) {
        // Private tabs and special pages are never recorded.
        if (privateMode || UrlUtils.isSpecialUrl(url)) return
        // The tab is matched by its WebView; if none matches, the WebView's own title is used and
        // no favicon is found.
        val tab = tabs.firstOrNull { it.webView === view }
        historyRecorder?.record(tab?.title ?: view.title ?: "", url, BitmapUtils.encodeToBase64(tab?.favicon))
    }

    /**
     * The sniff limit was reached: the current page is asked to show its share view.
     */
    fun onSniffLimitReached() {
        (currentTab as? WebViewTab)?.jsInterface?.videoListBridge?.showShareView()
    }

    // --- bookmarks, history and downloads (dialogs of this screen and of the bookmark screen)

    private fun Completable.onMain(done: (() -> Unit)?) =
        subscribeOn(databaseScheduler).observeOn(mainScheduler).subscribe { done?.invoke() }

    fun onBookmarkConfirmed(title: String, url: String, folder: String) {
        // Written on databaseScheduler through onMain, with no done callback.
        bookmarkRepository?.addBookmark(UrlEntry.BookmarkEntry(url, title, 0, folderOf(folder)))?.onMain(null)
    }

    /**
     * done, if given, runs on mainScheduler once the rename completes.
     */
    fun renameFolder(oldTitle: String, newTitle: String, done: (() -> Unit)?) {
        bookmarkRepository?.renameFolder(oldTitle, newTitle)?.onMain(done)
    }

    fun onBookmarkFolderRenameConfirmed(oldTitle: String, newTitle: String) = renameFolder(oldTitle, newTitle, null)

    fun replaceBookmark(old: UrlEntry.BookmarkEntry, new: UrlEntry.BookmarkEntry, done: (() -> Unit)?) {
        bookmarkRepository?.replaceBookmark(old, new)?.onMain(done)
    }

    /**
     * Forwards any link event, not only sharing.
     */
    fun shareLink(longPress: LongPress, event: BrowserContract.LinkLongPressEvent) = onLinkLongPressEvent(longPress, event)

    /**
     * A folder's options: rename asks for the new name, remove deletes the folder.
     */
    fun removeBookmark(folder: UrlEntry.FolderEntry, event: BrowserContract.FolderOptionEvent, activity: Activity, done: (() -> Unit)?) {
        when (event) {
            // Renaming only opens the dialog; the new name arrives later through
            // onBookmarkFolderRenameConfirmed.
            BrowserContract.FolderOptionEvent.RENAME -> view?.showRenameFolderDialog(folder.title)
            BrowserContract.FolderOptionEvent.REMOVE -> bookmarkRepository?.deleteFolder(folder.title)?.onMain(done)
        }
    }

    fun onHistoryOptionClick(entry: HistoryEntry, event: BrowserContract.HistoryOptionEvent) {
        // The history entry is wrapped as a link long press so each option reuses the link menu's
        // handling.
        val longPress = LongPress(entry.url, entry.url, LongPress.Category.LINK)
        when (event) {
            BrowserContract.HistoryOptionEvent.NEW_TAB -> onLinkLongPressEvent(longPress, BrowserContract.LinkLongPressEvent.NEW_TAB)
            BrowserContract.HistoryOptionEvent.BACKGROUND_TAB -> onLinkLongPressEvent(longPress, BrowserContract.LinkLongPressEvent.BACKGROUND_TAB)
            BrowserContract.HistoryOptionEvent.INCOGNITO_TAB -> onLinkLongPressEvent(longPress, BrowserContract.LinkLongPressEvent.INCOGNITO_TAB)
            BrowserContract.HistoryOptionEvent.SHARE -> onLinkLongPressEvent(longPress, BrowserContract.LinkLongPressEvent.SHARE)
            BrowserContract.HistoryOptionEvent.COPY_LINK -> onLinkLongPressEvent(longPress, BrowserContract.LinkLongPressEvent.COPY_LINK)
            BrowserContract.HistoryOptionEvent.REMOVE ->
                historyRepository?.deleteByUrl(entry.url)?.subscribeOn(databaseScheduler)?.subscribe({}, {})
        }
    }

    fun onDownloadOptionClick(entry: DownloadEntry, event: BrowserContract.DownloadOptionEvent) {
        when (event) {
            BrowserContract.DownloadOptionEvent.DELETE ->
                downloadRepository?.deleteDownload(entry.key)?.subscribeOn(databaseScheduler)?.subscribe({}, {})
            // Unlike single delete, this goes through onMain and so is delivered on mainScheduler.
            BrowserContract.DownloadOptionEvent.DELETE_ALL -> downloadRepository?.deleteAllDownloads()?.onMain(null)
        }
    }

    /**
     * The file the user chose for the page's file input (or none).
     */
    fun onFileChooserResult(result: ActivityResult) {
        currentTab?.onActivityResult(result)
    }

    fun onFontSizeResult(textSize: Int?) {
        // The chosen size is doubled into every tab's textZoom, so 50 gives 100; a null size
        // changes nothing.
        if (textSize != null) tabs.forEach { it.webView.settings.textZoom = textSize * 2 }
    }

    private fun openIncognito(url: String) {
        activity.startActivity(Intent(activity, incognitoActivityClass()).setData(android.net.Uri.parse(url)))
    }

    /**
     * The defaults fit the long-press case: the current tab's user agent and no disposition or
     * MIME type. Nothing starts when either the handler or the store is missing.
     */
    private fun download(url: String, userAgent: String? = currentTab?.userAgent, contentDisposition: String? = null, mimeType: String? = null) {
        val handler = downloadHandler ?: return
        val repository = downloadRepository ?: return
        // Kept in pageDisposables so onViewDetached can cancel it; errors are ignored.
        pageDisposables.add(handler.onDownloadStart(activity, repository, url, userAgent, contentDisposition, mimeType)
            .subscribe({}, {}))
    }

    private fun share(url: String, title: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        // The title becomes the subject only when known; long-press shares send the URL alone.
        if (title != null) intent.putExtra(Intent.EXTRA_SUBJECT, title)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    private fun copyToClipboard(url: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", url))
    }

    private fun defaultActivityClass(): Class<*> = DefaultBrowserActivity::class.java

    private fun incognitoActivityClass(): Class<*> = IncognitoBrowserActivity::class.java

    // --- sniffed videos (from the pages' scripts through VideoPresenter, on the WebView's bridge
    // thread: the screen is reached on the main scheduler)

    private fun isCurrentTab(tabId: Int) = currentTab?.webView?.hashCode() == tabId

    /**
     * A tab's page found videos: [count] of [total] so far; the download button follows the
     * current tab.
     */
    fun updateVideoGroup(type: Int, count: Int, total: Int, complete: Boolean, tabId: Int) {
        // Posted to mainScheduler; reports for a tab that is no longer current are dropped.
        mainScheduler.scheduleDirect {
            if (!isCurrentTab(tabId)) return@scheduleDirect
            val status = if (complete) DownloadIconStatus.SNIFFING_COMPLETE else DownloadIconStatus.SNIFFING
            // The badge and count both show count; total is not passed to the view.
            view?.setDownloadStatus(status, count, count)
        }
    }

    /**
     * Images are loaded when shown; nothing is fetched ahead.
     */
    fun preloadImage(url: String?) {}

    /**
     * The home page's videos open in the video feed (which reads [getVideoList]); a tab's sniffed
     * videos (the page's list, else its one sniffed video) open in the player's list.
     */
    fun showVideoList(tabId: Int? = null) {
        // A null tabId means the home page's list rather than a tab's.
        mainScheduler.scheduleDirect {
            // For a tab the page's list is preferred; with none, its single sniffed video becomes
            // a one-item list.
            val videos = if (tabId == null) videoPresenter?.videos
                else videoPresenter?.getVideoList(tabId) ?: videoPresenter?.getVideo(tabId)?.let { arrayListOf(it) }
            // Nothing opens when there are no videos.
            if (videos.isNullOrEmpty()) return@scheduleDirect
            // Copied, so later changes to the presenter's lists don't alter what the feed reads.
            playList = ArrayList(videos)
            if (tabId == null) {
                activity.startActivity(Intent(activity, SVideoActivity::class.java))
            } else {
                // A tab's videos travel in the intent under "videolist", while the feed reads
                // getVideoList instead.
                activity.startActivity(Intent(activity, PlayListActivity::class.java)
                    .putParcelableArrayListExtra("videolist", ArrayList(videos)))
            }
        }
    }

    /**
     * The list the player shows (VideoDataService).
     */
    fun getVideoList(): List<VideoDataBean>? = playList

    fun requestVideoInfo(position: Int, url: String, callback: VideoInfoCallback) {
        // Only stored; the answer comes when updateVideo is called with the same position.
        videoInfoCallbacks[position] = callback
    }

    fun updateVideo(position: Int, bean: VideoDataBean) {
        // Answers only a callback still waiting for that position, always with state 1.
        mainScheduler.scheduleDirect { videoInfoCallbacks.remove(position)?.onVideoInfo(position, 1, bean) }
    }

    /**
     * A tab's page sniffed one video: the sniffer bar shows it and the download button counts it.
     */
    fun showVideo(tabId: Int) {
        mainScheduler.scheduleDirect {
            val bean = videoPresenter?.getVideo(tabId) ?: return@scheduleDirect
            // The video is looked up first, then ignored unless it belongs to the current tab.
            if (!isCurrentTab(tabId)) return@scheduleDirect
            view?.showSniffedVideo(bean)
            // One video: status complete with a count of 1.
            view?.setDownloadStatus(DownloadIconStatus.SNIFFING_COMPLETE, 1, 1)
            // Also feeds the floating sniff button, keyed by the page's URL.
            currentTab?.let { SniffFloatController.getInstance().updateSniffData(it.currentUrl, bean) }
        }
    }

    /**
     * The page's sniffer started (true) or gave up (false) (the script's sniffVideoStart): the
     * floating sniff button follows it.
     */
    fun setFullscreen(sniffing: Boolean) {
        mainScheduler.scheduleDirect {
            // Nothing happens without a current tab.
            val url = currentTab?.currentUrl ?: return@scheduleDirect
            if (sniffing) SniffFloatController.getInstance().showFloat(url)
            else SniffFloatController.getInstance().updateSniffData(url, VideoDataBean())
        }
    }

    fun showLogMessage(msg: String) {
        // Posted to mainScheduler before reaching the view.
        mainScheduler.scheduleDirect { view?.setMessage(msg) }
    }

    fun onVideoSnifferClose() {}

    /**
     * The download button with one sniffed video: the current tab's video.
     */
    fun onSniffedVideoClick() {
        val tabId = currentTab?.webView?.hashCode() ?: return
        // Prefers the tab's single sniffed video, else the first of its list; with neither,
        // nothing opens.
        val bean = videoPresenter?.getVideo(tabId) ?: videoPresenter?.getVideoList(tabId)?.firstOrNull() ?: return
        // The sheet needs a fragment manager, so nothing opens unless the activity is a
        // FragmentActivity.
        val fragmentActivity = activity as? FragmentActivity ?: return
        onVideoSelected(fragmentActivity, fragmentActivity.supportFragmentManager, bean)
    }

    fun onVideoSelected(context: Context, manager: FragmentManager, bean: VideoDataBean) {
        val tab = currentTab ?: return
        // The sheet is given the current tab and this presenter; without a current tab nothing
        // opens.
        VideoBottomDialogFragment.show(context, manager, tab, this, bean)
    }

    fun onSniffedUrl(url: String) {
        openUrl(url)
    }

    fun onViewScreenButtonLongClick(url: String) {}

    private companion object {
        /**
         * The name page scripts use for the sniffing interface added in createTab.
         */
        const val WEB_VIEW_JS_NAME = "XFree"
    }
}
