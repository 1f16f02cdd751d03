/*
 * Checks the video-download rules under Robolectric. A video keeps one unique id across its
 * VideoDataBean, ElementData and VideoDownloadEntry forms, and an entry read back from a Parcel
 * equals the one written but has no Download. A download of a missing file from a local test
 * server must end in STATE_FAILED and post a "Download failed" notification. Rename and remove
 * must reach the row stored by VideoDownloadDatabase and the files on disk.
 */
package videodownload

import acr.browser.lightning.download.video.database.VideoDownloadDatabase
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.player.VideoDataBean
import acr.browser.lightning.player.base.ElementData
import android.app.NotificationManager
import android.net.Uri
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.android.exoplayer2.offline.Download
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoDownloadRulesTest {
    /**
     * Filled as the first test maps it onto ElementData: subtitle carries the media URL, playUrl
     * the info URL and pageUrl the video id.
     */
    private val bean = VideoDataBean().apply {
        title = "Clip"
        subtitle = "https://127.0.0.1/v/a.m3u8"
        playUrl = "https://127.0.0.1/page"
        pageUrl = "vid-7"
    }

    @Test
    fun oneVideoHasOneIdWhetherSniffedListedOrQueued() {
        val element = ElementData().apply {
            mVideoUrl = bean.subtitle; mVideoInfoUrl = bean.playUrl; mVideoId = bean.pageUrl
        }
        val id = DownloadUtils.getUniqueId(bean)
        assertEquals(id, DownloadUtils.getUniqueId(element))
        assertEquals(id, DownloadUtils.toVideoDownloadEntry(bean).uniqueId)
        // Turning the entry back into a bean must give the same id, so nothing that feeds the id
        // is lost on the way.
        assertEquals(id, DownloadUtils.toVideoDownloadEntry(bean).let { DownloadUtils.getUniqueId(DownloadUtils.toVideoDataBean(it)) })
        assertTrue(DownloadUtils.isDownloadable(Uri.parse(bean.subtitle)))
        // A file URI is refused, while the https playlist URL above is accepted.
        assertFalse(DownloadUtils.isDownloadable(Uri.parse("file:///sdcard/a.mp4")))
    }

    @Test
    fun entryCrossesProcessesWithStateAndPercentOnly() {
        // The state and percent are not the defaults, so the equality check below shows that both
        // survive the parcel.
        val entry = DownloadUtils.toVideoDownloadEntry(bean).apply { state = 2; percentDownloaded = 42.5f }
        val parcel = Parcel.obtain()
        entry.writeToParcel(parcel, 0)
        // Rewinds to the start; without this the read would begin after the written data.
        parcel.setDataPosition(0)
        val copy = VideoDownloadEntry.CREATOR.createFromParcel(parcel)!!
        assertEquals(entry, copy)
        assertNull(copy.download)
    }

    @Test
    fun aMissingFileFailsWithAFailedNotification() {
        val app = RuntimeEnvironment.getApplication()
        val server = EngineTestSupport.server()
        val manager = EngineTestSupport.startEngine(app)
        // With no retries, the first failed request fails the download, which keeps the wait
        // short.
        DownloadUtils.getDownloadManager(app).minRetryCount = 0
        val entry = DownloadUtils.toVideoDownloadEntry(VideoDataBean().apply {
            title = "Gone"; subtitle = "http://127.0.0.1:${server.port}/v/missing.mp4"; playUrl = "http://127.0.0.1/p"
        })
        manager.startVideoDownload(entry)
        EngineTestSupport.runUntil { manager.getEntry(entry.uniqueId).state == Download.STATE_FAILED }
        server.shutdown()
        assertEquals(Download.STATE_FAILED, manager.getEntry(entry.uniqueId).state)
        val nm = app.getSystemService(NotificationManager::class.java)
        // single() also fails the test if no notification, or more than one, carries the title as
        // its big text.
        val failed = shadowOf(nm).allNotifications.single { it.extras.getCharSequence("android.bigText") == "Gone" }
        assertEquals("Download failed", failed.extras.getCharSequence("android.title").toString())
    }

    @Test
    fun renameSavesNewTitleAndRemoveDeletesRowAndFiles() {
        val app = RuntimeEnvironment.getApplication()
        val manager = EngineTestSupport.startEngine(app)
        val entry = DownloadUtils.toVideoDownloadEntry(bean)
        val dir = File(app.getExternalFilesDir("videos"), "x").apply { mkdirs() }
        // A real file inside its own directory, so removal can be checked by the directory
        // disappearing.
        entry.localFilepath = File(dir, "local_merge.mp4").apply { writeText("v") }.path
        val db = VideoDownloadDatabase(app)
        db.upsertEntry(entry)

        // A copy of the entry (as the list screen holds) still renames the stored row.
        assertTrue(manager.renameVideoDownload(entry.copy(), "New name"))
        assertEquals("New name", db.getEntries().single().title)
        assertTrue(manager.removeVideoDownload(entry))
        // The whole directory holding the local file is deleted, not only the file.
        assertFalse(dir.exists())
        assertEquals(0, db.getEntries().size)
        // With the row gone, a second remove reports false.
        assertFalse(manager.removeVideoDownload(entry))
    }
}
