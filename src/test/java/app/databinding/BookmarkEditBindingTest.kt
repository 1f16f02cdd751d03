/*
 * Checks that BookmarkEditBinding.bind looks up its views by id under a given root. It fails with
 * a message naming the first required id it cannot find, and succeeds once all three views are
 * present.
 */
package app.databinding

import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import acr.browser.lightning.AppIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookmarkEditBindingTest {

    @Test
    fun bindsTheThreeFieldsAndNamesTheFirstMissingOne() {
        val context = RuntimeEnvironment.getApplication()
        val root = LinearLayout(context)
        val folder = AutoCompleteTextView(context).apply { id = AppIds.bookmark_folder }
        root.addView(folder)
        // Only the folder view exists, so binding stops at the title, the next required id, and
        // names it in the exception.
        val error = runCatching { BookmarkEditBinding.bind(root) }.exceptionOrNull()
        assertEquals("Missing required view with ID: acr.browser.lightning:id/bookmark_title", error?.message)

        val title = EditText(context).apply { id = AppIds.bookmark_title }
        val url = EditText(context).apply { id = AppIds.bookmark_url }
        root.addView(title); root.addView(url)
        // With folder, title and url all present, bind returns the very same view objects.
        val binding = BookmarkEditBinding.bind(root)
        assertSame(folder, binding.folderEditText)
        assertSame(url, binding.urlEditText)
    }
}
