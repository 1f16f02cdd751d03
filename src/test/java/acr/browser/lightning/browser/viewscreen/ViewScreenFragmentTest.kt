/*
 * Tests the tab overview fragment on its own. show hosts a ViewScreenFragment in a bare
 * AppCompatActivity and gives it three tab states. It also gives it a listener that records each
 * callback as a string in events. Tests click the row, close, add and delete-all views, then
 * compare the recorded sequence.
 */
package acr.browser.lightning.browser.viewscreen

import acr.browser.lightning.AppIds
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.browser.tabs.TabViewState
import io.reactivex.rxjava3.core.Completable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewScreenFragmentTest {

    private val events = ArrayList<String>()

    private fun show(): Pair<AppCompatActivity, ViewScreenFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The replace transaction below needs a container carrying this id.
        val frame = FrameLayout(activity).apply { id = AppIds.view_screen_content }
        activity.setContentView(frame)
        val fragment = ViewScreenFragment()
        fragment.setOnNewTabAddListener(object : ViewScreenFragment.ViewScreenListener {
            override fun addNewTab(foreground: Boolean) { events.add("add") }
            override fun onTabRemoved(position: Int) { events.add("removed $position") }
            override fun onTabSelected(position: Int) { events.add("selected $position") }
            override fun openNormalTab() { events.add("normal") }
            override fun openIncognitoTab() { events.add("incognito") }
            override fun getCloseAllCompletable(): Completable = Completable.fromAction { events.add("closeAll") }
        })
        // Three tabs titled t0 to t2; only tab 0 has the fourth flag set.
        fragment.setTabViewStates((0..2).map { TabViewState(it, null, "t$it", it == 0, "", "https://e.org/$it") }.toMutableList())
        // commitNow attaches the fragment synchronously, so requireView works as soon as show
        // returns.
        activity.supportFragmentManager.beginTransaction().replace(AppIds.view_screen_content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    private fun list(fragment: ViewScreenFragment): RecyclerView =
        fragment.requireView().findViewById<RecyclerView>(AppIds.rv_view_screen).also {
            // Plain ints passed as measure specs carry UNSPECIFIED mode. The layout call then
            // gives a 1080 by 1920 box so every row gets a view holder.
            it.measure(1080, 1920); it.layout(0, 0, 1080, 1920)
        }

    @Test
    fun tapAndCloseReportTheCurrentRowPositions() {
        val (_, fragment) = show()
        val rv = list(fragment)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(AppIds.iv_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The list is laid out again so its holders reflect positions after the removal.
        val rv2 = list(fragment)
        // the row that was third is now second: its tap reports 1, not its old 2
        rv2.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("removed 0", "selected 1"), events)
    }

    @Test
    fun twoQuickTapsOnARowsCloseRemoveItOnce() {
        val (_, fragment) = show()
        val close = list(fragment).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(AppIds.iv_close)
        // Two clicks with no looper idle between them must still yield a single removal.
        close.performClick()
        close.performClick()
        assertEquals(listOf("removed 0"), events)
    }

    @Test
    fun addAndDeleteAllWithoutAskingOpenANewTab() {
        val (activity, fragment) = show()
        fragment.requireView().findViewById<android.view.View>(AppIds.iv_add_new_tab).performClick()
        // Committing do_not_ask before the click makes delete-all skip its confirmation. The
        // close-all Completable then runs at once and a fresh tab follows.
        activity.getSharedPreferences("tab_manager", Context.MODE_PRIVATE).edit().putBoolean("do_not_ask", true).commit()
        fragment.requireView().findViewById<android.view.View>(AppIds.iv_delete_all_tab).performClick()
        assertEquals(listOf("add", "closeAll", "add"), events)
    }
}
