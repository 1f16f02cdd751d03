package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import android.os.Bundle
import app.di2.InjectorHelper
import historydb.HistoryRepository
import preference.UserPreferences
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject

/**
 * A settings screen that only takes its injected members; the root screen doesn't link it.
 */
class PrivacySettingsFragment : AbstractSettingsFragment() {

    @Inject internal lateinit var historyRepository: HistoryRepository
    @Inject internal lateinit var userPreferences: UserPreferences
    @Inject internal lateinit var databaseScheduler: Scheduler
    @Inject internal lateinit var mainScheduler: Scheduler

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        super.onCreatePreferences(bundle, s)
        InjectorHelper.component(this).inject(this)
    }

    override fun providePreferencesXmlResource(): Int = R.xml.utils_preference_empty
}
