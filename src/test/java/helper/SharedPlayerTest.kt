/*
 * Checks that ActivityExitHelper hands out a single player shared between pages. When a second
 * host asks, the same player view moves into that host's layout and the first host's listener is
 * stopped. It also checks that StyledPlayerView2's side-drag gesture shows its brightness or
 * volume indicator and that ending the gesture hides it.
 */
package helper

import acr.browser.lightning.AppIds
import acr.browser.lightning.player.base.DefaultPlayerListener
import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import app.player.PlayerHost
import com.google.android.exoplayer2.ui.StyledPlayerView2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPlayerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A minimal host whose view is the layout the player gets attached to.
     */
    private fun host(view: RelativeLayout) = object : PlayerHost {
        override fun getPageId() = "page"
        override fun getSourceUrl() = "http://127.0.0.1/v.mp4"
        override fun getView(): View = view
    }

    @Test
    fun onePlayerMovesToThePageThatAsksAndTheOldPageIsStopped() {
        val first = RelativeLayout(activity)
        val second = RelativeLayout(activity)
        var stopped = 0
        val player1 = ActivityExitHelper.createPlayer(activity, host(first), object : DefaultPlayerListener() {
            override fun onStop() { stopped++ }
        })
        val view = first.getChildAt(0) as StyledPlayerView2
        assertNotNull(view.findViewById<View>(AppIds.exo_more))

        val player2 = ActivityExitHelper.createPlayer(activity, host(second), DefaultPlayerListener())
        assertSame(player1, player2)
        // The first page's listener was stopped exactly once when the second page took the player,
        // and its layout was emptied.
        assertEquals(1, stopped)
        assertEquals(0, first.childCount)
        assertSame(view, second.getChildAt(0))
        // Ends the shared player's use before the test finishes.
        ActivityExitHelper.onActivityFinishing()
    }

    @Test
    fun sideDragsShowBrightnessOrVolumeAndTheEndHidesIt() {
        val view = StyledPlayerView2(activity)
        val indicator = view.findViewById<View>(AppIds.rl_light_volume)
        // Directions 1 and 2 with a nonzero distance show the indicator, and -1 with zero distance
        // ends the gesture and hides it.
        view.updateGestureActionScroll(1, 30f)
        assertEquals(View.VISIBLE, indicator.visibility)
        view.updateGestureActionScroll(-1, 0f)
        assertEquals(View.INVISIBLE, indicator.visibility)
        view.updateGestureActionScroll(2, -30f)
        assertEquals(View.VISIBLE, indicator.visibility)
    }
}
