package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import preference.UserPreferences
import javax.inject.Inject

/**
 * A settings screen that only holds the members AppComponent2 injects; the root screen doesn't
 * link it.
 */
class DisplaySettingsFragment : AbstractSettingsFragment() {

    @Inject internal lateinit var userPreferences: UserPreferences

    override fun providePreferencesXmlResource(): Int = R.xml.utils_preference_empty
}
