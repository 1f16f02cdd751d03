/*
 * End-to-end tests of the video download engine against a local server. A plain MP4 and HLS
 * playlists are downloaded, and the engine must leave one local_merge.mp4 per download whose bytes
 * equal the served file or the segments joined in order. Each test starts a fresh engine through
 * EngineTestSupport and waits with runUntil on the entry's state. The listener, the saved database
 * and the notifications are then checked against the manager's own entries.
 */
package videodownload

import acr.browser.lightning.download.video.database.VideoDownloadDatabase
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import android.app.NotificationManager
import com.google.android.exoplayer2.offline.Download
import deviceid.Md5Hash
import listener.DownloadListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoDownloadEngineTest {
    private val server = MockWebServer()
    private val clip = ByteArray(300_000) { (it % 251).toByte() }
    /**
     * The segments are filled with different bytes, 1 and 2, so a merge that reverses or drops one
     * is detected.
     */
    private val seg0 = ByteArray(1000) { 1 }
    private val seg1 = ByteArray(1500) { 2 }

    @Before
    fun setUp() {
        // Both media playlists list seg0.ts and seg1.ts relative to themselves and end with
        // ENDLIST, so the stream is complete.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/v/clip.mp4" -> MockResponse().setBody(Buffer().write(clip))
                "/v/slow.mp4" -> MockResponse().setBody(Buffer().write(clip)).throttleBody(10_000, 100, TimeUnit.MILLISECONDS)
                "/hls/index.m3u8" -> MockResponse().setBody(
                    "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"mp4a.40.2\"\nmedia.m3u8\n")
                // A variant in its own folder under the master playlist's file name.
                "/tv/index.m3u8" -> MockResponse().setBody(
                    "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"mp4a.40.2\"\nhd/index.m3u8\n")
                "/hls/media.m3u8", "/tv/hd/index.m3u8" -> MockResponse().setBody(
                    "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                        "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n#EXT-X-ENDLIST\n")
                "/hls/seg0.ts", "/tv/hd/seg0.ts" -> MockResponse().setBody(Buffer().write(seg0))
                "/hls/seg1.ts", "/tv/hd/seg1.ts" -> MockResponse().setBody(Buffer().write(seg1))
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The unique id is the MD5 of the path, and the URL points at this test's server port.
     */
    private fun entry(path: String) = VideoDownloadEntry(
        "title $path", "http://127.0.0.1/page", path, "http://127.0.0.1:${server.port}$path", null, "00:08",
        System.currentTimeMillis(), Md5Hash.stringMd5(path), null, null, null)

    @Test
    fun downloadsPlainFileAndHlsIntoLocalMergeFiles() {
        val app = RuntimeEnvironment.getApplication()
        val manager = EngineTestSupport.startEngine(app)
        val finished = mutableListOf<String>()
        manager.addListener(object : DownloadListener {
            override fun onDownloadUpdated(entry: VideoDownloadEntry) {
                // An update that carries a local file path means the download has finished and
                // been merged.
                if (entry.localFilepath != null) finished.add(entry.uniqueId)
            }
        })
        val plain = entry("/v/clip.mp4")
        val hls = entry("/hls/index.m3u8")
        assertTrue(manager.startVideoDownload(plain))
        assertTrue(manager.startVideoDownload(hls))

        EngineTestSupport.runUntil { finished.containsAll(listOf(plain.uniqueId, hls.uniqueId)) }

        val videos = app.getExternalFilesDir("videos")
        // Each download's folder under videos is named by the MD5 of its unique id.
        assertArrayEquals(clip, File(videos, Md5Hash.stringMd5(plain.uniqueId) + "/local_merge.mp4").readBytes())
        assertArrayEquals(seg0 + seg1, File(videos, Md5Hash.stringMd5(hls.uniqueId) + "/local_merge.mp4").readBytes())
        // A new database object reads what the engine stored, which shows the paths survived
        // persistence.
        val saved = VideoDownloadDatabase(app).getEntries().associateBy { it.uniqueId }
        assertEquals(manager.getEntry(plain.uniqueId).localFilepath, saved[plain.uniqueId]!!.localFilepath)
        assertTrue(saved[hls.uniqueId]!!.localFilepath!!.endsWith("local_merge.mp4"))
        val nm = app.getSystemService(NotificationManager::class.java)
        // The foreground progress notification, then one completed notification per download.
        val texts = shadowOf(nm).allNotifications.map { it.extras.getCharSequence("android.bigText")?.toString() }
        assertEquals(listOf(null, "title /v/clip.mp4", "title /hls/index.m3u8"), texts)
    }

    @Test
    fun aPlainDownloadPausedAndResumedKeepsTheWholeFile() {
        val manager = EngineTestSupport.startEngine(RuntimeEnvironment.getApplication())
        val slow = entry("/v/slow.mp4")
        manager.startVideoDownload(slow)
        // Waiting for the first bytes makes the stop land mid-transfer, and waiting for
        // STATE_STOPPED comes before the download is started again.
        EngineTestSupport.runUntil { (manager.getEntry(slow.uniqueId).download?.bytesDownloaded ?: 0) > 0 }
        manager.stopVideoDownloadById(slow)
        EngineTestSupport.runUntil { manager.getEntry(slow.uniqueId).download?.state == Download.STATE_STOPPED }
        manager.startVideoDownload(slow)
        EngineTestSupport.runUntil { manager.getEntry(slow.uniqueId).localFilepath != null }

        // The resumed file equals the whole clip, with no bytes lost or repeated at the pause
        // point.
        assertArrayEquals(clip, File(manager.getEntry(slow.uniqueId).localFilepath!!).readBytes())
    }

    @Test
    fun anHlsVariantNamedLikeItsMasterPlaylistMergesItsSegments() {
        val manager = EngineTestSupport.startEngine(RuntimeEnvironment.getApplication())
        val tv = entry("/tv/index.m3u8")
        manager.startVideoDownload(tv)
        // The variant and its master share the file name index.m3u8 in different folders, and the
        // merged file must still hold both segments.
        EngineTestSupport.runUntil { manager.getEntry(tv.uniqueId).localFilepath != null }

        assertArrayEquals(seg0 + seg1, File(manager.getEntry(tv.uniqueId).localFilepath!!).readBytes())
    }
}
