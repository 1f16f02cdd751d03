/*
 * Keeps the list of video download entries behind a RecyclerView, ordered by a sort mode first
 * read from user preferences. Callers add, update and remove entries by uniqueId, and each change
 * sends the matching notify call so the list redraws. Each row shows either a file on disk or the
 * live ExoPlayer download state, with a play or pause icon that starts or stops the download
 * through VideoDownloadManager after telling the listener. Row taps open the player, and the
 * more-actions icon is passed to the listener.
 */
package app.video.download

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.player.PlayListActivity
import acr.browser.lightning.player.VideoDataBean
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefStore.UserPrefs
import app.util.ViewUtils
import com.google.android.exoplayer2.offline.Download
import format.FileSizeFormatter
import java.io.File
import kotlin.collections.sortedWith
import videodownload.DownloadUtils
import videodownload.VideoDownloadManager

class VideoDownloadAdapter(private val activity: Activity) :
    RecyclerView.Adapter<VideoDownloadViewHolder>() {

    private val entries = mutableListOf<VideoDownloadEntry>()
    private var listener: VideoDownloadListener? = null
    private var sortMode = UserPrefs.getVideoListSort()

    /**
     * Skips the insert when an entry with the same uniqueId is already present. The entry goes
     * exactly at index, not where the sort mode would place it, and index must be between 0 and
     * the list size.
     */
    fun addEntry(index: Int, videoDownloadEntry: VideoDownloadEntry) {
        var contain = false
        for (entry in entries) {
            if (entry.uniqueId.equals(videoDownloadEntry.uniqueId)) {
                contain = true
                break
            }
        }
        if (!contain) {
            entries.add(index,videoDownloadEntry)
            notifyItemInserted(index)
        }
    }

    fun replaceEntries(videoDownloadEntries: List<VideoDownloadEntry>) {
        entries.clear()
        entries.addAll(sortEntries(sortMode, videoDownloadEntries))
        notifyDataSetChanged()
    }

    /**
     * Replaces the first entry with the same uniqueId in place, keeping its position even if its
     * sort key changed; an unknown id changes nothing.
     */
    fun updateEntry(entry: VideoDownloadEntry) {
        for (index in entries.indices) {
            if (entries[index].uniqueId.equals(entry.uniqueId)) {
                entries[index] = entry
                notifyItemChanged(index)
                break
            }
        }
    }

    fun removeEntry(videoDownloadEntry: VideoDownloadEntry) {
        // Scans from the end, so the last entry with a matching uniqueId is the one removed.
        for (index in entries.size - 1 downTo 0) {
            if (entries[index].uniqueId.equals(videoDownloadEntry.uniqueId)) {
                entries.removeAt(index)
                notifyItemRemoved(index)
                break
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it send no notify calls.
     */
    fun getEntries(): MutableList<VideoDownloadEntry> {
        return entries
    }

    fun setListener(listener: VideoDownloadListener) {
        this.listener = listener
    }

    fun setSortMode(mode: Int) {
        // Re-sorts only when the mode actually changes; setting the current mode again does no
        // work.
        if (mode != sortMode) {
            sortMode = mode
            val sortedEntries = sortEntries(mode,entries)
            entries.clear()
            entries.addAll(sortedEntries)
            notifyDataSetChanged()
        }
    }

    private fun sortEntries(
        mode: Int,
        videoDownloadEntries: List<VideoDownloadEntry>
    ): List<VideoDownloadEntry> {
        // sortedWith is stable, so entries with equal keys keep their previous relative order.
        val sortedList = videoDownloadEntries.sortedWith { item1, item2 ->
            compareEntries(
                mode,
                item1,
                item2
            )
        }
        return sortedList
    }

    // 0: newest first, 1: oldest first, 2: title ascending, 3: title descending
    private fun compareEntries(mode: Int, item1: VideoDownloadEntry, item2: VideoDownloadEntry) =
        when (mode) {
            0 -> item2.createTime.compareTo(item1.createTime)
            1 -> item1.createTime.compareTo(item2.createTime)
            // String.compareTo is case-sensitive, so in mode 2 a title starting with 'Z' sorts
            // before one starting with 'a'.
            2 -> item1.title!!.compareTo(item2.title!!)
            3 -> item2.title!!.compareTo(item1.title!!)
            else -> item2.createTime.compareTo(item1.createTime)
        }

    fun clearEntries() {
        entries.clear()
        notifyDataSetChanged()
    }

    fun notifyMoreAction(videoDownloadEntry: VideoDownloadEntry) {
        listener?.onMoreAction(videoDownloadEntry)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VideoDownloadViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutRes.item_video_download_manager, parent, false)
        return VideoDownloadViewHolder(view)
    }


    override fun getItemCount(): Int {
        return entries.size
    }

    /**
     * The listener is told first, then VideoDownloadManager acts; stopDownload below follows the
     * same order.
     */
    fun startDownload(entry: VideoDownloadEntry) {
        listener?.onStartDownload(entry)
        VideoDownloadManager.getInstance().startVideoDownload(entry)
    }


    fun stopDownload(entry: VideoDownloadEntry) {
        listener?.onStopDownload(entry)
        VideoDownloadManager.getInstance().stopVideoDownloadById(entry)
    }

    override fun onBindViewHolder(holder: VideoDownloadViewHolder, position: Int) {
        val entry = entries[position]
        holder.downloadIcon.setImageURI(entry.imageUrl)
        holder.titleView.text = entry.title
        // A row takes one of three shapes: no local path with an ExoPlayer download, no local path
        // and no download yet, or a local path checked against the disk.
        if (TextUtils.isEmpty(entry.localFilepath)) {
            if (entry.download != null) {
                holder.sizeView.text = FileSizeFormatter.formatBytes(entry.download!!.bytesDownloaded)
                if (entry.download!!.state == (Download.STATE_QUEUED)
                    || entry.download!!.state == (Download.STATE_DOWNLOADING)
                    || entry.download!!.state == (Download.STATE_RESTARTING)
                ) {
                    holder.actionIcon.visibility = View.VISIBLE
                    holder.actionIcon.setImageResource(AppDrawables.ui_home_downloadicon_pause_nor)
                    // percentDownloaded is a float, truncated here: 37.8 shows 37, and any value
                    // at or below 0 shows 0.
                    holder.progressBar.progress =
                        if (entry.download!!.percentDownloaded > 0) entry.download!!.percentDownloaded.toInt() else 0
                    holder.actionIcon.setOnClickListener { stopDownload(entry) }
                } else if (entry.download!!.state == (Download.STATE_STOPPED)
                    || entry.download!!.state == (Download.STATE_FAILED)
                ) {
                    holder.actionIcon.visibility = View.VISIBLE
                    holder.actionIcon.setImageResource(AppDrawables.ui_home_downloadicon_play_nor)
                    holder.progressBar.progress = entry.download!!.percentDownloaded.toInt()
                    holder.actionIcon.setOnClickListener { startDownload(entry) }
                } else if (entry.download!!.state == (Download.STATE_COMPLETED)) {
                    holder.actionIcon.visibility = View.GONE
                    holder.progressBar.progress = entry.download!!.percentDownloaded.toInt()
                }
            } else {
                // With no download record yet, the row shows zero bytes and a play icon that
                // starts the download.
                holder.sizeView.text = FileSizeFormatter.formatBytes(0L)
                holder.progressBar.progress = 0
                holder.actionIcon.visibility = View.VISIBLE
                holder.actionIcon.setImageResource(AppDrawables.ui_home_downloadicon_play_nor)
                holder.actionIcon.setOnClickListener { startDownload(entry) }
            }
        } else {
            // With a stored path, size and progress come from the file on disk: if it exists, the
            // row shows its length at 100% with no action icon.
            val file = File(entry.localFilepath!!)
            if (file.exists()) {
                holder.sizeView.text = FileSizeFormatter.formatBytes(file.length())
                holder.progressBar.progress = 100
                holder.actionIcon.visibility = View.GONE
            } else {
                holder.sizeView.text = FileSizeFormatter.formatBytes(0L)
                holder.progressBar.progress = 0
                holder.actionIcon.visibility = View.VISIBLE
                // The file is gone: the row offers to download it again (a recycled row would
                // otherwise keep another entry's icon and action).
                holder.actionIcon.setImageResource(AppDrawables.ui_home_downloadicon_play_nor)
                holder.actionIcon.setOnClickListener { startDownload(entry) }
            }
        }
        holder.containerView.setOnClickListener { playEntry(entry) }
        holder.moreActionIcon.setOnClickListener { notifyMoreAction(entry) }
    }

    /**
     * Converts the entry back to a VideoDataBean and opens PlayListActivity with it under the
     * videobean extra and fromWeb set to true.
     */
    fun playEntry(entry: VideoDownloadEntry) {
        val intent = Intent(activity, PlayListActivity::class.java)
        val videoDataBean: VideoDataBean = DownloadUtils.toVideoDataBean(entry)
        intent.putExtra("videobean", videoDataBean)
        intent.putExtra("fromWeb", true)
        ViewUtils.startActivity(activity, intent)
    }


}
