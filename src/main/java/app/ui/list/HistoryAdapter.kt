package app.ui.list

import acr.browser.lightning.LayoutRes
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.history.HistoryEntry
import callback.IndexedResultListener
import ui.holders.HistoryViewHolder

class HistoryAdapter : RecyclerView.Adapter<HistoryViewHolder>() {

    private var items: ArrayList<HistoryEntry> = ArrayList()
    private var listener: IndexedResultListener? = null

    companion object {
    }

    /**
     * Returns the live list, not a copy, so edits made through it do not tell the RecyclerView to
     * redraw.
     */
    fun getItems(): ArrayList<HistoryEntry> {
        return items
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // The previous entry's visit time is passed along; the first entry gets 0.
        holder.bind(items[position], if (position == 0) 0L else items[position - 1].lastTimeVisited, position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.history_list_item, parent, false)
        // The listener is captured here, so holders created before setListener keep a null one.
        return HistoryViewHolder(view, listener)
    }

    fun addItems(list: ArrayList<HistoryEntry>) {
        // An empty list returns without notifying, so nothing is redrawn.
        if (!list.isEmpty()) {
            items.addAll(list)
            notifyDataSetChanged()
        }

    }

    fun setItems(list: ArrayList<HistoryEntry>) {
        items.clear()
        if (!list.isEmpty()) {
            items.addAll(list)
        }
        // Notifies even when the new list is empty, so that the cleared rows disappear.
        notifyDataSetChanged()
    }

    fun setListener(listener: IndexedResultListener) {
        this.listener = listener
    }
}
