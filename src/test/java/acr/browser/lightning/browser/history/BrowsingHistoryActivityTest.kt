/*
 * Tests the browsing-history screen with Robolectric against a real HistoryDatabase. The open
 * helper inserts numbered pages, builds BrowsingHistoryActivity and waits for the first page of at
 * most 20 rows. Tests then pull up to load more, search, tap an entry, or clear everything through
 * the "CommonListDialog" sheet and a confirm dialog.
 */
package acr.browser.lightning.browser.history

import acr.browser.lightning.R
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import historydb.HistoryDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.fragment.app.DialogFragment
import android.widget.TextView

@RunWith(RobolectricTestRunner::class)
class BrowsingHistoryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    private fun open(count: Int): BrowsingHistoryActivity {
        val db = HistoryDatabase(app)
        // The 1 ms sleep gives each insert a distinct time, so newest-first order is fixed with
        // page N on top.
        for (i in 1..count) {
            db.insert("https://$i.test/", "page $i", "").blockingAwait()
            SystemClock.sleep(1)
        }
        val activity = Robolectric.buildActivity(BrowsingHistoryActivity::class.java).setup().get()
        // The first page holds at most 20 rows, so open(25) waits for 20 and open(3) waits for 3.
        waitUntil { list(activity).adapter!!.itemCount == minOf(count, 20) }
        return activity
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.history_list)

    /**
     * Sends a down at y=500, a move to y=100 and an up. This 400-pixel upward drag is what
     * SmartRefreshLayout reads as a load-more pull.
     */
    private fun pullUp(layout: View) {
        val t = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 500f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10f, 100f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10f, 100f, 0))
        idle()
    }

    @Test
    fun pagesOfTwentyNewestFirstLoadMoreAndSearch() {
        val activity = open(25)
        assertEquals(20, list(activity).adapter!!.itemCount)
        // the user scrolls to the end of the list, then drags up
        val rv = list(activity)
        // Scrolling to row 19 and re-laying out at the current exact size leaves the list at its
        // end, where the pull-up loads the next page.
        rv.scrollToPosition(19)
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.height, View.MeasureSpec.EXACTLY))
        rv.layout(rv.left, rv.top, rv.right, rv.bottom)
        pullUp(activity.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout))
        waitUntil { list(activity).adapter!!.itemCount == 25 }
        assertEquals(25, list(activity).adapter!!.itemCount)

        activity.findViewById<View>(R.id.history_search).performClick()
        // "page 25" matches one entry, whereas "page 2" would also match pages 20 to 25.
        activity.findViewById<EditText>(R.id.history_search_edit_text).setText("page 25")
        waitUntil { list(activity).adapter!!.itemCount == 1 }
        assertEquals(1, list(activity).adapter!!.itemCount)
    }

    @Test
    fun tappingTheRightEdgeOfAnUnfocusedSearchKeepsItsText() {
        val activity = open(1)
        activity.findViewById<View>(R.id.history_search).performClick()
        val field = activity.findViewById<EditText>(R.id.history_search_edit_text)
        field.requestFocus()
        field.setText("page 1")
        field.clearFocus()
        idle()
        val t = SystemClock.uptimeMillis()
        // A lone ACTION_UP at the rightmost pixel, while the field has no focus, must leave its
        // text unchanged.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, field.width - 1f, 1f, 0))
        assertEquals("page 1", field.text.toString())
    }

    @Test
    fun tappingAnEntryReturnsItsUrl() {
        // With two pages inserted newest first, row 0 is page 2.
        val activity = open(2)
        val rv = list(activity)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.history_list_item).performClick()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("https://2.test/", result.resultIntent.getStringExtra("url"))
    }

    @Test
    fun clearAllAfterConfirming() {
        val activity = open(3)
        activity.findViewById<View>(R.id.history_delete).performClick()
        idle()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("CommonListDialog") as DialogFragment).dialog!!
        val options = sheet.findViewById<RecyclerView>(R.id.dialog_list)
        options.measure(0, 0); options.layout(0, 0, 1000, 2000)
        options.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // 4 = all
        idle()
        // Confirming runs the clear. Afterwards both the list and the database are empty and the
        // empty-state layout shows.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.download_confirm_dialog_ok).performClick()
        waitUntil { list(activity).adapter!!.itemCount == 0 }
        assertEquals(0, HistoryDatabase(app).queryAll(20, 1).blockingGet().size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.history_empty_layout).visibility)
    }
}
