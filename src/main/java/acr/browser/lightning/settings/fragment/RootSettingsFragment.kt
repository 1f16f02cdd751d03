/*
 * Supplies the root preference XML and binds its advertise switch to the ad-blocking setting. Each
 * toggle logs an analytics event, then stores the new state in user preferences.
 */
package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import android.os.Bundle
import app.di2.InjectorHelper
import javax.inject.Inject
import preference.UserPreferences
import app.stat.Analytics

class RootSettingsFragment: AbstractSettingsFragment() {

    companion object {
        private const val ADVERTISE = "advertise"
    }

    @Inject internal lateinit var userPreferences: UserPreferences

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        super.onCreatePreferences(bundle, s)
        // Injection has to come before the switch is built, because reading the lateinit
        // userPreferences earlier would throw.
        InjectorHelper.component(this)
            .inject(this)

        superTogglePreference(
            preferenceKey = ADVERTISE,
            isChecked = userPreferences.isAdBlockEnabled
        ) {
            Analytics.logToggle("ad_blocking", it)
            userPreferences.isAdBlockEnabled = it
        }
    }

    override fun providePreferencesXmlResource(): Int = R.xml.preference_root
}
