package acr.browser.lightning.settings.activity

import acr.browser.lightning.settings.fragment.RootSettingsFragment
import android.os.Bundle

/**
 * The settings screen: shows the root preferences, whose rows open the other screens.
 */
class SettingsActivity : ThemeAbleSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, RootSettingsFragment())
                .commit()
        }
    }
}
