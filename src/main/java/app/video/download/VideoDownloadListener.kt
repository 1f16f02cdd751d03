/*
 * Callbacks the download adapter fires on start, stop and more-actions taps for an entry.
 */
package app.video.download

import acr.browser.lightning.download.video.ipc.VideoDownloadEntry

interface VideoDownloadListener {
    fun onStopDownload(videoDownloadEntry: VideoDownloadEntry)
    fun onMoreAction(videoDownloadEntry: VideoDownloadEntry)
    fun onStartDownload(videoDownloadEntry: VideoDownloadEntry)
}
