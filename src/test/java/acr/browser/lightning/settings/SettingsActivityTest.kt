package acr.browser.lightning.settings

import acr.browser.lightning.R
import acr.browser.lightning.device.ScreenSize
import acr.browser.lightning.settings.activity.SettingsActivity
import acr.browser.lightning.settings.fragment.AbstractSettingsFragment
import acr.browser.lightning.settings.fragment.SummarySettingFragment
import android.os.Looper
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

    private fun storedPreferences() = UserPreferences(app.getSharedPreferences("settings", 0), ScreenSize(app))

    private fun shownFragment(activity: SettingsActivity): AbstractSettingsFragment {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(android.R.id.content) as AbstractSettingsFragment
    }

    private fun row(fragment: AbstractSettingsFragment, position: Int) =
        fragment.listView.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun advertiseSwitchStoresAdBlockingAndSummaryScreenStoresFullScreen() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val root = shownFragment(activity)
        val advertise = row(root, 0).findViewById<SwitchCompat>(R.id.setting_switch)
        assertEquals(false, advertise.isChecked)
        advertise.performClick()
        assertTrue(storedPreferences().isAdBlockEnabled)

        // after a restart the switch shows the stored value
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(row(shownFragment(again), 0).findViewById<SwitchCompat>(R.id.setting_switch).isChecked)

        row(root, 1).performClick()
        val summary = shownFragment(activity)
        assertTrue(summary is SummarySettingFragment)
        val fullScreen = row(summary, 0).findViewById<SwitchCompat>(R.id.setting_switch)
        assertTrue(fullScreen.isChecked)
        fullScreen.performClick()
        assertEquals(false, storedPreferences().fullScreen)
    }
}
