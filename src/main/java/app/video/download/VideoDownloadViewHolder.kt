/*
 * Holds the views of one download row, found once by id when the holder is created so rebinding a
 * recycled row skips the lookups; VideoDownloadAdapter fills them in onBindViewHolder.
 */
package app.video.download

import acr.browser.lightning.AppIds
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

class VideoDownloadViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    val containerView: View = view.findViewById(AppIds.ll_container)
    /**
     * A Fresco image view, which loads the entry's image URL itself.
     */
    val downloadIcon: SimpleDraweeView = view.findViewById(AppIds.iv_download_icon)
    val titleView: TextView = view.findViewById(AppIds.tv_download_title)
    val sizeView: TextView = view.findViewById(AppIds.tv_download_size)
    val progressBar: ProgressBar = view.findViewById(AppIds.pb_download_progress)
    val actionIcon: ImageView = view.findViewById(AppIds.iv_download_action)
    val moreActionIcon: ImageView = view.findViewById(AppIds.iv_download_more_action)
}
