package acr.browser.lightning.download.video.ipc

import acr.browser.lightning.BrowserApp
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import listener.DownloadListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videodownload.EngineTestSupport

@RunWith(RobolectricTestRunner::class)
class VideoDownloadIPCManagerTest {
    private val server = EngineTestSupport.server()

    @After
    fun tearDown() {
        VideoDownloadIPCManager.disconnect()
        BrowserApp.isSniffProcess = true
        server.shutdown()
    }

    @Test
    fun otherProcessStartsAndFollowsADownloadThroughTheBoundService() {
        val app = RuntimeEnvironment.getApplication()
        EngineTestSupport.startEngine(app)
        // The service runs beside the manager; this side is the incognito browser's process.
        val binder = Robolectric.buildService(VideoDownloadIPCManagerService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VideoDownloadIPCManagerService::class.java), binder)
        BrowserApp.isSniffProcess = false
        val entry = VideoDownloadEntry("Remote clip", "http://127.0.0.1/page", "v1",
            "http://127.0.0.1:${server.port}/v/clip.mp4", null, null, 1L, "remote-1", null, null, null)
        val seen = mutableListOf<String>()
        VideoDownloadIPCManager.addDownloadListener(object : DownloadListener {
            override fun onDownloadStart(entry: VideoDownloadEntry) { seen.add("start") }
            override fun onDownloadUpdated(entry: VideoDownloadEntry) {
                if (entry.localFilepath != null) seen.add("done")
            }
        }, entry.uniqueId)
        VideoDownloadIPCManager.connect(app)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(true, VideoDownloadIPCManager.startVideoDownload(entry))
        EngineTestSupport.runUntil { "done" in seen }

        assertEquals("start", seen.first())
        assertEquals("done", seen.last())
        assertTrue(VideoDownloadIPCManager.getDownloadItem("remote-1")!!.localFilepath!!.endsWith("local_merge.mp4"))
    }
}
