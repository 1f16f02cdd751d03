package browserscreen

import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.tab.TabPager
import acr.browser.lightning.browser.ui.TabConfiguration
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import app.browser.tabs.KeyboardUtils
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

/**
 * Fills BrowserActivity's @Inject fields. The activity's own objects (one TabPager over the
 * content frame, the presenter and its helpers) are made here from the component's inputs; the
 * app-wide ones are set one by one.
 */
object BrowserActivity_MembersInjector {

    @JvmStatic
    fun injectActivityMembers(activity: BrowserActivity, frameLayout: FrameLayout, intent: Intent, privateMode: Boolean) {
        val tabPager = TabPager(frameLayout)
        val searchEngineProvider = SearchEngineProvider(activity.application)
        val intentExtractor = IntentExtractor(searchEngineProvider)
        val homePage = KeyboardUtils(activity.application, searchEngineProvider)
        activity.tabPager = tabPager
        activity.intentExtractor = intentExtractor
        val tabStore = if (privateMode) EmptyTabStore else DefaultTabStore(activity.application)
        activity.tabsPresenter = BrowserPresenter(activity, tabPager, searchEngineProvider, intentExtractor, intent, homePage, tabStore, privateMode)
        activity.keyEventAdapter = KeyEventAdapter()
        activity.menuSelectionMapper = MenuItemAdapter()
        activity.uiConfiguration = UiConfiguration(TabConfiguration.DRAWER)
        activity.navigationRouter = NavigationRouter(activity)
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
