/*
 * Hosts the browser screen as an abstract base activity, leaving the incognito flag and the layout
 * to subclasses. onCreate inflates the view binding, injects dependencies through the activity
 * component, and wires the search, find-in-page, tab, VPN, download and menu controls to the
 * injected BrowserPresenter. The presenter drives the screen back through renderState, renderTabs,
 * setDownloadStatus, setConnectState and the show...Dialog methods. Injection must finish before
 * any listener or renderer touches tabsPresenter. onWindowVisible attaches the presenter's view,
 * and onDestroy detaches it, unregisters the proxy receiver and releases the sniff float
 * controller.
 */
package acr.browser.lightning.browser

import acr.browser.lightning.DefaultBrowserActivity
import acr.browser.lightning.IncognitoBrowserActivity
import acr.browser.lightning.R
import acr.browser.lightning.ThemableBrowserActivity
import acr.browser.lightning.browser.download.DownloadIconStatus
import acr.browser.lightning.browser.download.DownloadManagerActivity
import acr.browser.lightning.BrowserApp
import acr.browser.lightning.browser.menu.MenuSelection
import acr.browser.lightning.browser.proxy.VpnProxyBroadcastReceiver
import acr.browser.lightning.browser.tab.TabPager
import acr.browser.lightning.browser.ui.TabConfiguration
import acr.browser.lightning.browser.view.targetUrl.LongPress
import acr.browser.lightning.browser.viewscreen.ViewScreenFragment
import acr.browser.lightning.download.video.view.VideoSnifferView
import acr.browser.lightning.guide.GuideTips
import acr.browser.lightning.player.VideoDataBean
import acr.browser.lightning.settings.activity.FontSizeActivity
import acr.browser.lightning.view.CloseVpnPrompt
import acr.browser.lightning.vpn.util.NetUtil
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import app.bookmark.inject.BottomMenuDialogFragment
import app.di.BrowserPresenter
import browser.BrowserViewAdapter
import browser.BrowserViewState
import browser.dpToPx
import config.UiConfiguration
import app.history.UrlEntry
import app.history.HistoryEntry
import app.history.SearchSuggestion
import app.history.BaseEntry as WebPage
import app.databinding.ActivityBrowserBinding
import di.getInjector
import app.dialog.DialogHelper as BrowserDialog
import dialog.LightningDialogBuilder as DialogBuilder
import app.dialog.DialogItem
import downloaddb.DownloadsDatabase as DownloadRepository
import app.di3.DownloadEntry
import home.HomeStats
import home.IntentExtractor
import home.SearchEngineAdapter
import home.SearchListener
import home.SearchTextWatcher
import input.KeyEventAdapter
import logging.Logger
import menu.MenuItemAdapter
import app.prefs.PrefStore
import garvirix.BottomVpnFragment as ProxyStatusDialog
import app.ralleren.SniffFloatController
import ssl.createSslDrawable
import app.crash.AppBootstrap
import stats.EventReporter
import bookmarkdb.BookmarkDatabase as BookmarkRepository
import suggestions.SuggestionsAdapter
import app.browser.tabs.TabListAdapter
import app.browser.tabs.TabViewHolder
import app.browser.tabs.TabViewState
import util.NavigationRouter
import util.getThemedDrawable
import util.hideKeyboard
import util.showKeyboard

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.MenuRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.facebook.drawee.backends.pipeline.Fresco

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

import javax.inject.Inject

abstract class BrowserActivity : ThemableBrowserActivity() {

    /**
     * Holds the presenter injected by the most recent onCreate, so code without an activity
     * reference can reach it. Each new BrowserActivity overwrites it, so with a default and an
     * incognito activity alive it points at whichever was created last. Calling getTabsController
     * before any onCreate throws, because the lateinit field is still unset.
     */
    companion object{
        private lateinit var tabsController: BrowserPresenter
        @JvmStatic
        fun getTabsController(): BrowserPresenter{
            return tabsController
        }
    }

    /**
     * Supplied by each subclass. It sets the presenter's private mode, the suggestion adapter's
     * mode and the connecting icon's dark mode, and its inverse is passed to every EventReporter
     * call here.
     */
    abstract val isIncognitoMode: Boolean

    abstract val layoutResource: Int

