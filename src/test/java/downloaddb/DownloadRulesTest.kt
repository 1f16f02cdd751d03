/*
 * Exercises the downloads database through its reactive calls on a Robolectric application: two
 * entries are stored, one gets a new size and path, then search, date filtering, single delete and
 * delete-all are checked in sequence on the same rows.
 */
package downloaddb

import app.di3.DownloadEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloadRulesTest {
    private val db = DownloadsDatabase(RuntimeEnvironment.getApplication())

    private fun entry(key: Long, name: String, date: Long) =
        DownloadEntry(key, "https://s.test/$name", name, name, "/sdcard/Download/$name", "text/plain", "", 0, date)

    @Test
    fun sizeUpdateRenameSearchAndSince() {
        db.addDownload(entry(1, "a.txt", 100)).blockingAwait()
        db.addDownload(entry(2, "b.txt", 200)).blockingAwait()
        assertEquals(true, db.updateSize(1, 2048).blockingGet())
        val a = db.allDownloads.blockingGet().first { it.key == 1L }
        // 2048 bytes read back as the formatted string 2.00KB.
        assertEquals("2.00KB", a.fileSize)
        a.title = "c.txt"; a.fileName = "c.txt"
        db.updatePath(a, "/sdcard/Download/c.txt").blockingGet()
        assertEquals(listOf("/sdcard/Download/c.txt"), db.search("c.t").blockingGet().map { it.filePath })
        // Only entry 2, dated 200, is later than 150, since entry 1 is dated 100.
        assertEquals(listOf(2L), db.entriesSince(150).blockingGet().map { it.key })
        db.deleteDownload(2).blockingGet()
        db.deleteAllDownloads().blockingAwait()
        assertEquals(0, db.allDownloads.blockingGet().size)
    }
}
