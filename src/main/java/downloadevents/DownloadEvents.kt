package downloadevents

import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import android.content.Context
import logging.Logger

/**
 * Analytics hooks of the video download list: a download was added, a download was prepared.
 */
object DownloadEvents {
    private val logger = Logger.getLogger(DownloadEvents::class.java)

    @JvmStatic
    fun logAdd(context: Context, entry: VideoDownloadEntry) {
        logger.info("download added %s", entry.uniqueId)
    }

    @JvmStatic
    fun logPrepare(context: Context, entry: VideoDownloadEntry, success: Boolean, error: Throwable?) {
        logger.info("download prepared %s success=%s error=%s", entry.uniqueId, success, error?.message)
    }
}
