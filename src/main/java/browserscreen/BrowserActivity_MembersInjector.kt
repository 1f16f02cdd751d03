package browserscreen

import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.tab.TabPager
import acr.browser.lightning.browser.ui.TabConfiguration
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import app.browser.tabs.KeyboardUtils
import app.browser.tabs.BookmarkPageInitializer
import app.browser.tabs.VideoPresenter
import app.di.BrowserPresenter
import app.factory0.DefaultTabStore
import app.factory0.EmptyTabStore
import config.UiConfiguration
import home.IntentExtractor
import input.KeyEventAdapter
import io.reactivex.rxjava3.core.Scheduler
import menu.MenuItemAdapter
import suggestions.SearchEngineProvider
import util.NavigationRouter
import app.history2.DatabaseHistoryRecorder
import app.history2.NoOpHistoryRecorder
import bookmarkdb.BookmarkDatabase
import dialog.LightningDialogBuilder
import downloaddb.DownloadsDatabase
import historydb.HistoryDatabase
import jsbridge.JsHelperFactory
import acr.browser.lightning.download.DownloadHandler
import adblock.AdBlocker
import allowlist.AllowListModel
import acr.browser.lightning.browser.bookmark.BookmarkPresenter
import elrevo.ElreVo
import app.bookmark.BookmarkRepository as FixedBookmarks

/**
 * Fills BrowserActivity's @Inject fields. The activity's own objects (one TabPager over the
 * content frame, the presenter and its helpers) are made here from the component's inputs; the
 * app-wide ones are set one by one.
 */
object BrowserActivity_MembersInjector {

    /**
     * Everything BrowserActivity's @Inject fields need, in one call.
     */
    @JvmStatic
    fun injectActivityMembers(
        activity: BrowserActivity, frameLayout: FrameLayout, intent: Intent, privateMode: Boolean,
        bookmarkRepository: BookmarkDatabase, historyRepository: HistoryDatabase, downloadRepository: DownloadsDatabase,
        diskScheduler: Scheduler, mainScheduler: Scheduler, inputMethodManager: InputMethodManager,
        dialogBuilder: LightningDialogBuilder, downloadHandler: DownloadHandler,
        adBlocker: () -> AdBlocker, allowListModel: AllowListModel
    ) {
        val tabPager = TabPager(frameLayout)
        val searchEngineProvider = SearchEngineProvider(activity.application)
        val intentExtractor = IntentExtractor(searchEngineProvider)
        val homePage = KeyboardUtils(activity.application, searchEngineProvider)
        activity.tabPager = tabPager
        activity.intentExtractor = intentExtractor
        val tabStore = if (privateMode) EmptyTabStore else DefaultTabStore(activity.application)
        val presenter = BrowserPresenter(activity, tabPager, searchEngineProvider, intentExtractor, intent, homePage, tabStore, privateMode)
        presenter.bookmarkRepository = bookmarkRepository
        presenter.historyRepository = historyRepository
        presenter.downloadRepository = downloadRepository
        presenter.databaseScheduler = diskScheduler
        presenter.mainScheduler = mainScheduler
        presenter.historyRecorder = if (privateMode) NoOpHistoryRecorder else DatabaseHistoryRecorder(historyRepository, diskScheduler)
        presenter.downloadHandler = downloadHandler
        presenter.videoPresenter = VideoPresenter(activity.userPreferences, homePage,
            BookmarkPageInitializer(activity.application, bookmarkRepository))
        presenter.adBlocker = adBlocker
        presenter.allowListModel = allowListModel
        presenter.jsHelper = JsHelperFactory.newInstance(activity, bookmarkRepository, diskScheduler, historyRepository,
            BookmarkPresenter(bookmarkRepository, ElreVo(bookmarkRepository), dialogBuilder, mainScheduler, diskScheduler), FixedBookmarks(activity.application))
        activity.tabsPresenter = presenter
        activity.keyEventAdapter = KeyEventAdapter()
        activity.menuSelectionMapper = MenuItemAdapter()
        activity.uiConfiguration = UiConfiguration(TabConfiguration.DRAWER)
        activity.navigationRouter = NavigationRouter(activity)
        activity.bookmarkRepository = bookmarkRepository
        activity.downloadRepository = downloadRepository
        activity.diskScheduler = diskScheduler
        activity.mainScheduler = mainScheduler
        activity.inputMethodManager = inputMethodManager
        activity.dialogProvider = dialogBuilder
    }

    @JvmStatic
    fun injectDiskScheduler(activity: BrowserActivity, scheduler: Scheduler) {
        activity.diskScheduler = scheduler
    }

    @JvmStatic
    fun injectMainScheduler(activity: BrowserActivity, scheduler: Scheduler) {
        activity.mainScheduler = scheduler
    }

    @JvmStatic
    fun injectInputMethodManager(activity: BrowserActivity, inputMethodManager: InputMethodManager) {
        activity.inputMethodManager = inputMethodManager
    }
}
