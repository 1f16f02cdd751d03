package acr.browser.lightning.settings.activity

import acr.browser.lightning.AppTheme
import acr.browser.lightning.R
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.di2.InjectorHelper
import javax.inject.Inject
import preference.UserPreferences

/**
 * A settings screen drawn in the theme the user chose.
 */
abstract class ThemeAbleSettingsActivity : AppCompatActivity() {

    @Inject
    lateinit var userPreferences: UserPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectorHelper.component(this).inject(this)
        // The theme must be set before the super class creates the views.
        setTheme(when (userPreferences.theme) {
            AppTheme.LIGHT -> R.style.Theme_LightTheme
            AppTheme.BLACK -> R.style.Theme_BlackTheme
            else -> R.style.Theme_DarkTheme
        })
        super.onCreate(savedInstanceState)
    }
}
