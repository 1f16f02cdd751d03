/*
 * Routes video-download listener registration and entry lookups to one of two places: straight to
 * the VideoDownloadManager singleton when running in the sniff process, or otherwise through a
 * bound VideoDownloadIPCManagerService. connect binds the service, and serviceConnection turns the
 * returned binder into the typed interface, links a death recipient and replays any listener
 * stored before the connection existed. The remote side only ever sees downloadCallback, which
 * forwards events to whichever single DownloadListener is currently stored. bindRequested is set
 * by connect and cleared by disconnect, and it decides whether a binder death triggers a rebind.
 */
package acr.browser.lightning.download.video.ipc

import acr.browser.lightning.BrowserApp
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import logging.Logger
import java.lang.ref.SoftReference
import videodownload.VideoDownloadManager
import listener.DownloadListener

object VideoDownloadIPCManager {

    private val logger: Logger = Logger.getLogger(VideoDownloadIPCManager::class.java)
    /**
     * Kept so the death recipient can unlink itself from this exact binder.
     */
    private var binder: IBinder? = null
    /**
     * Null until onServiceConnected runs and again after a disconnect; every remote call uses a
     * safe call, so calls made meanwhile do nothing and the query methods return null.
     */
    private var service: VideoDownloadManagerIpc? = null
    private var connected = false
    private var bindRequested = false
    /**
     * Only one listener is held; a second addDownloadListener replaces the first, and
     * downloadCallback forwards to whatever is stored here when an event arrives.
     */
    private var listener: DownloadListener? = null
    private var listenerUrl: String? = null
    /**
     * Holds the application context so that binderDied and disconnect can reach a Context later;
     * disconnect clears it.
     */
    private var appContext: SoftReference<Context>? = null

    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            logger.warn("binder died, thread = ${Thread.currentThread().name}")
            // Detaches the recipient from the dead binder before dropping it; a reconnect links
            // the recipient to the new binder in onServiceConnected.
            binder?.unlinkToDeath(this, 0)
            binder = null
            connected = false
            // Rebind while a connection is still wanted.
            appContext?.get()?.let {
                if (bindRequested) {
                    connect(it)
                }
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service
            logger.info("onServiceConnected, thread = ${Thread.currentThread().name}")
            service?.linkToDeath(deathRecipient, 0)
            // asInterface wraps the raw binder in the typed interface that the calls below use.
            this@VideoDownloadIPCManager.service = VideoDownloadManagerIpc.VideoDownloadManagerStub.asInterface(service)
            connected = true
            // A listener added before the connection is registered now.
            if (listener != null) this@VideoDownloadIPCManager.service?.registerListenerForUrl(downloadCallback, listenerUrl)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logger.info("onServiceDisconnected, name=$name ,thread=${Thread.currentThread().name}")
            this@VideoDownloadIPCManager.service = null
            connected = false
        }
    }

    fun connect(context: Context) {
        appContext = SoftReference(context.applicationContext)
        bindRequested = true
        // No binding happens in the sniff process, because every other method there calls
        // VideoDownloadManager directly.
        if (!BrowserApp.isSniffProcess) {
            try {
                context.bindService(Intent(context, VideoDownloadIPCManagerService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
                logger.info("connect bindService $connected")
            } catch (e: IllegalArgumentException) {
                logger.info("connect bindService error $e")
            } catch (e: RuntimeException) {
                logger.info("connect bindService error $e")
            }
        }
    }

    fun disconnect() {
        bindRequested = false
        appContext?.get()?.let {
            // Unbinds outside the sniff process, where connect bound the service; unbinding an
            // unregistered connection throws IllegalArgumentException.
            if (!BrowserApp.isSniffProcess) {
                try {
                    it.unbindService(serviceConnection)
                    // connected is cleared only when unbinding succeeds; if it throws, the flag
                    // keeps its value.
                    connected = false
                } catch (e: IllegalArgumentException) {
                    logger.info("connect unbindService error $e")
                } catch (e: RuntimeException) {
                    logger.info("connect unbindService error $e")
                }
            }
        }
        // With the reference cleared, a later binderDied cannot obtain a context, so no rebind
        // happens after disconnect.
        appContext?.clear()
    }

    fun addDownloadListener(listener: DownloadListener, url: String?) {
        logger.info("addDownloadListener ${BrowserApp.isSniffProcess} $listener $url")
        if (BrowserApp.isSniffProcess) {
            VideoDownloadManager.getInstance().addListener(listener)
        } else {
            // Stored before the remote call, so a listener added while service is still null is
            // registered once onServiceConnected runs.
            this.listener = listener
            listenerUrl = url
            try {
                service?.registerListenerForUrl(downloadCallback, url)
            } catch (e: RemoteException) {
                logger.info("addDownloadListener registerListenerForUrl error $e")
            }
        }
    }

    fun removeDownloadListener(listener: DownloadListener) {
        logger.info("removeDownloadListener ${BrowserApp.isSniffProcess} $listener")
        if (BrowserApp.isSniffProcess) {
            VideoDownloadManager.getInstance().removeListener(listener)
        } else {
            try {
                service?.unregisterListener(downloadCallback)
            } catch (e: RemoteException) {
                logger.info("removeDownloadListener unregisterListener error $e")
            }
            // Cleared even if unregistering failed, so any callbacks that still arrive reach no
            // listener.
            this.listener = null
        }
    }

    /**
     * Returns null when the service is not connected or the remote call throws RemoteException.
     */
    fun startVideoDownload(entry: VideoDownloadEntry): Boolean? {
        logger.info("startVideoDownload ${BrowserApp.isSniffProcess} ${entry.uniqueId}")
        return if (BrowserApp.isSniffProcess) {
            VideoDownloadManager.getInstance().startVideoDownload(entry)
        } else {
            try {
                service?.removeDownload(entry)
            } catch (e: RemoteException) {
                logger.info("startVideoDownload removeDownload error $e")
                null
            }
        }
    }

    /**
     * Outside the sniff process this yields null both while disconnected and on a RemoteException,
     * so null does not by itself mean the entry is unknown.
     */
    fun getDownloadItem(url: String?): VideoDownloadEntry? {
        logger.info("getDownloadItem ${BrowserApp.isSniffProcess} $url")
        return if (BrowserApp.isSniffProcess) {
            VideoDownloadManager.getInstance().getEntry(url)
        } else {
            try {
                service?.getEntry(url)
            } catch (e: RemoteException) {
                logger.info("getDownloadItem getEntry error $e")
                null
            }
        }
    }

    private val downloadCallback = object : VideoDownloadListener.VideoDownloadListenerStub() {
        override fun onDownloadRemoved(entry: VideoDownloadEntry?) {
            listener?.onDownloadRemoved(entry)
        }

        override fun onDownloadUpdated(entry: VideoDownloadEntry?) {
            listener?.onDownloadUpdated(entry)
        }

        // A remote add event is delivered to the listener as onDownloadStart.
        override fun onDownloadAdded(entry: VideoDownloadEntry?) {
            listener?.onDownloadStart(entry)
        }
    }
}