    /**
     * Inflated by onCreateOptionsMenu; the items looked up there must exist in whatever menu a
     * subclass returns, or they stay null.
     */
    @MenuRes
    open fun getMenuResId(): Int = R.menu.browser_menu
    /**
     * Lazy because ContextCompat.getColor needs the activity's resources, which are not ready
     * while instance fields are being initialised.
     */
    private val toolbarColor by lazy { ContextCompat.getColor(this, R.color.primary_color) }
    private val toolbarBackground by lazy { ColorDrawable(toolbarColor) }
    private lateinit var binding: ActivityBrowserBinding
    private val logger:Logger = Logger.of(javaClass)
    /**
     * Built in onCreate in both tab configurations. It is only attached to the horizontal tab
     * strip outside drawer mode, but renderTabs submits lists to it either way.
     */
    private lateinit var tabListAdapter: ListAdapter<TabViewState, TabViewHolder>
    private lateinit var searchEngineAdapter: SearchEngineAdapter
    private lateinit var fontSizeLauncher:ActivityResultLauncher<Intent>
    /**
     * Registered as a field initialiser because result launchers must be registered before the
     * activity reaches STARTED. launchIntent sends every intent through it, so any result coming
     * back is handed to onFileChooserResult.
     */
    private val fileChooserResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                tabsPresenter.onFileChooserResult(result)
            }
    /**
     * These four items are captured in onCreateOptionsMenu and shown or hidden by renderState's
     * hasWebPage. They stay null until the menu is created, which is why renderState uses ?. on
     * them.
     */
    private var shareMenuItem: MenuItem? = null
    private var copyMenuItem: MenuItem? = null
    private var addToHomescreenMenuItem: MenuItem? = null
    private var addBookmarkMenuItem: MenuItem? = null
    /**
     * The full-screen view passed to showCustomView, kept so hideCustomView can remove that same
     * view from the root.
     */
    private var customView: View? = null
    /**
     * Created and registered in onCreate, and unregistered in onDestroy.
     */
    private var vpnProxyReceiver: VpnProxyBroadcastReceiver? = null

    @Inject
    lateinit var bookmarkRepository: BookmarkRepository
    @Inject
    lateinit var diskScheduler: Scheduler
    @Inject
    lateinit var mainScheduler: Scheduler
    @Inject
    lateinit var downloadRepository: DownloadRepository
    @Inject
    lateinit var keyEventAdapter: KeyEventAdapter
    @Inject
    lateinit var menuSelectionMapper: MenuItemAdapter
    @Inject
    lateinit var inputMethodManager: InputMethodManager
    @Inject
    lateinit var tabsPresenter: BrowserPresenter
    @Inject
    lateinit var tabPager: TabPager
    @Inject
    lateinit var intentExtractor: IntentExtractor
    @Inject
    lateinit var dialogProvider: DialogBuilder
    @Inject
    lateinit var uiConfiguration: UiConfiguration
    @Inject
    lateinit var navigationRouter: NavigationRouter
    /**
     * proxyEnabled and connectState cache the latest values from renderState and setConnectState.
     * showProxyDialog passes them in, so a newly opened dialog starts from the current state.
     */
    private var proxyEnabled = false
    private var connectState = 0
    /**
     * Set by showSearchEngineListIfNeeded and cleared when either slide animation ends. While it
     * is true, further taps on the engine icon are ignored, so two animations cannot fight over
     * the same layout params.
     */
    private var searchEngineListAnimating:Boolean = false
    private var proxyStatusFragment: ProxyStatusDialog? = null
    /**
     * Recreated on every showViewScreen. hideViewScreen removes whichever instance was shown last.
     */
    private var viewScreenFragment: ViewScreenFragment? = null
    /**
     * Lets onBackPressed close the tab overview before the presenter handles back.
     */
    private var viewScreenShown = false
    /**
     * These fields are written only by setDownloadStatus and read by the download button's click
     * handler. A count of 1 plays the sniffed video directly, and a larger count opens the list.
     */
    private var downloadIconStatus: DownloadIconStatus = DownloadIconStatus.COMMON_DOWNLOAD
    private var downloadCount:Int = 1
    /**
     * onPause and onResume use these as a pair. The first pause stores the requested orientation
     * and the next resume restores it, so a landscape lock from showCustomView is reapplied after
     * returning.
     */
    private var orientationSaved: Boolean = false
    private var savedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /**
     * Reverses showCustomView: it unlocks the orientation, removes the stored view when there is
     * one, and leaves fullscreen. Calling it with no custom view only resets the orientation and
     * window flags.
     */
    fun hideCustomView(){
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        val view = customView
        if (view != null) {
            binding.root.removeView(view)
        }
        customView = null
        setFullscreen(enabled = false, immersive = false)
    }

    /**
     * The presenter receives a BrowserViewAdapter wrapping this activity once the window is
     * visible; onDestroy calls onViewDetached to end that pairing.
     */
    override fun onWindowVisible() {
        super.onWindowVisible()
        tabsPresenter.onViewAttached(BrowserViewAdapter(this))
    }

    fun clearTabPager() {
        tabPager.clearTabs()
    }

    /**
     * Swaps the static VPN icon for the connecting indicator, or back again. The early returns
     * skip the work when the icons already match the request: with vpnIcon VISIBLE and connecting
     * false, nothing changes. Dark mode is applied to the indicator only when entering the
     * connecting state.
     */
    private fun setVpnConnecting(connecting:Boolean){
        if (binding.vpnIcon.visibility == View.VISIBLE && !connecting){
            return
        }
        if (binding.vpnIcon.visibility == View.GONE && connecting){
            return
        }
        binding.vpnIcon.visibility = if (connecting) View.GONE else View.VISIBLE
        binding.vpnConnectingIcon.visibility = if (connecting) View.VISIBLE else View.GONE
        if (connecting){
            binding.vpnConnectingIcon.setDarkMode(isIncognitoMode)
        }
    }

    /**
     * Runs a linear 160 ms animation from 1 down to 0. The top margin goes through dpToPx(-66 +
     * value*120), so it slides from 54 dp to -66 dp; halfway, -66 + 60 gives -6 dp. The list is
     * set to GONE only in onAnimationEnd, after it has left the visible area.
     */
    private fun hideSearchEngineAnimated(){
        val engineList = binding.searchEngineList
        val params = engineList.layoutParams as FrameLayout.LayoutParams
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
        animator.duration = 160
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            // The sum is truncated to a whole number of dp before conversion, so the margin moves
            // in 1 dp steps.
            params.topMargin = dpToPx((-66 + (value * 120)).toInt(),this)
            engineList.layoutParams = params
        }
        animator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                searchEngineListAnimating = false
                engineList.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * The mirror of hideSearchEngineAnimated, running from 0 to 1 so the margin grows from -66 dp
     * to 54 dp.
     */
    private fun showSearchEngineAnimated(){
        val engineList = binding.searchEngineList
        val params = engineList.layoutParams as FrameLayout.LayoutParams
        // The list is made visible before the animation starts so it is drawn while it slides
        // down.
        engineList.visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.duration = 160
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            params.topMargin = dpToPx((-66 + (value * 120)).toInt(),this)
            engineList.layoutParams = params
        }
        animator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                searchEngineListAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * With enabled and immersive, sticky immersive flags hide both the status and navigation bars
     * while the layout stays stable. With enabled alone, only FLAG_FULLSCREEN is set and the
     * system UI stays visible. Disabling clears the window flag and restores visible system UI.
     */
    private fun setFullscreen(enabled:Boolean,immersive: Boolean){
        val window = window
        val decor = window.decorView
        if (enabled) {
            if (immersive){
                decor.systemUiVisibility = ( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }else{
                decor.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }else{
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }

    }

    /**
     * The idle handler runs when the main thread's queue has drained, after the first layout pass,
     * so the guide can anchor to the measured VPN icon.
     */
    private fun scheduleVpnGuide(){
        Looper.myQueue().addIdleHandler { showVpnGuide(this) }
    }

    /**
     * Returning false tells the MessageQueue to drop this idle handler after one run, so the guide
     * is shown once per scheduling.
     */
    private fun showVpnGuide(context: Activity):Boolean{
        GuideTips.showVpnGuide(context,context.window.decorView as ViewGroup, binding.vpnIcon) {}
        return false
    }

    /**
     * Shows the VPN guide at most once per app data. The has_shown flag is written right after
     * scheduling, before the guide actually appears, so if the activity goes away before the queue
     * idles, the guide will not be offered again.
     */
    private fun showVpnGuideIfNeeded(){
        val preferences = getSharedPreferences("main_page_vpn_guide_record", MODE_PRIVATE)
        val show = preferences.getBoolean("has_shown", false)
        if (show) {
            return
        }
        scheduleVpnGuide()
        val editor = preferences.edit()
        editor.putBoolean("has_shown", true)
        editor.apply()
    }

    /**
     * Same once-only pattern as the VPN guide, with its own preferences file. It is reached only
     * from setDownloadStatus when the default activity enters SNIFFING.
     */
    private fun showPlayListGuideIfNeeded(){
        val preferences = getSharedPreferences("main_page_play_list_guide_record", MODE_PRIVATE)
        val show = preferences.getBoolean("has_shown", false)
        if (show) {
            return
        }
        schedulePlayListGuide()
        val editor = preferences.edit()
        editor.putBoolean("has_shown", true)
        editor.apply()
    }

    private fun schedulePlayListGuide(){
        Looper.myQueue().addIdleHandler { showPlayListGuide(this) }
    }

    /**
     * Anchored to the download button. As with the VPN guide, returning false drops the idle
     * handler after one run.
     */
    private fun showPlayListGuide(context: Activity):Boolean{
        GuideTips.showPlayListGuide(context,context.window.decorView as ViewGroup, binding.downloadButton) {}
        return false
    }

    /**
     * Opens the tab overview as a fresh fragment in view_screen_content. Its listener turns
     * overview actions into presenter calls and reports an analytics event for each one. The
     * fragment gets a snapshot of the presenter's current tab states before the transaction is
     * committed.
     */
    private fun showViewScreen(){
        viewScreenFragment = ViewScreenFragment()
        viewScreenFragment!!.setOnNewTabAddListener(object : ViewScreenFragment.ViewScreenListener{
            // A new tab always goes to the presenter, but the overview closes only when withDrawer
            // is true.
            override fun addNewTab(withDrawer: Boolean) {
                EventReporter.report("add_new_tab",!isIncognitoMode)
                tabsPresenter.onNewTabClick()
                if (withDrawer){
                    hideViewScreen()
                }
            }
            override fun onTabRemoved(position: Int) {
                EventReporter.report("delete_tab",!isIncognitoMode)
                tabsPresenter.onTabClose(position)
            }
            override fun onTabSelected(position: Int) {
                EventReporter.report("click_tab",!isIncognitoMode)
                tabsPresenter.onTabClick(position)
                hideViewScreen()
            }

            // The event is reported when the fragment asks for the Completable, not when the tabs
            // finish closing; the fragment decides when to subscribe.
            override fun getCloseAllCompletable(): Completable {
                EventReporter.report("delete_all_tab",!isIncognitoMode)
                return tabsPresenter.closeAllTabs()
            }

            override fun openIncognitoTab() {
                EventReporter.report("click_incognito",!isIncognitoMode)
                tabsPresenter.onMenuClick(MenuSelection.NEW_INCOGNITO_TAB)
            }

            override fun openNormalTab() {
                EventReporter.report("click_default",!isIncognitoMode)
                tabsPresenter.onMenuClick(MenuSelection.DEFAULT_TAB)
            }

        })
        // Passed once at creation. Later presenter updates reach this fragment only through its
        // own means, not through renderTabs.
        viewScreenFragment!!.setTabViewStates(tabsPresenter.getTabs())
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_right)
        transaction.replace(R.id.view_screen_content,viewScreenFragment!!)
        transaction.commit()
        viewScreenShown = true
    }

    /**
     * Uses the fragment kept by showViewScreen. The non-null assertion throws if this runs before
     * any overview was shown.
     */
    private fun hideViewScreen(){
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_right)
        transaction.remove(viewScreenFragment!!)
        transaction.commit()
        viewScreenShown = false
    }

    /**
     * Wraps a plain URL as a link long press whose two URL fields hold the same value. This lets
     * onActivityResult reuse the presenter's link long-press routes to open a URL in a new,
     * incognito or background tab.
     */
    private fun createLongPress(urlString: String): LongPress {
        return LongPress(urlString, urlString, LongPress.Category.LINK)
    }

    /**
     * Collapses the icon when createSslDrawable produced no drawable, so an empty slot takes no
     * space in the toolbar.
     */
    private fun setImageVisibility(imageView: ImageView) {
        imageView.visibility = if (imageView.drawable == null) View.GONE else View.VISIBLE
    }

    /**
     * On first use, attaches the search engine adapter with a 5-column grid. After that, each call
     * toggles the list with an animation, and is ignored while one is already running. The show
     * event is counted only when the list opens.
     */
    private fun showSearchEngineListIfNeeded(){
        val tag = binding.searchEngineList
        if (tag.adapter == null){
            binding.searchEngineList.adapter = searchEngineAdapter
            binding.searchEngineList.layoutManager = GridLayoutManager(this,5)
        }
        // A tap during a slide is dropped rather than queued; searchEngineListAnimating is cleared
        // only in the animation end callbacks.
        if (searchEngineListAnimating){
            return
        }
        searchEngineListAnimating = true
        if (tag.visibility != View.VISIBLE){
            showSearchEngineAnimated()
            HomeStats.onSearchEngineShow()
        }else{
            hideSearchEngineAnimated()
        }
    }

    /**
     * Sets up the screen; the order is binding, injection, receiver, adapters, listeners, then
     * first-run prompts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBrowserBinding.inflate(LayoutInflater.from(this))

        setContentView(binding.root)
        // Builds the activity component from the content frame, UI layout, toolbar, launch intent
        // and private-mode flag, then injects the @Inject fields. Every use of tabsPresenter below
        // depends on this having run.
        getInjector(this).activityComponentBuilder().activity(this).frameLayout(binding.contentFrame)
            .linearLayout(binding.uiLayout).view(binding.toolbarLayout).intent(intent)
            .privateMode(isIncognitoMode).build().inject(this)
        // Publishes the presenter for the static getTabsController accessor.
        tabsController = tabsPresenter
        // The proxy's broadcasts reach this screen: the main process takes the incognito process's
        // start and add/remove proxy requests, the incognito process the connect state; the main
        // process skips the start it sent itself (ProxyManager re-sends a start while a VPN is up).
        vpnProxyReceiver = VpnProxyBroadcastReceiver(BrowserApp.getApp().proxyVPNHelper, tabsPresenter).also {
            val filter = IntentFilter()
            (if (AppBootstrap.isMainProcess) listOf("action_start_v2ray", "action_add_proxy", "action_remove_proxy")
            else listOf("action_v2ray_connect_state")).forEach { action -> filter.addAction(action) }
            // Added in both processes, outside the process-specific list above.
            filter.addAction("action_refresh_url")
            // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to the
            // receiver.
            ContextCompat.registerReceiver(this, it, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        // Both branches build the same adapter. Drawer mode hides the horizontal strip and never
        // attaches the adapter to it.
        if (uiConfiguration.tabConfiguration == TabConfiguration.DRAWER){
            tabListAdapter = TabListAdapter(tabsPresenter::onTabClick,tabsPresenter::onTabLongClick,tabsPresenter::onTabClose)
            binding.desktopTabsList.visibility = View.GONE
        }else{
            tabListAdapter = TabListAdapter(tabsPresenter::onTabClick,tabsPresenter::onTabLongClick,tabsPresenter::onTabClose)
            binding.desktopTabsList.visibility = View.VISIBLE
            binding.desktopTabsList.adapter = tabListAdapter
            binding.desktopTabsList.layoutManager = LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false)
            // Turning off change animations makes a tab whose state changes rebind in place on
            // submitList, without the default cross-fade.
            val itemAnimator: SimpleItemAnimator? = binding.desktopTabsList.itemAnimator as? SimpleItemAnimator
            if(itemAnimator!=null){
                itemAnimator.supportsChangeAnimations = false
            }
        }
        tabsPresenter.initialize()
        searchEngineAdapter = SearchEngineAdapter(this,tabsPresenter::onSearchEngineSelected)

        val suggestionsAdapter = SuggestionsAdapter(this, isIncognitoMode)

        // Inserts a suggestion into the box without navigating. Search suggestions insert their
        // title and other entries their URL, and the cursor is moved to the end of the inserted
        // text.
        suggestionsAdapter.onInsertClick = { item: WebPage ->
            if (item is SearchSuggestion) {
                binding.searchView.setText(item.title)
                binding.searchView.setSelection(item.title.length)
            } else {
                binding.searchView.setText(item.url)
                binding.searchView.setSelection(item.url.length)
            }
        }
        // Picking a suggestion clears focus first, then hands the entry to the presenter and hides
        // the soft keyboard through the root's window token.
        binding.searchView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            binding.searchView.clearFocus()
            tabsPresenter.onSearchSuggestionClicked(suggestionsAdapter.getItem(position) as WebPage)
            inputMethodManager.hideSoftInputFromWindow(binding.root.windowToken, 0)
        }
        binding.searchView.setAdapter(suggestionsAdapter)
        // One listener serves both the editor action and the key listener, so the IME action and
        // the enter key both run onSearch with the box's current text.
        val searchListener =
            SearchListener({ tabsPresenter.onSearch(binding.searchView.text.toString()) },
                inputMethodManager)
        binding.searchView.setOnEditorActionListener(searchListener)
        binding.searchView.setOnKeyListener(searchListener)
        binding.searchView.addTextChangedListener(SearchTextWatcher())
        // Selecting all text on each focus change means typing after a tap replaces the shown URL
        // instead of appending to it.
        binding.searchView.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            tabsPresenter.onSearchFocusChanged(hasFocus)
            binding.searchView.selectAll()
        }


        // Searches again on every edit, so each keystroke in the find bar updates the matches.
        binding.findQueryInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tabsPresenter.findInPage(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.findPreviousButton.setOnClickListener {
            tabsPresenter.onFindPrevious()
        }
        binding.findNextButton.setOnClickListener {
            tabsPresenter.onFindNext()
        }
        binding.findQuitButton.setOnClickListener {
            tabsPresenter.onFindDismiss()
            hideKeyboard(it)
        }
        binding.backButton.setOnClickListener {
            tabsPresenter.onBackClick()
        }
        binding.homeButton.setOnClickListener {
            tabsPresenter.onHomeClick()
        }
        // Tells the presenter about the tab button and also opens the tab overview screen.
        binding.newTabButton.setOnClickListener {
            tabsPresenter.onTabMenuClick(binding.contentFrame, binding.toolbarLayout)
            showViewScreen()
        }
        binding.newTabButton.setOnLongClickListener {
            tabsPresenter.onTabMenuLongClick()
            true
        }
        binding.searchRefreshButton.setOnClickListener {
            tabsPresenter.onRefreshOrStopClick()
        }
        binding.vpnIcon.setOnClickListener {
            tabsPresenter.onVpnClick()
            HomeStats.onVpnClick()
        }
        // A long press on either VPN icon opens the proxy dialog, so the dialog stays reachable
        // while the connecting indicator is showing.
        binding.vpnIcon.setOnLongClickListener { showProxyDialog(); true }
        binding.vpnConnectingIcon.setOnLongClickListener { showProxyDialog(); true }
        binding.searchSslStatusIcon.setOnClickListener { tabsPresenter.onSslIconClick() }
        binding.searchEngineIcon.setOnClickListener { showSearchEngineListIfNeeded() }
        binding.playVideoControlFrame.setOnClickListener {
            tabsPresenter.onSniffedVideoClick()
        }
        tabPager.setOnPageLongPressListener(tabsPresenter::onPageLongPress)
        // Registers a back callback that forwards to the presenter's onBackNavigation.
        onBackPressedDispatcher.addCallback {
            tabsPresenter.onBackNavigation()
        }
        // The menu sheet opens only when there is a current tab, but the click is counted either
        // way.
        binding.moreButton.setOnClickListener {
            val tab = tabsPresenter.getCurrentTab()
            if (tab != null) {
                BottomMenuDialogFragment.show(this, supportFragmentManager, tab, tabsPresenter, userPreferences)
            }
            HomeStats.onMenuClick()
        }


        binding.videoSnifferList.setActionListener(object :VideoSnifferView.ActionListener{
            override fun onClose() {
                tabsPresenter.onVideoSnifferClose()
                binding.videoSnifferList.visibility = View.GONE
            }
            // The bean is not used here; the list is shown for the current tab's WebView hash, or
            // for 0 when there is no tab.
            override fun onPlay(bean: VideoDataBean?) {
                val webView = tabsPresenter.getCurrentTab()?.webView
                tabsPresenter.showVideoList(webView?.hashCode() ?: 0)
            }
            override fun onDownload(bean: VideoDataBean?) {
                bean ?: return
                tabsPresenter.onVideoSelected(this@BrowserActivity,supportFragmentManager,bean)
            }

        })

        //비디오 리스트/다운로드 매니저
        binding.downloadButton.setOnClickListener{
            // In COMMON_DOWNLOAD the button opens the download manager, passing 1 from the default
            // activity and 2 from any other. In the sniffing states, a downloadCount of 1 plays
            // the video directly. Otherwise a toast is shown while sniffing is still running, and
            // the current tab's video list is shown after it completes.
            if (downloadIconStatus == DownloadIconStatus.COMMON_DOWNLOAD){
                if (this is DefaultBrowserActivity){
                    DownloadManagerActivity.start(this,1)
                }else{
                    DownloadManagerActivity.start(this,2)
                }
            }else{
                // downloadCount is the count argument of the last setDownloadStatus call, not the
                // badge count.
                if (downloadCount == 1){
                    tabsPresenter.onSniffedVideoClick()
                }else{
                    if (downloadIconStatus == DownloadIconStatus.SNIFFING){
                        Toast.makeText(this,this@BrowserActivity.getString(R.string.sniffing_notice),
                            Toast.LENGTH_SHORT).show()
                    }else if (tabsPresenter.getCurrentTab() != null){
                        tabsPresenter.showVideoList(tabsPresenter.getCurrentTab()!!.webView.hashCode())
                    }
                }
            }

        }
        // Registered inside onCreate, which still runs before STARTED as the API requires. Only
        // RESULT_OK is handled; the text size falls back to 50 when the extra is missing, and is
        // null when there is no result data.
        fontSizeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if(result.resultCode == Activity.RESULT_OK) {
                val textSize = result.data?.getIntExtra("browserTextSize", 50)
                tabsPresenter.onFontSizeResult(textSize)
            }
        }
        // Starts the button in its plain download state, with no badge.
        setDownloadStatus(DownloadIconStatus.COMMON_DOWNLOAD,-1, 1)

        showVpnGuideIfNeeded()

        // If the device already routes traffic through a VPN transport, the user is prompted to
        // close it. Otherwise, the proxy dialog opens on its own, with mProxy set to true, only
        // when the proxy feature is enabled and the auto-VPN preference is on.
        val enableVpn = NetUtil.hasVpnTransport()
        if (enableVpn){
            showCloseVpnPrompt()
        }else{
            if (AppBootstrap.isProxyEnabled()){
                if (PrefStore.UserPrefs.isVpnAuto()){
                    showProxyDialog(true)
                }
            }
        }

        // The controller is a shared singleton attached to this activity's float frame and
        // detached in onDestroy. A ready sniff selects the video; a failure hands the URL back to
        // the presenter. Null arguments are ignored in both callbacks.
        val controller = SniffFloatController.getInstance()
        controller.attach(this,binding.floatFrame,object :SniffFloatController.SniffListener{
            override fun onSniffReady(bean: VideoDataBean?) {
                bean ?: return
                tabsPresenter.onVideoSelected(this@BrowserActivity,supportFragmentManager,bean)
            }

            override fun onSniffFailed(url: String?) {
                url ?: return
                tabsPresenter.onSniffedUrl(url)
            }

        })
    }

    /**
     * Keeps references to the items that renderState toggles. The result of super decides whether
     * the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(getMenuResId(), menu)
        shareMenuItem = menu.findItem(R.id.action_share)
        copyMenuItem = menu.findItem(R.id.action_copy)
        addToHomescreenMenuItem = menu.findItem(R.id.action_add_to_homescreen)
        addBookmarkMenuItem = menu.findItem(R.id.action_add_bookmark)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Unregisters the receiver registered in onCreate; the let skips the call if it was never
     * created.
     */
    override fun onDestroy() {
        super.onDestroy()
        vpnProxyReceiver?.let { unregisterReceiver(it) }
        tabsPresenter.onViewDetached()
        SniffFloatController.getInstance().detach()
    }

    /**
     * Intents the extractor cannot map to an action are ignored; recognised ones go to the
     * presenter before super runs.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            val action = intentExtractor.extract(intent)
            if (action != null) {
                tabsPresenter.onNewAction(action)
            }
        }
        super.onNewIntent(intent)
    }

    /**
     * Only the first pause after a resume stores the orientation, so repeated pauses cannot
     * overwrite it with a later value.
     */
    override fun onPause() {
        super.onPause()
        if(!orientationSaved){
            savedOrientation = requestedOrientation
            orientationSaved = true
        }
        tabsPresenter.onViewHidden()
    }

    /**
     * Restores the orientation saved by onPause, then clears the flag so the next pause stores the
     * current value again.
     */
    override fun onResume() {
        super.onResume()
        if(orientationSaved){
            requestedOrientation = savedOrientation
            orientationSaved = false
        }
    }

    // Tapping outside the search engine list closes it
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Both the visible rect and rawX/rawY are in screen coordinates, so they can be compared
        // directly.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            val rect = Rect()
            binding.searchEngineList.getGlobalVisibleRect(rect)
            if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                if (binding.searchEngineList.visibility == View.VISIBLE) {
                    hideSearchEngineAnimated()
                    // Returning true consumes the ACTION_DOWN, so the tap that closes the list
                    // does not also reach the view beneath it.
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun showImageLongPressDialog(longPress: LongPress) {
        val url = longPress.targetUrl
        BrowserDialog.showListDialog(
            this,
            url?.replace("http://",""),
            DialogItem(titleRes = R.string.dialog_open_new_tab) { tabsPresenter.onImageLongPressEvent(longPress,BrowserContract.ImageLongPressEvent.NEW_TAB) },
            DialogItem(titleRes = R.string.dialog_open_background_tab) { tabsPresenter.onImageLongPressEvent(longPress,BrowserContract.ImageLongPressEvent.BACKGROUND_TAB) },
            DialogItem(titleRes = R.string.dialog_open_incognito_tab, selected = !isIncognitoMode ) { tabsPresenter.onImageLongPressEvent(longPress,BrowserContract.ImageLongPressEvent.INCOGNITO_TAB) },
            DialogItem(titleRes = R.string.action_share) { tabsPresenter.onImageLongPressEvent(longPress,BrowserContract.ImageLongPressEvent.SHARE) },
            DialogItem(titleRes = R.string.dialog_copy_link) { tabsPresenter.onImageLongPressEvent(longPress,BrowserContract.ImageLongPressEvent.COPY_LINK) },
            DialogItem(titleRes = R.string.dialog_download_image) { tabsPresenter.onImageLongPressEvent(longPress,BrowserContract.ImageLongPressEvent.DOWNLOAD) }
        )
    }

    /**
     * Link version of the image dialog, with the same title rule and entries but no download
     * option. Its events are LinkLongPressEvent values.
     */
    fun showLinkLongPressDialog(longPress: LongPress) {
        val url = longPress.targetUrl
        BrowserDialog.showListDialog(
            this,
            url?.replace("http://",""),
            DialogItem(titleRes = R.string.dialog_open_new_tab) { tabsPresenter.onLinkLongPressEvent(longPress,BrowserContract.LinkLongPressEvent.NEW_TAB) },
            DialogItem(titleRes = R.string.dialog_open_background_tab) { tabsPresenter.onLinkLongPressEvent(longPress,BrowserContract.LinkLongPressEvent.BACKGROUND_TAB) },
            DialogItem(titleRes = R.string.dialog_open_incognito_tab, selected = !isIncognitoMode ) { tabsPresenter.onLinkLongPressEvent(longPress,BrowserContract.LinkLongPressEvent.INCOGNITO_TAB) },
            DialogItem(titleRes = R.string.action_share) { tabsPresenter.onLinkLongPressEvent(longPress,BrowserContract.LinkLongPressEvent.SHARE) },
            DialogItem(titleRes = R.string.dialog_copy_link) { tabsPresenter.onLinkLongPressEvent(longPress,BrowserContract.LinkLongPressEvent.COPY_LINK) },
        )
    }

    /**
     * Asks before opening a blocked local file. The cancel button and dismissing by back both
     * report false, so the presenter gets an answer whichever way the dialog closes. The size is
     * applied after show, once the dialog exists.
     */
    fun showBlockedLocalFileDialog() {
        val builder = AlertDialog.Builder(this)
            .setCancelable(true)
            .setTitle(R.string.title_warning)
            .setMessage(R.string.message_blocked_local)
            .setNegativeButton(android.R.string.cancel) { _, _ -> tabsPresenter.onConfirmOpenLocalFile(false) }
            .setPositiveButton(R.string.action_open) { _, _ -> tabsPresenter.onConfirmOpenLocalFile(true) }
            .setOnCancelListener { tabsPresenter.onConfirmOpenLocalFile(false) }
        val dialog = builder.show()
        BrowserDialog.applyDialogSize(builder.context, dialog)
    }


    /**
     * Key combos the adapter recognises go to the presenter and are consumed; anything else falls
     * through to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val keyEvent = keyEventAdapter.adaptKeyEvent(event)
        return if (keyEvent != null) {
            tabsPresenter.onKeyComboClick(keyEvent)
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Menu items the mapper recognises go to the presenter and are consumed; unknown items fall
     * through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val selection = menuSelectionMapper.adaptMenuItem(item)
        return if (selection != null) {
            tabsPresenter.onMenuClick(selection)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun getToolbarLayout(): ViewGroup {
        return binding.toolbarLayout
    }

    fun setMessage(message: String){
        binding.resultText.text = message
    }

    /**
     * Applies only the fields that are non-null, so the presenter can send a partial state and
     * leave the rest of the UI unchanged. The fields are applied in order, so later fields
     * override earlier ones that touch the same view.
     */
    fun renderState(viewState: BrowserViewState) {
        viewState.isBackEnabled?.let {
            binding.backButton.isEnabled = it
        }
        // The home button doubles as a forward button. When forward is possible it shows the
        // right-arrow icon, otherwise the home icon, picking the light or night set by the
        // concrete activity type.
        viewState.isForwardEnabled?.let {
            if (this is DefaultBrowserActivity) {
                if (it) {
                    binding.homeButton.setImageResource(R.drawable.ui_home_bottom_icon_right_sun_nor)
                } else {
                    binding.homeButton.setImageResource(R.drawable.ui_home_bottom_icon_home_nor)
                }
            } else if (this is IncognitoBrowserActivity) {
                if (it) {
                    binding.homeButton.setImageResource(R.drawable.ui_home_bottom_icon_right_night_nor)
                } else {
                    binding.homeButton.setImageResource(R.drawable.ui_home_bottom_icon_home_night_nor)
                }
            }
        }
        viewState.displayUrl?.let {
            binding.searchView.setText(it)
        }
        viewState.sslState?.let {
            binding.searchSslStatusIcon.setImageDrawable(createSslDrawable(this, it))
            setImageVisibility(binding.searchSslStatusIcon)
        }
        // Without a page, the refresh button shows the settings icon; with a page it shows refresh
        // or close depending on isRefresh. A non-null isRefresh in the same state is applied
        // afterwards and sets the icon again.
        viewState.hasWebPage?.let { visible ->
            shareMenuItem?.isVisible = visible
            copyMenuItem?.isVisible = visible
            addToHomescreenMenuItem?.isVisible = visible
            addBookmarkMenuItem?.isVisible = visible
            binding.searchRefreshButton.setImageDrawable(
                if (visible) {
                    if (viewState.isRefresh == true) {
                        getThemedDrawable(this, R.attr.home_icon_refresh)
                    } else {
                        getThemedDrawable(this, R.attr.home_icon_close)
                    }
                } else {
                    getThemedDrawable(this, R.attr.home_icon_setup_nor)
                }
            )
        }
        viewState.progress?.let {
            binding.progressView.setProgress(it)
        }
        // Setting isRefresh alone switches between refresh and close without touching the menu
        // items.
        viewState.isRefresh?.let {
            binding.searchRefreshButton.setImageDrawable(
                if (it) getThemedDrawable(this, R.attr.home_icon_refresh)
                else getThemedDrawable(this, R.attr.home_icon_close)
            )
        }
        // The query is cleared both on opening and on closing, so a reopened find bar never starts
        // with an old search. The keyboard is shown only when the bar opens.
        viewState.isFindInPageShown?.let {
            if (it) {
                binding.findBar.visibility = View.VISIBLE
                binding.menuBar.visibility = View.GONE
                binding.findQueryInput.setText("")
                binding.findQueryInput.requestFocus()
                showKeyboard(binding.findQueryInput)
            } else {
                binding.findBar.visibility = View.GONE
                binding.menuBar.visibility = View.VISIBLE
                binding.findQueryInput.setText("")
                binding.findQueryInput.clearFocus()
            }
        }
        // Caches isProxy, then picks the icon from the V2Ray helper state. When started, the
        // static icon is shown: the selected image when isProxy is true, otherwise the themed one.
        // When connecting, starting or stopping, the connecting indicator is shown. Otherwise the
        // lost icon is shown only if the helper reports stopped, and the icons are left alone if
        // it does not.
        viewState.isProxy?.let { isProxy ->
            logger.info("isProxy=$isProxy")
            proxyEnabled = isProxy
            if (V2RayConnectHelper.isVpnStarted()) {
                setVpnConnecting(false)
                if (isProxy) {
                    binding.vpnIcon.setImageResource(R.drawable.ui_home_icon_anquan_sel)
                } else {
                    binding.vpnIcon.setImageDrawable(getThemedDrawable(this, R.attr.home_icon_anquan))
                }
            } else if (!V2RayConnectHelper.isVpnConnecting() && !V2RayConnectHelper.isVpnStarting()
                && !V2RayConnectHelper.isVpnStopping()) {
                if (V2RayConnectHelper.isVpnStopped()) {
                    setVpnConnecting(false)
                    binding.vpnIcon.setImageResource(R.drawable.ui_home_icon_lose_sel)
                }
            } else {
                setVpnConnecting(true)
            }
        }
    }

    /**
     * The badge is capped at 99: 120 tabs show "99", while the adapter still receives all 120
     * states.
     */
    fun renderTabs(tabListState: List<TabViewState>) {
        val count = if (tabListState.size <= 99) tabListState.size else 99
        binding.bottomTabCountText.text = count.toString()
        tabListAdapter.submitList(tabListState)
    }

    /**
     * Stores the status and count for the download button's click handler, then picks an icon by
     * activity type. SNIFFING_COMPLETE with a badgeCount of 1 shows the download icon; any other
     * badge count shows the play icon. The play-list guide is offered only from the default
     * activity. Other activity types and other statuses change the stored values but not the icon.
     */
    fun setDownloadStatus(status: DownloadIconStatus, badgeCount: Int, count: Int) {
        downloadIconStatus = status
        downloadCount = count
        if (this is DefaultBrowserActivity){
            when(status){
                DownloadIconStatus.COMMON_DOWNLOAD -> {
                    setDownloadIcon(R.drawable.ui_home_bottom_icon_download_nor,-1)
                }
                DownloadIconStatus.SNIFFING -> {
                    setDownloadIcon(R.drawable.sniffing_gif,-1)
                    showPlayListGuideIfNeeded()
                }
                DownloadIconStatus.SNIFFING_COMPLETE -> {

                    // setDownloadIcon shows the badge only above 1, so the count of 1 here draws
                    // no badge.
                    if (badgeCount == 1){
                        setDownloadIcon(R.drawable.ui_home_bottom_icon_download_sel,badgeCount)
                    }else{
                        setDownloadIcon(R.drawable.ui_home_bottom_icon_play_nor,badgeCount)
                    }
                }
                else -> {}
            }
        }else if (this is IncognitoBrowserActivity){
            when(status){
                DownloadIconStatus.COMMON_DOWNLOAD -> {
                    setDownloadIcon(R.drawable.ui_home_bottom_icon_download_night_nor,-1)
                }
                DownloadIconStatus.SNIFFING -> {
                    setDownloadIcon(R.drawable.sniffing_gif_white,-1)
                }
                DownloadIconStatus.SNIFFING_COMPLETE -> {
                    if (badgeCount == 1){
                        setDownloadIcon(R.drawable.ui_home_bottom_icon_download_sel,badgeCount)
                    }else{
                        setDownloadIcon(R.drawable.ui_home_bottom_icon_play_night_nor,badgeCount)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Loads the resource through Fresco so animated drawables such as the sniffing GIFs play
     * automatically. The badge is shown only for counts above 1: 3 shows "3", while 1 or -1 hide
     * it.
     */
    private fun setDownloadIcon(iconId: Int, count: Int) {
        // Builds a res-scheme URI carrying the resource id, the form Fresco uses for local
        // resources.
        val imageRequest = Uri.Builder().scheme("res").path(iconId.toString()).build()
        val request = Fresco.newDraweeControllerBuilder().setUri(imageRequest).setAutoPlayAnimations(true).build()
        binding.downloadButton.setController(request)
        if(count>1){
            binding.messageCountLayout.visibility = View.VISIBLE
            binding.messageCountText.text = count.toString()
        }else{
            binding.messageCountLayout.visibility = View.GONE
        }
    }

    fun showBookmarkDialog(title: String, url: String, bookmarkData: List<String>) {
        dialogProvider.showAddBookmarkDialog(this,title,url,bookmarkData,tabsPresenter::onBookmarkConfirmed)
    }

    /**
     * Picking an engine updates the toolbar icon and closes the engine list if it is open.
     */
    fun setSearchEngineIcon(drawableId: Int) {
        binding.searchEngineIcon.setImageDrawable(getDrawable(drawableId))
        if(binding.searchEngineList.visibility==View.VISIBLE){
            hideSearchEngineAnimated()
        }
    }

    /**
     * Each entry sends the same tab index with a different CloseTabEvent, so the presenter decides
     * what "others" and "all" mean relative to that tab.
     */
    fun showCloseTabDialog(tabToDelete: Int) {
        BrowserDialog.showListDialogById(
            this,
            R.string.dialog_title_close_browser,
            DialogItem(titleRes = R.string.close_tab) { tabsPresenter.onCloseTabEvent(tabToDelete, BrowserContract.CloseTabEvent.CLOSE_CURRENT) },
            DialogItem(titleRes = R.string.close_other_tabs) { tabsPresenter.onCloseTabEvent(tabToDelete, BrowserContract.CloseTabEvent.CLOSE_OTHERS) },
            DialogItem(titleRes = R.string.close_all_tabs) { tabsPresenter.onCloseTabEvent(tabToDelete, BrowserContract.CloseTabEvent.CLOSE_ALL) },
        )
    }

    fun showCloseVpnPrompt(){
        CloseVpnPrompt(this).show()
    }

    fun clearSearchFocus() {
        binding.searchView.clearFocus()
    }

    fun showDownloadDialog(downloadInfo: DownloadEntry) {
        dialogProvider.showDownloadOptionsDialog(this) { option -> tabsPresenter.onDownloadOptionClick(downloadInfo, option) }
    }

    fun showRenameFolderDialog(folderTitle: String) {
        dialogProvider.showRenameFolderDialog(this,folderTitle, tabsPresenter::onBookmarkFolderRenameConfirmed,null)
    }

    fun getViewBinding():ActivityBrowserBinding{
        return binding
    }

    /**
     * Any intent launched here has its result treated as a file chooser result by the presenter.
     */
    fun launchIntent(intent: Intent){
        fileChooserResultLauncher.launch(intent)
    }
    fun getContentFrame(): FrameLayout {
        return binding.contentFrame
    }

    fun showFolderDialog(folderEntry: UrlEntry.FolderEntry) {
        dialogProvider.showFolderOptionsDialog(this) {
            folderTitle -> tabsPresenter.removeBookmark(folderEntry, folderTitle,this,null)
        }
    }

    fun showHistoryDialog(historyEntry: HistoryEntry) {
        dialogProvider.showHistoryOptionsDialog(this) { option ->
            tabsPresenter.onHistoryOptionClick(historyEntry, option)
        }
    }

    /**
     * Passes half the current tab's textZoom to the font size screen: a zoom of 100, which is also
     * the default when there is no tab, is sent as 50. The matching result is read by
     * fontSizeLauncher's callback.
     */
    fun launchFontSizeSettings(){
        val intent = Intent(this, FontSizeActivity::class.java)
            .putExtra(FontSizeActivity.EXTRA_TEXT_SIZE, (tabsPresenter.getCurrentTab()?.getTabSettings()?.textZoom ?: 100) / 2)
        fontSizeLauncher.launch(intent)
    }

    /**
     * Caches the values and forwards them to an open proxy dialog before updating the toolbar.
     */
    fun setConnectState(connected: Boolean, state: Int) {
        logger.info("connect_state=$state mProxy=$connected")
        proxyEnabled = connected
        connectState = state
        proxyStatusFragment?.updateConnectState(connected, state)
        // State 0 shows the lost icon, and states 1, 4 and 5 show the connecting indicator. State
        // 2 leaves the icons as they are. State 3 shows the static icon, the selected image when
        // connected is true and the themed one otherwise. Any other value only updates the cached
        // fields and the dialog.
        when(state){
            0 -> {
                setVpnConnecting(false)
                binding.vpnIcon.setImageResource(R.drawable.ui_home_icon_lose_sel)
            }
            1 -> {
                setVpnConnecting(true)
            }
            2 -> {

            }
            3 -> {
                setVpnConnecting(false)
                if (connected){
                    binding.vpnIcon.setImageResource(R.drawable.ui_home_icon_anquan_sel)
                }else{
                    binding.vpnIcon.setImageDrawable(getThemedDrawable(this, R.attr.home_icon_anquan))
                }
            }
            4 -> {
                setVpnConnecting(true)
            }
            5 -> {
                setVpnConnecting(true)
            }
        }

    }

    /**
     * Handles results that come back with request codes 1 and 2, the same numbers passed to
     * DownloadManagerActivity.start; only RESULT_OK is acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // For code 1, a non-empty url extra is opened through the presenter; a missing or empty
        // one is ignored.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            val url = intent?.getStringExtra("url")
            if(!TextUtils.isEmpty(url)){
                tabsPresenter.openUrl(url!!)
            }
        }else if(requestCode == 2 && resultCode == Activity.RESULT_OK){
            // For code 2, the url must be non-empty and an action present. Known action strings
            // open the URL in the current tab or go through the link long-press routes via
            // createLongPress; unknown actions do nothing.
            val url = intent?.getStringExtra("url")
            val action = intent?.getStringExtra("action")
            if(url!=null){
                if(url.isNotEmpty()&&action!=null){
                    when(action){
                        "OPEN_URL_ON_CURRENT_TAB" -> {
                            tabsPresenter.getCurrentTab()?.loadUrl(url)
                        }
                        "OPEN_NEW_TAB" -> {
                            tabsPresenter.onLinkLongPressEvent(
                                createLongPress(url),
                                BrowserContract.LinkLongPressEvent.NEW_TAB)
                        }
                        "OPEN_INCOGNITO_TAB" -> {
                            tabsPresenter.onLinkLongPressEvent(
                                createLongPress(url),
                                BrowserContract.LinkLongPressEvent.INCOGNITO_TAB)
                        }
                        "OPEN_BACKGROUND_TAB" -> {
                            tabsPresenter.onLinkLongPressEvent(
                                createLongPress(url),
                                BrowserContract.LinkLongPressEvent.BACKGROUND_TAB)
                        }
                    }
                }
            }
        }

    }

    /**
     * Keeps the returned dialog so setConnectState can push later state changes to it. The cached
     * proxy flag and connect state give it its starting values.
     */
    fun showProxyDialog(mProxy: Boolean = false, clearHistory: Boolean = false) {
        val fragmentManager = supportFragmentManager
        proxyStatusFragment = ProxyStatusDialog.show(fragmentManager,proxyEnabled,connectState,mProxy,clearHistory)
    }

    /**
     * Back closes the innermost open layer first: the engine list, then the find bar, then the tab
     * overview. Only then does the presenter get a chance to consume it, before the default
     * behaviour.
     */
    override fun onBackPressed() {
        if (binding.searchEngineList.visibility == View.VISIBLE){
            hideSearchEngineAnimated()
            return
        }
        if (binding.findBar.visibility == View.VISIBLE){
            tabsPresenter.onFindDismiss()
            hideKeyboard(binding.findBar)
            return
        }
        if (viewScreenShown){
            hideViewScreen()
            return
        }
        if (tabsPresenter.handleBackPress()){
            return
        }
        super.onBackPressed()
    }

    /**
     * Locks the screen to landscape, adds the view on top of the root layout, and enters immersive
     * fullscreen. hideCustomView undoes each of these steps.
     */
    fun showCustomView(view: View){
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        binding.root.addView(view)
        customView = view
        setFullscreen(enabled = true, immersive = true)
    }
}
