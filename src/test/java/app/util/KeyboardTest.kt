/*
 * Checks that ViewUtils.showKeyboard gives focus to its field only after a delay on the main
 * looper, and that ViewUtils.hideKeyboard closes a soft keyboard the shadow input manager reports
 * as shown. The test uses a Robolectric activity that holds two text fields.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KeyboardTest {
    @Test
    fun showKeyboardFocusesAfterADelayAndHideKeyboardHides() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = EditText(activity)
        val second = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(first); addView(second) })
        val imm = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)

        ViewUtils.showKeyboard(second)
        assertFalse(second.hasFocus())
        // Focus arrives only once the main looper's clock moves on, so showKeyboard must post it
        // with a delay; 1000 ms is an upper bound for that delay, not its exact value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(second.hasFocus())

        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(second, 0)
        // The keyboard was shown by calling the input manager directly, so hideKeyboard has a
        // visible keyboard to close whatever showKeyboard did.
        assertTrue(imm.isSoftInputVisible)
        ViewUtils.hideKeyboard(second)
        assertFalse(imm.isSoftInputVisible)
    }
}
