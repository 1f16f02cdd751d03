/*
 * Checks the player screen in its two modes, chosen by the fromWeb extra. A web video passed as
 * "videobean" plays its subtitle address in landscape and offers a download button that hands it
 * to the engine. Reopening the same intent after that download plays the local file instead. A
 * "videolist" opens as cards, and a picked card plays with a side list and next/previous controls;
 * going back to the cards leaves no player. The last test reaches the private orientation sensor
 * by reflection and checks how tilt angles map to screen orientations.
 */
package acr.browser.lightning.player

import acr.browser.lightning.AppIds
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.StyledPlayerView2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import videodownload.DownloadUtils
import videodownload.EngineTestSupport

@RunWith(RobolectricTestRunner::class)
class PlayListActivityTest {
    private val server = EngineTestSupport.server()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Every bean shares one clip on the test server; only the title and page address vary with n.
     */
    private fun bean(n: Int) = VideoDataBean().apply {
        title = "Clip $n"
        subtitle = "http://127.0.0.1:${server.port}/v/clip.mp4"
        playUrl = "http://127.0.0.1:${server.port}/page$n"
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(PlayListActivity::class.java, intent).setup().get()

    /**
     * Reads the URI of the item the player has loaded, so the test can tell the web address from a
     * local file.
     */
    private fun playing(activity: PlayListActivity) = activity.findViewById<StyledPlayerView2>(AppIds.sv_player_view)
        .player!!.currentMediaItem!!.localConfiguration!!.uri.toString()

    @Test
    fun webVideoPlaysFullscreenItsButtonDownloadsItThenTheLocalFilePlays() {
        val manager = EngineTestSupport.startEngine(app)
        val video = bean(1)
        val intent = Intent(app, PlayListActivity::class.java).putExtra("fromWeb", true).putExtra("videobean", video)
        val activity = open(intent)
        assertEquals(video.subtitle, playing(activity))
        // A web video opens in landscape right away.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        val button = activity.findViewById<TextView>(AppIds.exo_ext_download)
        assertEquals("Download", button.text.toString())
        button.performClick()
        assertEquals("Successfully added download task", ShadowToast.getTextOfLatestToast())
        // The manager's entry for this video is looked up by DownloadUtils.getUniqueId.
        val id = DownloadUtils.getUniqueId(video)
        EngineTestSupport.runUntil { manager.getEntry(id).localFilepath != null }
        // Once the file is on disk, the download button hides.
        assertEquals(View.GONE, button.visibility)

        val local = manager.getEntry(id).localFilepath!!
        val again = open(intent)
        // With the same intent, the player now loads the downloaded file instead of the web
        // address.
        assertEquals(local, playing(again))
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    @Test
    fun playlistCardPlaysWithSideListAndNext() {
        EngineTestSupport.startEngine(app)
        val list = arrayListOf(bean(1), bean(2), bean(3))
        val activity = open(Intent(app, PlayListActivity::class.java).putExtra("fromWeb", false).putExtra("videolist", list))
        val cards = activity.findViewById<RecyclerView>(AppIds.playlist_rv)
        assertEquals(3, cards.adapter!!.itemCount)

        cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(AppIds.video_picture_iv).performClick()
        assertEquals(list[0].subtitle, playing(activity))
        // Playing hides the card grid, and the side list holds all three clips.
        assertEquals(View.GONE, cards.visibility)
        assertEquals(3, activity.findViewById<RecyclerView>(AppIds.playlist_video_rv).adapter!!.itemCount)

        // The player's next button plays the second clip, previous the first again.
        fun title() = activity.findViewById<TextView>(AppIds.exo_ext_title).text.toString()
        // Next and previous change the title shown in the player controls.
        activity.findViewById<View>(AppIds.exo_next).performClick()
        assertEquals("Clip 2", title())
        activity.findViewById<View>(AppIds.exo_prev).performClick()
        assertEquals("Clip 1", title())

        // The video list button opens the side list.
        activity.findViewById<View>(AppIds.exo_more).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(AppIds.playlist_video_rv).visibility)
    }

    @Test
    fun backToTheListThenResumingLeavesThePlayerStopped() {
        EngineTestSupport.startEngine(app)
        val intent = Intent(app, PlayListActivity::class.java).putExtra("fromWeb", false).putExtra("videolist", arrayListOf(bean(1)))
        val screen = Robolectric.buildActivity(PlayListActivity::class.java, intent).setup()
        val activity = screen.get()
        activity.findViewById<RecyclerView>(AppIds.playlist_rv).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(AppIds.video_picture_iv).performClick()
        activity.onBackPressed()
        // Pausing and resuming after leaving the player must not bring it back, so the view's
        // player stays null.
        screen.pause().resume()
        assertNull(activity.findViewById<StyledPlayerView2>(AppIds.sv_player_view).player)
    }

    @Test
    fun rotatingTheDeviceTurnsThePlayer() {
        EngineTestSupport.startEngine(app)
        val intent = Intent(app, PlayListActivity::class.java).putExtra("fromWeb", true).putExtra("videobean", bean(1))
        val activity = open(intent)
        // The activity's private orientationListener holds an OrientationController, whose own
        // field of the same name is the Android OrientationEventListener.
        val controller = PlayListActivity::class.java.getDeclaredField("orientationListener").apply { isAccessible = true }.get(activity)
        val sensor = OrientationController::class.java.getDeclaredField("orientationListener").apply { isAccessible = true }
            .get(controller) as OrientationEventListener
        // Angles are degrees from OrientationEventListener. 88 is near 90 and gives reverse
        // landscape, 3 is near 0 and gives portrait, and 272 is near 270 and gives landscape.
        sensor.onOrientationChanged(88)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.requestedOrientation)
        sensor.onOrientationChanged(3)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        sensor.onOrientationChanged(272)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }
}
