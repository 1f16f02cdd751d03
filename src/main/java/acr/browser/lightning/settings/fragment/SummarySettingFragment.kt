/*
 * Supplies the summary preference XML and binds its fullScreen switch to the stored full-screen
 * flag, logging each toggle before saving it.
 */
package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import android.os.Bundle
import app.di2.InjectorHelper
import javax.inject.Inject
import preference.UserPreferences
import app.stat.Analytics

class SummarySettingFragment: AbstractSettingsFragment() {

    companion object {
        private const val FULL_SCREEN = "fullScreen"
    }

    @Inject internal lateinit var userPreferences: UserPreferences

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        super.onCreatePreferences(bundle, s)
        // Must run before the switch setup reads userPreferences, or the uninitialized lateinit
        // property throws.
        InjectorHelper.component(this)
            .inject(this)

        // The switch starts from the saved value, and it is the new checked state.
        superTogglePreference(FULL_SCREEN, userPreferences.fullScreen) {
            Analytics.logToggle("full_screen", it)
            userPreferences.fullScreen = it
        }
    }

    override fun providePreferencesXmlResource(): Int = R.xml.preference_summary
}
