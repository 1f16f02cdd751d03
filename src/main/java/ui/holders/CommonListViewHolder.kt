/*
 * Shows one CommonListBean row, with an optional icon and a title, and reports taps to a
 * BundleListener. bind stores the bean as the item view's tag, and the click handler reads it back
 * and forwards its eventType. A tap before the first bind therefore does nothing.
 */
package ui.holders

import acr.browser.lightning.AppIds
import acr.browser.lightning.browser.history.bean.CommonListBean
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callback.BundleListener

class CommonListViewHolder(v:View, l:BundleListener?) : RecyclerView.ViewHolder(v) {
    private val icon: ImageView = itemView.findViewById(AppIds.dialog_item_icon)
    private val title: TextView = itemView.findViewById(AppIds.dialog_item_title)
    private var itemPosition: Int = 0

    init {
        itemView.setOnClickListener { v1: View -> onItemClick(this, l, v1) }
    }

    private fun onItemClick(holder: CommonListViewHolder, l:BundleListener?, v:View) {
        // Skips the tap when the row is unbound or no listener was given. The bundle argument
        // passed on is always null.
        if (holder.itemView.tag is CommonListBean && l!=null) {
            val commonListBean = holder.itemView.tag as CommonListBean
            l.deliverBundle(commonListBean.eventType,null)
        }
    }

    fun bind(pos:Int, commonListBean: CommonListBean) {
        itemPosition = pos
        itemView.tag = commonListBean
        if (commonListBean.hasIcon) {
            icon.setImageResource(commonListBean.resId)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }
        title.text = commonListBean.title
    }
}
