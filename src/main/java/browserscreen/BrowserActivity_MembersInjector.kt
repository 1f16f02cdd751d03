/*
 * A Kotlin object whose @JvmStatic setters can be called from Java as plain static methods; each
 * writes one dependency into one BrowserActivity field and returns nothing. The calls do not
 * depend on each other, so their order is free, and a repeated call replaces the earlier value.
 * Several method names differ from the field they set, so callers match the method name, not the
 * field name.
 */
package browserscreen

import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.tab.TabPager
import android.view.inputmethod.InputMethodManager
import app.di.BrowserPresenter
import bookmarkdb.BookmarkDatabase
import config.UiConfiguration
import dialog.LightningDialogBuilder
import downloaddb.DownloadsDatabase
import home.IntentExtractor
import input.KeyEventAdapter
import io.reactivex.rxjava3.core.Scheduler
import menu.MenuItemAdapter
import util.NavigationRouter

/**
 * Fills BrowserActivity's @Inject fields, one by one.
 */
object BrowserActivity_MembersInjector {

    @JvmStatic
    fun injectBookmarkRepository(activity: BrowserActivity, bookmarkRepository: BookmarkDatabase) {
        activity.bookmarkRepository = bookmarkRepository
    }

    /**
     * Both schedulers share the Scheduler type; only the method chosen decides whether a value
     * becomes diskScheduler or mainScheduler.
     */
    @JvmStatic
    fun injectDiskScheduler(activity: BrowserActivity, scheduler: Scheduler) {
        activity.diskScheduler = scheduler
    }

    @JvmStatic
    fun injectMainScheduler(activity: BrowserActivity, scheduler: Scheduler) {
        activity.mainScheduler = scheduler
    }

    @JvmStatic
    fun injectDownloadRepository(activity: BrowserActivity, downloadRepository: DownloadsDatabase) {
        activity.downloadRepository = downloadRepository
    }

    @JvmStatic
    fun injectKeyEventAdapter(activity: BrowserActivity, keyEventAdapter: KeyEventAdapter) {
        activity.keyEventAdapter = keyEventAdapter
    }

    @JvmStatic
    fun injectMenuSelectionMapper(activity: BrowserActivity, menuSelectionMapper: MenuItemAdapter) {
        activity.menuSelectionMapper = menuSelectionMapper
    }

    @JvmStatic
    fun injectInputMethodManager(activity: BrowserActivity, inputMethodManager: InputMethodManager) {
        activity.inputMethodManager = inputMethodManager
    }

    /**
     * The presenter is stored in tabsPresenter.
     */
    @JvmStatic
    fun injectPresenter(activity: BrowserActivity, presenter: BrowserPresenter) {
        activity.tabsPresenter = presenter
    }

    /**
     * The activity keeps the exact pager given, so whether it is shared with other users depends
     * on the caller.
     */
    @JvmStatic
    fun injectTabPager(activity: BrowserActivity, tabPager: TabPager) {
        activity.tabPager = tabPager
    }

    @JvmStatic
    fun injectIntentExtractor(activity: BrowserActivity, intentExtractor: IntentExtractor) {
        activity.intentExtractor = intentExtractor
    }

    /** The graph's bookmark state is the dialog builder the screen shows its dialogs with. */
    @JvmStatic
    fun injectBookmarkState(activity: BrowserActivity, dialogBuilder: LightningDialogBuilder) {
        activity.dialogProvider = dialogBuilder
    }

    @JvmStatic
    fun injectUiConfiguration(activity: BrowserActivity, uiConfiguration: UiConfiguration) {
        activity.uiConfiguration = uiConfiguration
    }

    @JvmStatic
    fun injectNavigationRouter(activity: BrowserActivity, navigationRouter: NavigationRouter) {
        activity.navigationRouter = navigationRouter
    }
}
