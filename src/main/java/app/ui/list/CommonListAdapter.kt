/*
 * Shows a list of CommonListBean items in a RecyclerView, inflating each row from common_list_item
 * and binding it by position. The list is held by reference, and nothing here calls notify.
 * Holders receive the listener when they are created, so setListener should come first.
 */
package app.ui.list

import acr.browser.lightning.LayoutRes
import acr.browser.lightning.browser.history.bean.CommonListBean
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.BundleListener
import ui.holders.CommonListViewHolder

class CommonListAdapter(private val items: ArrayList<CommonListBean>) : RecyclerView.Adapter<CommonListViewHolder>() {
    private var listener: BundleListener? = null

    override fun onBindViewHolder(holder: CommonListViewHolder, position: Int) {
        // The holder gets both the row index and the bean at that index.
        holder.bind(position, items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonListViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.common_list_item, parent, false)
        return CommonListViewHolder(view, listener)
    }

    fun setListener(listener: BundleListener?) {
        this.listener = listener
    }
}
