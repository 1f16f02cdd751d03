/*
 * Shows one sniffed video (picture and title) with close, download and play actions, and keeps the
 * download button in step with that video's download in VideoDownloadIPCManager. setData stores
 * the bean, derives its unique id through DownloadUtils, registers a download listener for that id
 * and draws the button from the current entry. Listener callbacks for the same id are posted to
 * the UI thread, and all of them end in updateDownloadButton. That method hides the button once
 * the file is local or complete, and otherwise shows a plain download label or a progress percent.
 * Button clicks go to an ActionListener set by the host.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppIds
import acr.browser.lightning.AppLayouts
import acr.browser.lightning.AppStrings
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.download.video.ipc.VideoDownloadIPCManager
import acr.browser.lightning.player.VideoDataBean
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.offline.Download
import listener.DownloadListener
import logging.Logger
import app.toast.ToastUtils
import videodownload.DownloadUtils

class VideoSnifferView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val logger = Logger.getLogger(VideoSnifferView::class.java)
    /**
     * Set by the host through setActionListener. While it is null, close and play do nothing, and
     * download can only restart an existing entry.
     */
    private var actionListener: ActionListener? = null
    private val closeButton: ImageView
    private val pictureView: SimpleDraweeView
    private val nameView: TextView
    private val downloadView: TextView
    private val playView: TextView

    init {
        LayoutInflater.from(context).inflate(AppLayouts.single_sniffer_view, this)
        closeButton = findViewById(AppIds.iv_close_video_dialog)
        pictureView = findViewById(AppIds.video_picture_iv)
        nameView = findViewById(AppIds.video_name_tv)
        downloadView = findViewById(AppIds.tv_videoinfo_down)
        playView = findViewById(AppIds.tv_videoinfo_play)

        closeButton.setOnClickListener { onCloseClicked() }
        downloadView.setOnClickListener { onDownloadClicked(context) }
        playView.setOnClickListener { onPlayClicked() }
    }

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    private fun onCloseClicked() {
        actionListener?.onClose()
    }

    /**
     * Does nothing until setData has run. If the manager already knows this id, a download that is
     * queued, downloading or restarting only raises a toast. One that failed, stopped or is being
     * removed is restarted through startVideoDownload, and a completed one is ignored. The live
     * Download object is read first, and the entry's stored state is used when it is null. The
     * host is asked to start a new download through onDownload only when there is no entry, or
     * when neither object carries a state. For example, an entry with state STATE_STOPPED and no
     * Download is restarted, and the host is not called.
     */
    private fun onDownloadClicked(context: Context) {
        if (null != bean && null != uniqueId) {
            val uID= DownloadUtils.getUniqueId(bean!!)
            val videoDownloadEntry: VideoDownloadEntry? =VideoDownloadIPCManager.getDownloadItem(uID)
            if(null!=videoDownloadEntry){
                val download = videoDownloadEntry.download
                if(null!=download){
                    if(download.state==Download.STATE_QUEUED||download.state==Download.STATE_DOWNLOADING||download.state==Download.STATE_RESTARTING){
                        val toast=ToastUtils.makeText(context, AppStrings.already_download, Toast.LENGTH_SHORT)
                        toast.show()
                    }else if(download.state==Download.STATE_FAILED||download.state==Download.STATE_STOPPED||download.state==Download.STATE_REMOVING){
                        VideoDownloadIPCManager.startVideoDownload(videoDownloadEntry)
                    }
                }else{
                    if(null!=videoDownloadEntry.state){
                        if(videoDownloadEntry.state== Download.STATE_DOWNLOADING||videoDownloadEntry.state== Download.STATE_QUEUED||videoDownloadEntry.state== Download.STATE_RESTARTING){
                            val toast=ToastUtils.makeText(context, AppStrings.already_download, Toast.LENGTH_SHORT)
                            toast.show()
                        }else if(videoDownloadEntry.state== Download.STATE_STOPPED||videoDownloadEntry.state== Download.STATE_FAILED||videoDownloadEntry.state== Download.STATE_REMOVING){
                            VideoDownloadIPCManager.startVideoDownload(videoDownloadEntry)
                        }
                    }else{
                        actionListener?.onDownload(bean)
                    }
                }
            }else{
                actionListener?.onDownload(bean)
            }
        }

    }

    private fun onPlayClicked() {
        actionListener?.onPlay(bean)
    }

    /**
     * A null entry means there is no download yet, so the plain download label shows. A non-empty
     * localFilepath takes priority over any state and hides the button. The live Download is read
     * first. Without it, the entry's stored state and percentDownloaded are used, and a null state
     * falls through to the plain label at the end.
     */
    fun updateDownloadButton(videoDownloadEntry: VideoDownloadEntry?) {
        if(null==videoDownloadEntry){
            downloadView.visibility = VISIBLE
            downloadView.setText(AppStrings.text_download)
            return
        }
        if(!videoDownloadEntry.localFilepath.isNullOrEmpty()){
            downloadView.visibility = GONE
            downloadView.setText(AppStrings.text_download)
            return
        }
        val download = videoDownloadEntry.download
        if(null!=download) {
            if (download.state == Download.STATE_COMPLETED) {
                downloadView.visibility = GONE
                downloadView.setText(AppStrings.text_download)
                return
            }else if(download.state== Download.STATE_FAILED||download.state== Download.STATE_STOPPED||download.state== Download.STATE_REMOVING){
                downloadView.visibility = VISIBLE
                downloadView.setText(AppStrings.text_download)
                return
            }else if(download.state== Download.STATE_QUEUED||download.state== Download.STATE_DOWNLOADING||download.state== Download.STATE_RESTARTING){
                downloadView.visibility = VISIBLE
                // The percent is truncated to an Int, and any value not above zero shows as 0. For
                // example, 37.9 becomes 37, and a negative unknown value becomes 0.
                var percent =0
                if (download.percentDownloaded>0f){
                    percent = download.percentDownloaded.toInt()
                }
                downloadView.text = context.getString(AppStrings.sniffing_download, percent)
                return
            }
        }else {
            val status = videoDownloadEntry.state
            if(null!=status){
                if(status== Download.STATE_COMPLETED){
                    downloadView.visibility = GONE
                    downloadView.setText(AppStrings.text_download)
                    return
                }else if(status== Download.STATE_DOWNLOADING||status== Download.STATE_QUEUED||status== Download.STATE_RESTARTING){
                    downloadView.visibility = VISIBLE
                    var percent =0
                    if (videoDownloadEntry.percentDownloaded!=null&&videoDownloadEntry.percentDownloaded!!>0f){
                        percent = videoDownloadEntry.percentDownloaded!!.toInt()
                    }
                    downloadView.text = context.getString(AppStrings.sniffing_download, percent)
                    return
                }else {
                    downloadView.visibility = VISIBLE
                    downloadView.setText(AppStrings.text_download)
                    return
                }
            }
        }
        downloadView.visibility = VISIBLE
        downloadView.setText(AppStrings.text_download)
    }

    /**
     * Both are set together by setData. Until then, download clicks are ignored and listener
     * callbacks are dropped.
     */
    private var bean: VideoDataBean? = null
    private var uniqueId: String? = null

    fun refreshView(uri : String?){
        logger.debug("refreshView uri $uri")
        updateDownloadButton(VideoDownloadIPCManager.getDownloadItem(uri))
    }

    /**
     * Registers again after the view is re-attached, because onDetachedFromWindow removes the
     * listener. A view that has not yet been given data registers nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (bean != null&& !TextUtils.isEmpty(uniqueId)) {
            VideoDownloadIPCManager.addDownloadListener(downloadListener, uniqueId)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VideoDownloadIPCManager.removeDownloadListener(downloadListener)
    }

    fun setData(bean: VideoDataBean) {
        this.bean = bean
        uniqueId= DownloadUtils.getUniqueId(bean)
        pictureView.setImageURI(bean.imageUrl)
        nameView.text = bean.title
        // Registers here as well as in onAttachedToWindow, so a view given data while already
        // attached starts listening at once.
        VideoDownloadIPCManager.addDownloadListener(downloadListener, uniqueId)
        refreshView(uniqueId)
    }

    /**
     * Callbacks for other ids are ignored. Matching ones go through post, so updateDownloadButton
     * runs on the view's UI thread. The start, prepare-result and all-removed events only call the
     * default implementations.
     */
    private val downloadListener = object : DownloadListener {
        override fun onDownloadStart(entry: VideoDownloadEntry?) {
            super.onDownloadStart(entry)
        }
        override fun onDownloadUpdated(entry: VideoDownloadEntry?) {
            super.onDownloadUpdated(entry)
            if (null != entry) {
                if (null != bean && null != uniqueId && entry.uniqueId == uniqueId) {
                    post { refreshOnComplete(this@VideoSnifferView, entry) }
                }
            }
        }

        override fun onDownloadRemoved(entry: VideoDownloadEntry?) {
            super.onDownloadRemoved(entry)
            if (null != entry) {
                if (null != bean && null != uniqueId && entry.uniqueId == uniqueId) {
                    post { refreshOnRemove(this@VideoSnifferView, entry) }
                }
            }
        }

        override fun onDownloadProgress(entry: VideoDownloadEntry?) {
            super.onDownloadProgress(entry)
            if (null != entry) {
                if (null != bean && null != uniqueId && entry.uniqueId == uniqueId) {
                    post { refreshOnUpdate(this@VideoSnifferView, entry) }
                }
            }
        }

        override fun onPrepareResult(entry: VideoDownloadEntry?, cancelled: Boolean, finalException: Throwable?) {
            super.onPrepareResult(entry, cancelled, finalException)
        }

        override fun onAllDownloadsRemoved() {
            super.onAllDownloadsRemoved()
        }
    }

    /**
     * The three refresh helpers all redraw the button the same way from the latest entry, and the
     * visitFragment argument is always this view.
     */
    private fun refreshOnUpdate(visitFragment: VideoSnifferView, videoDownloadEntry: VideoDownloadEntry) {
        visitFragment.updateDownloadButton( videoDownloadEntry)
    }

    private fun refreshOnComplete(visitFragment: VideoSnifferView, videoDownloadEntry: VideoDownloadEntry) {
        visitFragment.updateDownloadButton( videoDownloadEntry)
    }

    private fun refreshOnRemove(visitFragment: VideoSnifferView, videoDownloadEntry: VideoDownloadEntry) {
        visitFragment.updateDownloadButton( videoDownloadEntry)
    }

    /**
     * Host callbacks. onDownload and onPlay receive the bean from setData, and onPlay passes null
     * if no data was set.
     */
    interface ActionListener {
        fun onClose()
        fun onDownload(bean: VideoDataBean?)
        fun onPlay(bean: VideoDataBean?)
    }
}
