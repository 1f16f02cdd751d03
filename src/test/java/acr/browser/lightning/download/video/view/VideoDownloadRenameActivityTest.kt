/*
 * Checks the rename screen. It opens with the "Title" extra in its text field and refuses a name
 * made only of spaces with a toast, staying open. Otherwise it finishes with RESULT_OK and the
 * trimmed name under the same "Title" key. The result is read from the shadow activity, since no
 * caller starts the screen for a result.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppIds
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoDownloadRenameActivityTest {
    @Test
    fun renameReturnsTheTrimmedNameAndRefusesABlankOne() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoDownloadRenameActivity::class.java)
            .putExtra("Title", "Old name")
        val activity = Robolectric.buildActivity(VideoDownloadRenameActivity::class.java, intent).setup().get()
        val edit = activity.findViewById<EditText>(AppIds.et_edit_title)
        val done = activity.findViewById<TextView>(AppIds.tv_complete)
        assertEquals("Old name", edit.text.toString())

        // Three spaces trim to nothing, so the screen treats them as blank.
        edit.setText("   ")
        done.performClick()
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        edit.setText("  New name ")
        done.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // "  New name " comes back as "New name".
        assertEquals("New name", shadowOf(activity).resultIntent.getStringExtra("Title"))
    }
}
