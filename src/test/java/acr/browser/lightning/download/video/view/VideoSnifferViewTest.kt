package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppIds
import acr.browser.lightning.download.video.ipc.VideoDownloadIPCManager
import acr.browser.lightning.player.VideoDataBean
import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import videodownload.DownloadUtils
import videodownload.EngineTestSupport

@RunWith(RobolectricTestRunner::class)
class VideoSnifferViewTest {
    private val server = EngineTestSupport.server()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun cardShowsSniffedVideoAndFollowsItsDownload() {
        EngineTestSupport.startEngine(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val card = VideoSnifferView(activity)
        activity.setContentView(card)
        val bean = VideoDataBean().apply {
            setTitle("Sniffed clip")
            setSubtitle("http://127.0.0.1:${server.port}/v/clip.mp4")
            setPlayUrl("http://127.0.0.1/page")
        }
        val asked = mutableListOf<String>()
        card.setActionListener(object : VideoSnifferView.ActionListener {
            override fun onClose() { asked.add("close") }
            override fun onDownload(bean: VideoDataBean?) {
                asked.add("download")
                VideoDownloadIPCManager.startVideoDownload(DownloadUtils.toVideoDownloadEntry(bean!!))
            }
            override fun onPlay(bean: VideoDataBean?) { asked.add("play " + bean!!.title) }
        })
        card.setData(bean)
        val download = card.findViewById<TextView>(AppIds.tv_videoinfo_down)
        assertEquals("Sniffed clip", card.findViewById<TextView>(AppIds.video_name_tv).text.toString())
        assertEquals("Download", download.text.toString())

        download.performClick()
        EngineTestSupport.runUntil { download.text.endsWith("%") }
        // A tap while it runs only says it is already downloading.
        download.performClick()
        assertEquals("Already downloading", ShadowToast.getTextOfLatestToast())
        EngineTestSupport.runUntil { download.visibility == View.GONE }
        assertEquals(View.GONE, download.visibility)

        card.findViewById<View>(AppIds.tv_videoinfo_play).performClick()
        card.findViewById<View>(AppIds.iv_close_video_dialog).performClick()
        assertEquals(listOf("download", "play Sniffed clip", "close"), asked)
    }
}
