/*
 * Runs the video download manager through a bound service the way a second process would, and
 * checks that a process start-up can leave downloading to the main process. The first test builds
 * VideoDownloadIPCManagerService and registers its binder with the shadow application, so
 * bindService resolves in-process. It then clears BrowserApp.isSniffProcess so the manager takes
 * the other-process path, and follows one download through listener callbacks. The second test
 * reruns Application.onCreate under the incognito screen's manifest process name. tearDown
 * disconnects and restores isSniffProcess to true, which the second test asserts on entry.
 */
package acr.browser.lightning.download.video.ipc

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.IncognitoBrowserActivity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import app.crash.AppBootstrap
import listener.DownloadListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // The listener is keyed by the entry's uniqueId and added before connect. An update counts
        // as finished only once localFilepath is set.
        VideoDownloadIPCManager.addDownloadListener(object : DownloadListener {
            override fun onDownloadStart(entry: VideoDownloadEntry) { seen.add("start") }
            override fun onDownloadUpdated(entry: VideoDownloadEntry) {
                if (entry.localFilepath != null) seen.add("done")
            }
        }, entry.uniqueId)
        VideoDownloadIPCManager.connect(app)
        // Draining the main looper delivers the service connection, so the manager is bound before
        // startVideoDownload is called.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(true, VideoDownloadIPCManager.startVideoDownload(entry))
        EngineTestSupport.runUntil { "done" in seen }

        // The first event must be the start and the last the completion, and the finished file's
        // name ends in local_merge.mp4.
        assertEquals("start", seen.first())
        assertEquals("done", seen.last())
        assertTrue(VideoDownloadIPCManager.getDownloadItem("remote-1")!!.localFilepath!!.endsWith("local_merge.mp4"))
    }

    @Test
    fun theIncognitoScreenRunsInItsOwnProcessWhichLeavesDownloadsToTheMainOne() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(BrowserApp.isSniffProcess)
        val process = app.packageManager.getActivityInfo(ComponentName(app, IncognitoBrowserActivity::class.java), 0).processName
        // The app starts again, in the process the manifest gives the incognito screen (the name
        // AppBootstrap looks up once and keeps).
        val cachedName = AppBootstrap::class.java.getDeclaredField("processName").apply { isAccessible = true }
        // AppBootstrap keeps the process name in a private static field. Writing it by reflection
        // makes onCreate see the incognito process without a real second process.
        cachedName.set(null, process)
        try {
            app.onCreate()
            assertTrue(AppBootstrap.isIncognitoProcess)
            assertFalse(BrowserApp.isSniffProcess)
        } finally {
            // This runs even when an assertion fails, so the injected name does not carry into
            // later tests in the same runner.
            cachedName.set(null, "")
        }
    }
}
