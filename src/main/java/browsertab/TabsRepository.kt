package browsertab

import acr.browser.lightning.browser.tab.TabPager
import app.factory0.TabStore
import io.reactivex.rxjava3.core.Scheduler
import preference.UserPreferences
import javax.inject.Inject

/** The activity's tabs: made by the tab factory, shown by the pager, kept in the tab store. */
class TabsRepository @Inject constructor(
    private val webViewFactory: WebViewFactory,
    private val tabPager: TabPager,
    private val diskScheduler: Scheduler,
    private val mainScheduler: Scheduler,
    private val bundleStore: TabStore,
    private val noOpInitializer: NoOpInitializer,
    private val tabFactory: TabFactory,
    private val userPreferences: UserPreferences,
    private val initialUrl: String?,
    private val urlInitializerFactory: UrlInitializer.Factory
)
