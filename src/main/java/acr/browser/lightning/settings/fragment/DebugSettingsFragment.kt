package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import preference.DeveloperPreferences
import javax.inject.Inject

/**
 * A settings screen that only holds the members AppComponent2 injects; the root screen doesn't
 * link it.
 */
class DebugSettingsFragment : AbstractSettingsFragment() {

    @Inject internal lateinit var developerPreferences: DeveloperPreferences

    override fun providePreferencesXmlResource(): Int = R.xml.utils_preference_empty
}
