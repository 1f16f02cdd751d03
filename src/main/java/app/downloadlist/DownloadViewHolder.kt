/*
 * Holds the four views of one download cell, found once when the holder is created.
 */
package app.downloadlist

import acr.browser.lightning.AppIds
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One cell of the downloads grid (adapter_download_manager).
 */
class DownloadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Views are resolved by id at construction, so binding a reused holder needs no further
     * lookups.
     */
    val titleView: TextView = view.findViewById(AppIds.download_item_title)
    val iconView: ImageView = view.findViewById(AppIds.download_item_icon)
    val sizeView: TextView = view.findViewById(AppIds.download_item_size)
    val moreButton: ImageView = view.findViewById(AppIds.download_item_more)
}
