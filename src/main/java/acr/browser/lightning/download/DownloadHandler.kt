/*
 * Starts a file download through the system DownloadManager and keeps the downloads store in step
 * with it. onDownloadStart registers the completion receiver, builds the request with the page's
 * user agent and cookies, enqueues it and stores an entry keyed by the DownloadManager id. Later
 * the receiver writes the final size for that id on the database scheduler.
 */
package acr.browser.lightning.download

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import app.di3.DownloadEntry
import downloaddb.DownloadsDatabase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import logging.Logger
import java.io.File
import javax.inject.Inject

/**
 * Hands a page's file download to Android's DownloadManager, records it in the downloads store and
 * updates the stored size when DownloadReceiver reports the end (0 = failed).
 */
class DownloadHandler @Inject constructor(
    private val downloadManager: DownloadManager,
    private val databaseScheduler: Scheduler,
    private val mainScheduler: Scheduler,
    private val logger: Logger
) {
    /**
     * Once set, this is never cleared, so the first repository passed to onDownloadStart is the
     * one that receives every later size update from this handler.
     */
    private var receiver: DownloadReceiver? = null

    private fun registerReceiver(context: Context, downloadsRepository: DownloadsDatabase) {
        if (receiver != null) return
        // Update errors are only logged, so a failed size write is not retried.
        val completion = DownloadReceiver { downloadId, fileSize ->
            downloadsRepository.updateSize(downloadId, fileSize)
                .subscribeOn(databaseScheduler)
                .subscribe({}, { logger.error(it, "updateSize failed") })
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // From API 33 the registration takes an export flag; older versions only have the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            // Registered on the application context rather than the given one, so it is not tied
            // to that context's lifetime.
            context.applicationContext.registerReceiver(completion, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.applicationContext.registerReceiver(completion, filter)
        }
        receiver = completion
    }

    /**
     * A WebView download request (or "download image"): the file goes to the app's external
     * Download folder. Emits the stored entry on the main scheduler; with no MIME type given, it
     * stores the one of the URL's extension.
     */
    fun onDownloadStart(
        context: Context,
        downloadsRepository: DownloadsDatabase,
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?
    ): Single<DownloadEntry> {
        registerReceiver(context, downloadsRepository)
        // The name comes from Content-Disposition, or else from the URL, with the MIME type used
        // for the extension. For example, a URL ending in /report.pdf with no header gives
        // report.pdf.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        // getExternalFilesDir returns null when external storage is not available, so the code
        // falls back to a Download folder under internal files.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(context.filesDir, "Download")
        dir.mkdirs()
        val file = File(dir, fileName)
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            if (!mimeType.isNullOrEmpty()) setMimeType(mimeType)
            if (!userAgent.isNullOrEmpty()) addRequestHeader("User-Agent", userAgent)
            // Cookies from the WebView cookie store are forwarded with the request; a null result
            // means no cookies are sent.
            CookieManager.getInstance().getCookie(url)?.let { addRequestHeader("Cookie", it) }
            setTitle(fileName)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationUri(Uri.fromFile(file))
        }
        // The id returned here keys the stored entry, and it is the id the completion broadcast
        // reports back.
        val id = downloadManager.enqueue(request)
        logger.log("enqueue %s as %d", url, id)
        // The size starts at 0 for the receiver to fill in. Only a null mimeType falls back: for a
        // URL ending in a.mp4 it becomes video/mp4, and an unknown extension gives an empty
        // string. An empty mimeType is stored as it is.
        val entry = DownloadEntry(id, url, fileName, fileName, file.absolutePath,
            mimeType ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)) ?: "",
            "", 0L, System.currentTimeMillis())
        // The insert runs only when the returned Single is subscribed, while the download above is
        // already enqueued.
        return downloadsRepository.addDownload(entry)
            .andThen(Single.just(entry))
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
    }
}
