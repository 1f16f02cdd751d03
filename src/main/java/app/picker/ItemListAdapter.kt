/*
 * Shows a fixed list of items in a RecyclerView, one text row per item built by the given
 * conversion, and passes a tapped item to an optional listener. The listener can be set or cleared
 * at any time.
 */
package app.picker

import acr.browser.lightning.LayoutRes
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemListAdapter<T>(
    private val listItems: List<T>,
    private val convertToString: (T) -> String
) :
    RecyclerView.Adapter<ItemViewHolder>() {


    private var onItemClickListener: ((T) -> Unit)? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = listItems[position]
        holder.titleText.text = convertToString(item)

        // The listener is read at tap time, so one set after binding still applies, and a null one
        // makes taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }

    override fun getItemCount(): Int = listItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        // Passing parent with false gives the row its layout params without attaching it, since
        // RecyclerView attaches rows itself.
        return ItemViewHolder(
            LayoutInflater.from(context)
                .inflate(LayoutRes.simple_list_item, parent, false)
        )
    }

    fun setOnItemClickListener(listener: ((T) -> Unit)?) {
        onItemClickListener = listener
    }
}
