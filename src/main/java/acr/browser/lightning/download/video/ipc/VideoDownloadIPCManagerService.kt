/*
 * A bound service that lets other processes follow video downloads managed by the
 * VideoDownloadManager singleton. Remote listeners are kept in a RemoteCallbackList, and each
 * registration also stores a single shared uniqueId and hooks entryListener into the manager.
 * entryListener forwards start, update, progress and removal events, but only for the entry whose
 * id matches the stored value. Those events reach every registered remote listener through the
 * broadcast helpers. Because uniqueId is one field, the latest registration decides which entry
 * all listeners hear about.
 */
package acr.browser.lightning.download.video.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.text.TextUtils

import listener.DownloadListener

import logging.Logger

import videodownload.VideoDownloadManager

class VideoDownloadIPCManagerService : Service() {

    private val logger = Logger.getLogger(VideoDownloadIPCManagerService::class.java)

    private val listeners: RemoteCallbackList<VideoDownloadListener> = RemoteCallbackList()

    /**
     * Set by registerListenerForUrl; while it is null or empty, entryListener forwards no events.
     */
    private var uniqueId: String? = null

    private val binder = object : VideoDownloadManagerIpc.VideoDownloadManagerStub() {
        override fun unregisterListener(listener: VideoDownloadListener) {
            logger.log("unregisterListener $listener")
            listeners.unregister(listener)
            // This detaches the shared entryListener from the manager as a whole, not only for
            // this one remote listener.
            VideoDownloadManager.getInstance().removeListener(entryListener)
        }

        override fun registerListenerForUrl(listener: VideoDownloadListener, uniqueId: String) {
            listeners.register(listener)
            this@VideoDownloadIPCManagerService.uniqueId = uniqueId
            logger.log("registerListener $listener ${this@VideoDownloadIPCManagerService.uniqueId}")
            VideoDownloadManager.getInstance().addListener(entryListener)
        }

        override fun getEntry(uniqueId: String): VideoDownloadEntry? {
            return VideoDownloadManager.getInstance().getEntry(uniqueId)
        }

        override fun removeDownload(entry: VideoDownloadEntry): Boolean {
            return VideoDownloadManager.getInstance().startVideoDownload(entry)
        }
    }

    /**
     * Events are forwarded only when the entry is non-null, uniqueId is set, and the two ids are
     * equal.
     */
    private val entryListener = object : DownloadListener {

        override fun onDownloadUpdated(entry: VideoDownloadEntry?) {
            super.onDownloadUpdated(entry)
            entry?.let {
                if(!TextUtils.isEmpty(uniqueId)) {
                    if (it.uniqueId == uniqueId) {
                        broadcastEntryUpdate(it)
                    }
                }
            }
        }

        override fun onDownloadRemoved(entry: VideoDownloadEntry?) {
            super.onDownloadRemoved(entry)
            entry?.let {
                if(!TextUtils.isEmpty(uniqueId)) {
                    if (it.uniqueId == uniqueId) {
                        broadcastEntryRemoved(it)
                    }
                }
            }
        }

        // Passed through without forwarding anything to remote listeners.
        override fun onAllDownloadsRemoved() {
            super.onAllDownloadsRemoved()
        }

        override fun onPrepareResult(entry: VideoDownloadEntry?, removed: Boolean, error: Throwable?) {
            super.onPrepareResult(entry, removed, error)
        }

        override fun onDownloadProgress(entry: VideoDownloadEntry?) {
            super.onDownloadProgress(entry)
            // Progress goes out as an update too, so remote views follow the percentage.
            onDownloadUpdated(entry)
        }

        // The start of a download reaches remote clients as onDownloadAdded.
        override fun onDownloadStart(entry: VideoDownloadEntry?) {
            super.onDownloadStart(entry)
            entry?.let {
                if(!TextUtils.isEmpty(uniqueId)) {
                    if (it.uniqueId == uniqueId) {
                        broadcastEntry(it)
                    }
                }
            }
        }
    }

    /**
     * Every beginBroadcast must be paired with finishBroadcast. A RemoteException from one client
     * is printed and the loop moves on, so the remaining clients are still notified.
     */
    private fun broadcastEntry(videoDownloadEntry: VideoDownloadEntry) {
        val count = listeners.beginBroadcast()
        for (i in 0 until count) {
            try {
                val item = listeners.getBroadcastItem(i)
                item?.onDownloadAdded(videoDownloadEntry)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        listeners.finishBroadcast()
    }

    /**
     * Same broadcast pattern as broadcastEntry, calling onDownloadUpdated on each client.
     */
    private fun broadcastEntryUpdate(videoDownloadEntry: VideoDownloadEntry) {
        val count = listeners.beginBroadcast()
        for (i in 0 until count) {
            try {
                val item = listeners.getBroadcastItem(i)
                item?.onDownloadUpdated(videoDownloadEntry)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        listeners.finishBroadcast()
    }

    /**
     * Same broadcast pattern as broadcastEntry, calling onDownloadRemoved on each client.
     */
    private fun broadcastEntryRemoved(videoDownloadEntry: VideoDownloadEntry) {
        val count = listeners.beginBroadcast()
        for (i in 0 until count) {
            try {
                val item = listeners.getBroadcastItem(i)
                item?.onDownloadRemoved(videoDownloadEntry)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        listeners.finishBroadcast()
    }


    /**
     * Every client that binds receives this same binder object, so all clients share one listener
     * list and one uniqueId.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * Unhooks entryListener from the singleton so the manager stops calling into this destroyed
     * service.
     */
    override fun onDestroy() {
        VideoDownloadManager.getInstance().removeListener(entryListener)
        super.onDestroy()
    }
}
