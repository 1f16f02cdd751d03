/*
 * Caches a tab row's child views, found by id once when the holder is created, so that binding
 * code can reuse them.
 */
package tabs

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import acr.browser.lightning.R

class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The layout must contain all of these ids; a missing one gives null to a non-null property,
     * which throws at construction.
     */
    val closeButton: ImageView = itemView.findViewById(R.id.iv_close)
    val contentImage: SimpleDraweeView = itemView.findViewById(R.id.iv_tab_content)
    val iconView: ImageView = itemView.findViewById(R.id.tab_item_icon)
    val titleView: TextView = itemView.findViewById(R.id.tab_item_title)
    val urlView: TextView = itemView.findViewById(R.id.tab_item_url)
    val commonLayout: RelativeLayout = itemView.findViewById(R.id.tab_item_common_layout)
    val homeText: TextView = itemView.findViewById(R.id.tab_item_home_text)
}
