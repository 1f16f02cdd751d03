package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import historydb.HistoryDatabase
import preference.UserPreferences
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject

/**
 * A settings screen that only holds the members AppComponent2 injects; the root screen doesn't
 * link it.
 */
class PrivacySettingsFragment : AbstractSettingsFragment() {

    @Inject internal lateinit var historyRepository: HistoryDatabase
    @Inject internal lateinit var userPreferences: UserPreferences
    @Inject internal lateinit var databaseScheduler: Scheduler
    @Inject internal lateinit var mainScheduler: Scheduler

    override fun providePreferencesXmlResource(): Int = R.xml.utils_preference_empty
}
