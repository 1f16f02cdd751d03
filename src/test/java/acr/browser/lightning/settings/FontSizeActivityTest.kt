/*
 * Checks that the font-size screen shows its seek bar value as a percentage and, on back, finishes
 * with RESULT_OK and the chosen value in the "browserTextSize" extra.
 */
package acr.browser.lightning.settings

import acr.browser.lightning.R
import acr.browser.lightning.settings.activity.FontSizeActivity
import android.app.Activity
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FontSizeActivityTest {
    @Test
    fun seekBarSizeIsReturnedOnBack() {
        val activity = Robolectric.buildActivity(FontSizeActivity::class.java).setup().get()
        activity.findViewById<SeekBar>(R.id.tv_size_seekbar).progress = 80
        // The label is twice the progress, so 80 reads "160%".
        assertEquals("160%", activity.findViewById<TextView>(R.id.tv_font_size_progress).text.toString())

        activity.onBackPressedDispatcher.onBackPressed()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // The fallback of 50 differs from 80, so a missing extra fails the check.
        assertEquals(80, shadow.resultIntent.getIntExtra("browserTextSize", 50))
        assertEquals(true, activity.isFinishing)
    }
}
