/*
 * Checks the ordinary page-download path against Robolectric's shadow DownloadManager.
 * DownloadHandler.onDownloadStart enqueues one request and records the entry in DownloadsDatabase,
 * and a simulated completion broadcast then makes the handler write the final size back to that
 * row. Both schedulers are trampoline, so each Rx chain runs on the calling thread and blockingGet
 * returns without waiting on a worker.
 */
package acr.browser.lightning.download

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import downloaddb.DownloadsDatabase
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val db = DownloadsDatabase(app)
    private val handler = DownloadHandler(dm, Schedulers.trampoline(), Schedulers.trampoline(), Logger("test"))

    /**
     * Sets the shadow request's status before broadcasting ACTION_DOWNLOAD_COMPLETE, then drains
     * the main looper so the receiver has read that status and updated the database before the
     * caller asserts.
     */
    private fun complete(id: Long, status: Int) {
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status)
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pageDownloadIsEnqueuedStoredAndSizedOnCompletion() {
        val entry = handler.onDownloadStart(app, db, "https://files.test/doc.pdf", "UA", null, "application/pdf").blockingGet()
        assertEquals(1, shadowOf(dm).requestCount)
        assertEquals("doc.pdf", entry.fileName)
        assertEquals(listOf(entry.key), db.allDownloads.blockingGet().map { it.key })

        // The 1500 bytes written at the entry's path become the recorded size, 1500L.
        File(entry.filePath).writeBytes(ByteArray(1500))
        complete(entry.key, DownloadManager.STATUS_SUCCESSFUL)
        assertEquals(1500L, db.allDownloads.blockingGet()[0].size)
    }

    @Test
    fun failedDownloadIsStoredWithSizeZero() {
        val entry = handler.onDownloadStart(app, db, "https://files.test/a.zip", null, null, "application/zip").blockingGet()
        // Seeding a size of 7 first means the later 0 proves that a failed status overwrites the
        // size rather than leaving a default.
        db.updateSize(entry.key, 7).blockingGet()
        complete(entry.key, DownloadManager.STATUS_FAILED)
        assertEquals(0L, db.allDownloads.blockingGet()[0].size)
    }
}
