/*
 * Exercises the settings screens against stored preferences. Switch taps write to the "settings"
 * shared preferences, which are read back through a fresh UserPreferences. Rows open sub-screens
 * that replace the fragment in android.R.id.content. A second test follows the browser's bottom
 * menu to the settings launch and rebuilds settings from the captured intent.
 */
package acr.browser.lightning.settings

import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import acr.browser.lightning.DefaultBrowserActivity
import acr.browser.lightning.R
import acr.browser.lightning.device.ScreenSize
import acr.browser.lightning.settings.activity.SettingsActivity
import acr.browser.lightning.settings.fragment.AbstractSettingsFragment
import acr.browser.lightning.settings.fragment.SummarySettingFragment
import acr.browser.lightning.settings.fragment.RootSettingsFragment
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preference.UserPreferences

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a new UserPreferences on each call, so every read reflects what is stored at that
     * moment.
     */
    private fun storedPreferences() = UserPreferences(app.getSharedPreferences("settings", 0), ScreenSize(app))

    private fun shownFragment(activity: SettingsActivity): AbstractSettingsFragment {
        // Idling first lets pending fragment transactions commit before the shown fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(android.R.id.content) as AbstractSettingsFragment
    }

    /**
     * Returns a row only if it is laid out. Otherwise findViewHolderForAdapterPosition gives null
     * and the !! fails the test.
     */
    private fun row(fragment: AbstractSettingsFragment, position: Int) =
        fragment.listView.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun advertiseSwitchStoresAdBlockingAndSummaryScreenStoresFullScreen() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val root = shownFragment(activity)
        val advertise = row(root, 0).findViewById<SwitchCompat>(R.id.setting_switch)
        // In a fresh store, ad blocking starts off.
        assertEquals(false, advertise.isChecked)
        advertise.performClick()
        assertTrue(storedPreferences().isAdBlockEnabled)

        // after a restart the switch shows the stored value
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(row(shownFragment(again), 0).findViewById<SwitchCompat>(R.id.setting_switch).isChecked)

        // Uses the first activity again: its row 1 opens the summary screen, which replaces the
        // root in the content container.
        row(root, 1).performClick()
        val summary = shownFragment(activity)
        assertTrue(summary is SummarySettingFragment)
        val fullScreen = row(summary, 0).findViewById<SwitchCompat>(R.id.setting_switch)
        // Full screen starts on, so one tap must store false.
        assertTrue(fullScreen.isChecked)
        fullScreen.performClick()
        assertEquals(false, storedPreferences().fullScreen)
    }

    @Test
    fun theBrowsersBottomMenuOpensTheSettingsScreen() {
        val browser = Robolectric.buildActivity(DefaultBrowserActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"))).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        browser.getViewBinding().moreButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = browser.supportFragmentManager.findFragmentByTag("BottomMenuDialogFragment") as DialogFragment
        val list = menu.dialog!!.findViewById<RecyclerView>(AppIds.rv_dialog_main_menu)
        // The dialog's list has not been laid out yet, so it is measured 1000 px wide and up to
        // 2000 px tall, then laid out. This makes the menu rows exist as children that can be
        // searched by label.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(AppIds.tv_item_bottom_menu_text).text == browser.getString(AppStrings.more_menu_setting) }
            .performClick()

        // The menu starts settings for a result. That same intent is used to build the settings
        // activity, which must open on the root screen.
        val started = shadowOf(browser).nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name, started.intent.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, started.intent).setup().get()
        assertTrue(shownFragment(settings) is RootSettingsFragment)
    }
}
