/*
 * Drives the SniffFloatController singleton's bubble inside a Robolectric activity and checks its
 * text and what taps report. The bubble is attached to a root FrameLayout, then fed sniff results
 * and finally a real download run by the test engine. Each sniff result is given for the same page
 * URL just passed to showFloat. The download is started through VideoDownloadIPCManager, and the
 * bubble text follows its progress. tearDown detaches the singleton and stops the local server, so
 * the next test starts without a bubble from this one.
 */
package app.ralleren

import acr.browser.lightning.AppIds
import acr.browser.lightning.download.video.ipc.VideoDownloadIPCManager
import acr.browser.lightning.download.video.view.VideoDownloadManagerActivity
import acr.browser.lightning.player.VideoDataBean
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.prefs.PrefStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import videodownload.DownloadUtils
import videodownload.EngineTestSupport

@RunWith(RobolectricTestRunner::class)
class SniffFloatControllerTest {
    /**
     * Local file server from EngineTestSupport. Its port is built into the clip URL that the
     * download fetches.
     */
    private val server = EngineTestSupport.server()

    @After
    fun tearDown() {
        SniffFloatController.getInstance().detach()
        server.shutdown()
    }

    /**
     * Sends each (action, coordinate) pair as one MotionEvent with equal x and y and the same down
     * and event time. A single number therefore stands for a point on the diagonal.
     */
    private fun touch(view: View, vararg points: Pair<Int, Float>) {
        val t = SystemClock.uptimeMillis()
        for ((action, at) in points) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, at, 0).apply { setLocation(at, at) })
        }
    }

    @Test
    fun bubbleShowsSniffAndDownloadStateAndItsTapsAndDragDoWhatTheyShould() {
        EngineTestSupport.startEngine(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val heard = mutableListOf<String>()
        val controller = SniffFloatController.getInstance()
        controller.detach() // a browser screen an earlier test left open still holds the singleton's bubble
        controller.attach(activity, root, object : SniffFloatController.SniffListener {
            override fun onSniffReady(bean: VideoDataBean?) { heard.add("ready " + bean?.title) }
            override fun onSniffFailed(url: String?) { heard.add("failed $url") }
        })
        // attach places the bubble as the root's first child.
        val bubble = root.getChildAt(0)
        val text = bubble.findViewById<TextView>(AppIds.tv_text)
        // A DOWN and an UP at the same spot, 5, make a tap rather than a drag.
        fun tap() = touch(bubble, MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_UP to 5f)

        controller.showFloat("http://127.0.0.1/page1")
        assertEquals(View.VISIBLE, bubble.visibility)
        assertEquals("Sniffing…", text.text.toString())

        // A result titled "none" shows "No video found", and a tap then reports onSniffFailed with
        // the page URL.
        controller.updateSniffData("http://127.0.0.1/page1", VideoDataBean().apply { title = "none" })
        assertEquals("No video found", text.text.toString())
        tap()
        assertEquals(listOf("failed http://127.0.0.1/page1"), heard)

        val bean = VideoDataBean().apply {
            // subtitle carries the media URL on the local server and playUrl carries the page URL.
            // The download entry is later built from this same bean.
            title = "Clip"; subtitle = "http://127.0.0.1:${server.port}/v/clip.mp4"; playUrl = "http://127.0.0.1/page2"
        }
        controller.showFloat("http://127.0.0.1/page2")
        controller.updateSniffData("http://127.0.0.1/page2", bean)
        assertEquals("Video found", text.text.toString())
        tap()
        assertEquals("ready Clip", heard.last())

        val seen = mutableSetOf<String>()
        // The watcher keeps every text the bubble passes through. The loop below only looks at the
        // final text, so the progress text would otherwise go unseen.
        text.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) { seen.add(s.toString()) }
        })
        VideoDownloadIPCManager.startVideoDownload(DownloadUtils.toVideoDownloadEntry(bean))
        // runUntil keeps the engine running until the bubble reports completion.
        EngineTestSupport.runUntil { text.text.toString() == "Download completed" }
        assertEquals("Download completed", text.text.toString())
        assert(seen.any { it.startsWith("Downloading ") }) { seen.toString() }
        // A tap after completion starts VideoDownloadManagerActivity for a result.
        tap()
        assertEquals(VideoDownloadManagerActivity::class.java.name,
            shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        // A drag moves the bubble and remembers where it was left.
        touch(bubble, MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f)
        // Runs any work the drag queued on the main looper before the saved position is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(PrefStore.UserPrefs.sniffsFloatPosition)
    }
}
