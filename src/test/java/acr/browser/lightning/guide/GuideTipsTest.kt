/*
 * Checks the overlay guides that GuideTips places over an anchor view. Each show call adds a
 * ShowTipGuideView to the given parent in a posted step. A tap on the guide, or on its text,
 * removes it and calls the CloseCallback once. The sniff download tip also removes itself after
 * three seconds, without calling the callback. The fields build a bare activity whose content is a
 * FrameLayout holding one 100×100 anchor, and closed counts callback calls across a test.
 */
package acr.browser.lightning.guide

import acr.browser.lightning.IdRes
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import guide.CloseCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuideTipsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val parent = FrameLayout(activity).also { activity.setContentView(it) }
    private val anchor = View(activity).also { parent.addView(it, FrameLayout.LayoutParams(100, 100)) }
    private var closed = 0
    private val callback = CloseCallback { closed++ }

    /**
     * The guide is added in a posted step, so the looper is drained first. The newest child is the
     * guide.
     */
    private fun shownGuide(): ShowTipGuideView {
        shadowOf(Looper.getMainLooper()).idle()
        return parent.getChildAt(parent.childCount - 1) as ShowTipGuideView
    }

    @Test
    fun eachGuideShowsOverItsAnchorAndATapClosesItWithTheCallback() {
        val guides = listOf<() -> Unit>(
            { GuideTips.showShareMenuGuide(activity, parent, anchor, callback) },
            { GuideTips.showPlayListGuide(activity, parent, anchor, callback) },
            { GuideTips.showSniffDownloadTips(activity, parent, anchor, callback) },
            { GuideTips.showSvideoMoreListGuide(activity, parent, anchor, callback) },
            { GuideTips.showVpnGuide(activity, parent, anchor, callback) },
        )
        guides.forEachIndexed { i, show ->
            show()
            val guide = shownGuide()
            // Two children, the anchor and one guide, show that the previous guide was fully
            // removed.
            assertEquals(2, parent.childCount)
            guide.performClick()
            assertNull(guide.parent)
            // closed grows by exactly one per guide, so the five guides end at 5.
            assertEquals(i + 1, closed)
        }
    }

    @Test
    fun closeViewTapClosesAndSniffTipGoesAwayAloneAfterThreeSeconds() {
        GuideTips.showShareMenuGuide(activity, parent, anchor, callback)
        val share = shownGuide()
        share.findViewById<View>(IdRes.tv_bottom_menu_guide_text).performClick()
        assertNull(share.parent)
        assertEquals(1, closed)

        GuideTips.showSniffDownloadTips(activity, parent, anchor, callback)
        val tip = shownGuide()
        assertSame(parent, tip.parent)
        // After 3000 ms of looper time the tip is gone while closed stays at 1, so the timed
        // removal does not call the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertNull(tip.parent)
        assertEquals(1, closed)
    }
}
