package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import preference.UserPreferences
import io.reactivex.rxjava3.core.Scheduler
import adblock.BloomFilterAdBlocker
import javax.inject.Inject

/**
 * A settings screen that only holds the members AppComponent2 injects; the root screen doesn't
 * link it.
 */
class AdBlockSettingsFragment : AbstractSettingsFragment() {

    @Inject internal lateinit var userPreferences: UserPreferences
    @Inject internal lateinit var mainScheduler: Scheduler
    @Inject internal lateinit var diskScheduler: Scheduler
    @Inject internal lateinit var bloomFilterAdBlocker: BloomFilterAdBlocker

    override fun providePreferencesXmlResource(): Int = R.xml.utils_preference_empty
}
