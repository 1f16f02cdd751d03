/*
 * Base activity that applies the user's theme and status bar color before the layout is built, and
 * restarts itself when those preferences change. onCreate injects dependencies, records the theme
 * and tint flag, and sets a theme before super.onCreate. onResume compares those recorded values
 * with the current preferences and recreates the activity on any difference. A flag set in
 * onResume makes onThemeApplied run once, at the next gain of window focus.
 */
package acr.browser.lightning

import acr.browser.lightning.vpn.BaseFragmentActivity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.forEach
import app.di2.InjectorHelper
import util.StatusBarUtil
import javax.inject.Inject
import preference.UserPreferences

/**
 * The activity that has the ability to switch between themes of the app.
 */
abstract class ThemableBrowserActivity : BaseFragmentActivity() {

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Provide theme override for activity
     */
    protected open val themeOverride: Int?
        get() = null

    /**
     * Snapshot taken at creation and compared in onResume to detect a theme change made elsewhere.
     */
    private var currentTheme: AppTheme = AppTheme.LIGHT

    private var statusBarTinted: Boolean = false

    private var pendingFocusUpdate = false

    private fun updateStatusBarColor() {
        // Black is used in incognito or when tinting is off; otherwise StatusBarUtil supplies the
        // color.
        if (userPreferences.isIncognito || !userPreferences.isStatusBarTinted) {
            window.setStatusBarColor(Color.BLACK)
        } else {
            window.setStatusBarColor(StatusBarUtil.tintColor(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first because userPreferences is read right after.
        InjectorHelper.component(this).inject(this)

        currentTheme = userPreferences.theme
        statusBarTinted = userPreferences.isStatusBarTinted

        // set the theme before calling through to the super class
        val themeId = themeOverride ?: when (userPreferences.theme) {
            AppTheme.LIGHT -> R.style.Theme_LightTheme
            AppTheme.BLACK -> R.style.Theme_BlackTheme
            else -> R.style.Theme_DarkTheme
        }
        setTheme(themeId)

        super.onCreate(savedInstanceState)
        updateStatusBarColor()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Set the icon color for the menu (based on the current theme)
        obtainStyledAttributes(null, intArrayOf(R.attr.iconColorState), 0, 0).apply {
            val colorState = getColorStateList(0)
            menu.forEach {
                it.icon?.apply {
                    DrawableCompat.setTintList(DrawableCompat.wrap(this), colorState)
                }
            }
            recycle()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarColor()
        pendingFocusUpdate = true

        val newTint = userPreferences.isStatusBarTinted

        // For example, if the user switched from LIGHT to BLACK while this activity was paused,
        // the snapshot no longer matches and the activity restarts.
        if (currentTheme != userPreferences.theme || statusBarTinted != newTint) {
            restartActivity()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Fires onThemeApplied once per resume, at the first focus gain after it.
        if (hasFocus && pendingFocusUpdate) {
            pendingFocusUpdate = false
            onThemeApplied()
        }
    }

    protected open fun onThemeApplied() {}

    /**
     * Starts a fresh instance of the same class with a bare intent, so the original intent's data
     * and extras are not carried over.
     */
    protected fun restartActivity() {
        finish()
        val intent = Intent(this, javaClass)
        startActivity(intent)
    }

}
