/*
 * Manages a single floating sniff indicator placed over an activity's FrameLayout, showing video
 * sniffing and download progress and turning taps into navigation or listener callbacks. The call
 * order runs as follows: attach adds the view once, hidden; showFloat records the URL and shows
 * the sniffing state; updateSniffData accepts a result only for that URL. updateSniffData then
 * derives a unique id, subscribes to download IPC events and seeds the state from any existing
 * download item. Download callbacks are posted to the root layout so that view updates run on its
 * thread. hideFloat clears the sniff state and unsubscribes, and detach also releases the view,
 * activity and listener.
 */
package app.ralleren

import acr.browser.lightning.AppStrings
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.download.video.ipc.VideoDownloadIPCManager
import acr.browser.lightning.download.video.sniff.FloatRootView
import acr.browser.lightning.download.video.sniff.SniffFloatView
import acr.browser.lightning.download.video.sniff.SniffState
import acr.browser.lightning.download.video.view.VideoDownloadManagerActivity
import acr.browser.lightning.guide.GuideTips
import acr.browser.lightning.player.VideoDataBean
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.ViewCompat
import app.prefs.PrefStore.UserPrefs
import app.toast.ToastUtils
import com.google.android.exoplayer2.offline.Download
import logging.Logger
import videodownload.DownloadUtils
import listener.DownloadListener

/**
 * 嗅探入口
 */
class SniffFloatController private constructor() : RootViewObserver, RootViewUpdater {

    /**
     * Callbacks invoked from onUpdate when the user taps the float while sniffing has completed or
     * failed.
     */
    interface SniffListener {
        fun onSniffReady(bean: VideoDataBean?)
        fun onSniffFailed(url: String?)
    }


    companion object {

        /**
         * A lazily created, process-wide instance; synchronized creation makes concurrent first
         * callers share one object, and it holds the activity until detach.
         */
        private val instance: Lazy<SniffFloatController> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SniffFloatController()
        }

