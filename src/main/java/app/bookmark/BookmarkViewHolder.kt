/*
 * Looks up the four views of a bookmark row once, when the holder is created, so BookmarkAdapter
 * can bind the title, description, icon and more button without repeating the lookups. Every
 * layout the adapter inflates must contain all four ids.
 */
package app.bookmark

import acr.browser.lightning.AppIds
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(AppIds.tv_item_bookmark_title)
    val descriptionView: TextView = itemView.findViewById(AppIds.tv_item_bookmark_description)
    val coverView: ImageView = itemView.findViewById(AppIds.iv_item_bookmark_cover)
    val operateView: ImageView = itemView.findViewById(AppIds.iv_item_bookmark_operate)
}
