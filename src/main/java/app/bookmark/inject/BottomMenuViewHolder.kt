/*
 * Caches a bottom-menu row's icon and label views, looked up once when the holder is built.
 */
package app.bookmark.inject

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import acr.browser.lightning.AppIds
import androidx.recyclerview.widget.RecyclerView

class BottomMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(AppIds.iv_item_bottom_menu_icon)
    val text: TextView = itemView.findViewById(AppIds.tv_item_bottom_menu_text)
}
