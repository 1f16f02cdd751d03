package listener;

import acr.browser.lightning.download.video.ipc.VideoDownloadEntry;

/**
 * In-process video download events, fired by VideoDownloadManager (and by the IPC client in other
 * processes). Every method has an empty default so listeners override only what they need.
 */
public interface DownloadListener {
    default void onDownloadStart(VideoDownloadEntry entry) {}

    default void onDownloadUpdated(VideoDownloadEntry entry) {}

    default void onDownloadProgress(VideoDownloadEntry entry) {}

    default void onPrepareResult(VideoDownloadEntry entry, boolean success, Throwable error) {}

    default void onAllDownloadsRemoved() {}

    default void onDownloadRemoved(VideoDownloadEntry entry) {}
}