        fun getInstance() = instance.value

    }

    private var rootLayout: FrameLayout? = null
    private var sniffView: SniffFloatView? = null

    private var listener: SniffListener? = null
    private var activity: Activity? = null

    /**
     * The URL set by showFloat; results passed to updateSniffData for any other URL are dropped as
     * stale.
     */
    private var currentUrl: String? = null
    private var sniffBean: VideoDataBean? = null

    /**
     * Derived from the sniffed bean and matched against the uniqueId of download events; it is
     * null when there is no bean or the bean has an empty subtitle.
     */
    private var currentUniqueId: String? = null

    private val log = Logger.getLogger(SniffFloatController::class.java)

    /**
     * Every callback ignores null entries, events arriving before a bean and id exist, and entries
     * for other ids; matching ones are posted to rootLayout, and the update is dropped if the
     * float has been detached.
     */
    private val downloadEntryListener = object : DownloadListener {

        override fun onDownloadUpdated(entry: VideoDownloadEntry?) {
            super.onDownloadUpdated(entry)
            if (entry == null) return
            if (sniffBean == null || currentUniqueId == null) {
                return
            }
            if (entry.uniqueId == currentUniqueId) {
                rootLayout?.post { updateSniffState(entry) }
            }
        }

        override fun onDownloadProgress(entry: VideoDownloadEntry?) {
            super.onDownloadProgress(entry)
            if (entry == null) return
            if (sniffBean == null || currentUniqueId == null) {
                return
            }
            if (entry.uniqueId == currentUniqueId) {
                rootLayout?.post { updateSniffState(entry) }
            }
        }

        override fun onDownloadStart(entry: VideoDownloadEntry?) {
            super.onDownloadStart(entry)
            if (entry == null) return
            if (sniffBean == null || currentUniqueId == null) {
                return
            }
            if (entry.uniqueId == currentUniqueId) {
                rootLayout?.post { updateSniffState(entry) }
            }
        }
    }


    /**
     * A saved position is used as absolute top-left margins only when both coordinates are
     * nonzero, so a saved x or y of exactly 0 falls back to the default. The default pins the view
     * to the right edge at one third of the screen height: a 2400 px screen gives topMargin 800,
     * and 4dp at density 3 gives 12.5, stored as 12 px.
     */
    private fun createLayoutParams(context: Context): FrameLayout.LayoutParams {
        // 右侧
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val float = UserPrefs.sniffsFloatPosition
        if (float != null && float.x != 0f && float.y != 0f) {
            // 历史距离左上角的位置
            layoutParams.apply {
                leftMargin = float.x.toInt()
                topMargin = float.y.toInt()
            }
            return layoutParams
        }
        // Gravity is set only for the default position; the saved position path leaves it unset,
        // so its margins are measured from the top-left corner.
        layoutParams.gravity = Gravity.END

        val screenHeight = DisplayUtils.getScreenHeight(context)

        layoutParams.topMargin = screenHeight / 3
        // Keeps the left, top and bottom margins and replaces only the end-side (right) margin.
        layoutParams.setMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            DisplayUtils.dpToPx(context, 4.0f).toInt(),
            layoutParams.bottomMargin
        )
        return layoutParams
    }

    /**
     * A non-empty local file path takes precedence and means completed. Otherwise the player
     * Download state takes precedence over entry.state. STOPPED and REMOVING count as downloading
     * in the Download branch, but they reset to SNIFFING_COMPLETED in the entry.state branch. The
     * percentage is truncated, so 42.9 shows as 42.
     */
    private fun updateSniffState(entry: VideoDownloadEntry) {
        if (!TextUtils.isEmpty(entry.localFilepath)) {
            sniffView?.updateState(SniffState.DOWNLOAD_COMPLETED, 0, false)
            return
        }
        val download = entry.download
        if (download != null) {
            when (download.state) {
                // 下载完成
                Download.STATE_COMPLETED -> {
                    sniffView?.updateState(SniffState.DOWNLOAD_COMPLETED, 0, false)

                    // The guide can appear on completion and while downloading, but
                    // showGuideWhenIdle lets it be scheduled only once.
                    sniffView?.run {
                        showGuideWhenIdle(
                            context,
                            activity?.window?.decorView as ViewGroup,
                            this
                        )
                    }
                }

                // 下载失败
                Download.STATE_FAILED -> {
                    sniffView?.updateState(SniffState.DOWNLOAD_FAILED, 0, false)
                }
                // 下载中
                Download.STATE_QUEUED,
                Download.STATE_REMOVING,
                Download.STATE_STOPPED,
                Download.STATE_DOWNLOADING,
                Download.STATE_RESTARTING -> {
                    // 下载中
                    sniffView?.updateState(SniffState.DOWNLOADING, download.percentDownloaded.toInt(), true)

                    sniffView?.run {
                        showGuideWhenIdle(
                            context,
                            activity?.window?.decorView as ViewGroup,
                            this
                        )
                    }
                }
            }
        } else if (entry.state != null) {
            when(entry.state) {
                // 下载完成
                Download.STATE_COMPLETED -> {
                    sniffView?.updateState(SniffState.DOWNLOAD_COMPLETED, 0, false)
                }

                // 下载失败
                Download.STATE_FAILED -> {
                    sniffView?.updateState(SniffState.DOWNLOAD_FAILED, 0, false)
                }
                Download.STATE_STOPPED,
                Download.STATE_REMOVING -> {
                    sniffView?.updateState(SniffState.SNIFFING_COMPLETED, 0, false)
                }
                // 下载中
                Download.STATE_DOWNLOADING,
                Download.STATE_QUEUED,
                Download.STATE_RESTARTING -> {
                    // 下载中
                    sniffView?.updateState(SniffState.DOWNLOADING, entry.percentDownloaded?.toInt() ?: 0, true)
                }
            }
        }
    }

    /**
     * The first-time flag is cleared right after scheduling, so repeated progress events do not
     * queue more guides. The idle handler returns false, so it runs once on the current looper
     * when the queue is idle, and then it is removed.
     */
    private fun showGuideWhenIdle(context: Context, decorView: ViewGroup, view: View) {
        val prefs = UserPrefs
        if (prefs.isSniffsDownloadGuideFirst()) {
            Looper.myQueue().addIdleHandler {
                GuideTips.showSniffDownloadTips(context, decorView, view) {}
                false
            }
            prefs.setSniffsDownloadGuideFirst(false)
        }
    }


    /**
     * The view is created only on the first call, using the application context. Later calls only
     * replace the activity and listener, so a different rootView is ignored until detach. The
     * controller registers itself for both the click and the move listener; those callbacks arrive
     * through the override methods below.
     */
    fun attach(activity: Activity, rootView: FrameLayout, listener: SniffListener) {
        if (sniffView == null) {
            sniffView = SniffFloatView(activity.applicationContext, null)
            sniffView!!.setFloatClickListener(this)
            sniffView?.setFloatMoveListener(this)
            val layoutParams = createLayoutParams(activity)
            sniffView?.layoutParams = layoutParams
            rootLayout = rootView
            rootView.addView(sniffView)
            // The view starts hidden and is made visible by showFloat.
            sniffView?.visibility = View.GONE
        }
        this.activity = activity
        this.listener = listener
    }

    /**
     * 隐藏
     */
    fun hideFloat() {
        log.print("hideFloat")

        // Clearing the URL, bean and id makes later updateSniffData results fail the URL check and
        // makes pending download events be ignored.
        currentUrl = null
        sniffBean = null
        currentUniqueId = null
        if (sniffView != null && sniffView!!.isShown) {
            sniffView!!.visibility = View.GONE
        }
        VideoDownloadIPCManager.removeDownloadListener(downloadEntryListener)

    }

    /**
     * Results are dropped when the URL is not the current one or the view is not shown. An empty
     * subtitle marks sniffing as failed and leaves no id. Otherwise the download listener is
     * registered for the derived id, and the state is taken from an existing download item or set
     * to SNIFFING_COMPLETED.
     */
    fun updateSniffData(url: String, bean: VideoDataBean) {
        log.print("setSniffData url:$url bean:$bean")
        if (url != currentUrl) {
            return
        }
        if (sniffView == null || !sniffView!!.isShown) {
            return
        }
        sniffBean = bean

        if (TextUtils.isEmpty(sniffBean!!.subtitle)) {
            currentUniqueId = null
            sniffView?.updateState(SniffState.SNIFFING_FAILED, 0, false)
            return
        }

        currentUniqueId = DownloadUtils.generateUniqueId(sniffBean!!)

        VideoDownloadIPCManager.addDownloadListener(downloadEntryListener, currentUniqueId)

        val item = VideoDownloadIPCManager.getDownloadItem(currentUniqueId)
        if (item != null) {
            updateSniffState(item)
        } else {
            sniffView?.updateState(SniffState.SNIFFING_COMPLETED, 0, false)
        }
    }

    /**
     * 显示
     */
    fun showFloat(url: String, bean: VideoDataBean? = null) {
        // Each call resets the view to the sniffing state. A bean passed here is fed straight into
        // updateSniffData, which passes the URL check because currentUrl was just set. It passes
        // the visibility check only if the view and its ancestors are shown.
        log.print("showFloat url:$url")
        currentUrl = url
        sniffBean = bean
        if (sniffView != null && !sniffView!!.isShown) {
            sniffView!!.visibility = View.VISIBLE
        }
        sniffView?.updateState(SniffState.SUNIFFING, 0, false)

        // Copies the mutable properties into locals so the null checks smart-cast; this shadows
        // the parameters.
        val url = currentUrl
        val bean = sniffBean
        if (url != null && bean != null) {
            updateSniffData(url, bean)
        }
    }

    /**
     * Removes the view only if it is still attached, and it drops every reference so the singleton
     * stops holding the activity; the next attach builds a new view.
     */
    fun detach() {
        if (sniffView != null) {
            if (ViewCompat.isAttachedToWindow(sniffView!!)) {
                rootLayout?.removeView(sniffView)
            }
            sniffView = null
        }

        rootLayout = null
        VideoDownloadIPCManager.removeDownloadListener(downloadEntryListener)
        activity = null
        listener = null
    }


    override fun onHide(view: FloatRootView?) {
    }

    /**
     * Saves the view's current x and y so that createLayoutParams restores this position after the
     * next attach.
     */
    override fun onShow(view: FloatRootView?) {
        if (view != null) {
            val x = view.x
            val y = view.y
            log.print(">>>>> onMoveEnd x:$x y:$y")
            UserPrefs.setSniffsFloatPosition(x, y)
        }
    }

    /**
     * Does nothing until a bean has arrived. With an empty subtitle, or with no download item for
     * the id, the action follows the view state: sniffing shows a toast, completed calls
     * onSniffReady and failed calls onSniffFailed. An item with a download, a state or a local
     * file opens VideoDownloadManagerActivity with request code 0. An item with none of these
     * calls onSniffReady.
     */
    override fun onUpdate(view: FloatRootView?) {
        if (sniffBean == null) return
        val uniqueId = currentUniqueId
        if (TextUtils.isEmpty(sniffBean?.subtitle)) {
            when(sniffView?.state) {
                SniffState.SUNIFFING -> {
                    rootLayout?.context?.run {
                        ToastUtils.makeText(
                            this,
                            AppStrings.sniffing_common,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                SniffState.SNIFFING_COMPLETED -> {
                    listener?.onSniffReady(sniffBean)
                }
                SniffState.SNIFFING_FAILED -> {
                    listener?.onSniffFailed(currentUrl)
                }
                else -> {}
            }
            return
        }
        val item = VideoDownloadIPCManager.getDownloadItem(uniqueId)
        if (item != null) {
            if (item.download != null) {
                activity?.apply {
                    startActivityForResult(
                        Intent(this, VideoDownloadManagerActivity::class.java),
                        0
                    )
                }
            } else if (item.state != null) {
                activity?.apply {
                    startActivityForResult(
                        Intent(this, VideoDownloadManagerActivity::class.java),
                        0
                    )
                }
            } else if (!TextUtils.isEmpty(item.localFilepath)) {
                activity?.apply {
                    startActivityForResult(
                        Intent(this, VideoDownloadManagerActivity::class.java),
                        0
                    )
                }
            } else {
                listener?.onSniffReady(sniffBean)
            }
        } else {
            when(sniffView?.state) {
                SniffState.SUNIFFING -> {
                    rootLayout?.context?.run {
                        ToastUtils.makeText(
                            this,
                            AppStrings.sniffing_common,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                SniffState.SNIFFING_COMPLETED -> {
                    listener?.onSniffReady(sniffBean)
                }
                SniffState.SNIFFING_FAILED -> {
                    listener?.onSniffFailed(currentUrl)
                }
                else -> {}
            }
        }
    }

}
