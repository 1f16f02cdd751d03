/*
 * Binds a list of TabViewState items to tab rows in a RecyclerView, using DiffUtil so only changed
 * rows are rebound. Each row gets a BackgroundDrawable when created. On bind, the text style,
 * favicon and background transition all follow the item's selected flag. The three click callbacks
 * take an adapter position and are handed to each TabViewHolder.
 */
package app.browser.tabs

import acr.browser.lightning.R
import acr.browser.lightning.browser.tab.view.BackgroundDrawable
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.extensions.toGrayscale

class TabListAdapter(
    onClick: (Int) -> Unit,
    onLongClick: (Int) -> Unit,
    private val onCloseClick: (Int) -> Unit
) : ListAdapter<TabViewState, TabViewHolder>(object :

    DiffUtil.ItemCallback<TabViewState>() {
    /**
     * Identity is the tab id, so a tab whose title or icon changes stays the same row and is
     * updated in place rather than removed and reinserted.
     */
    override fun areItemsTheSame(oldItem: TabViewState, newItem: TabViewState): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Uses data-class equality, which compares every constructor property, including selected and
     * icon.
     */
    override fun areContentsTheSame(oldItem: TabViewState, newItem: TabViewState): Boolean {
        return oldItem == newItem
    }

}) {

    private val clickHandler = onClick
    private val longClickHandler = onLongClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.tab_list_item, parent, false)
        view.background = BackgroundDrawable(view.context)
        return TabViewHolder(view, clickHandler, longClickHandler, onCloseClick)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {

        holder.deleteButton.tag = position
        val item = getItem(position)

        holder.titleView.text = item.title
        applyTextStyle(holder, item.isSelected)
        bindIcon(holder, item.icon, item.isSelected)
        applyBackgroundTransition(holder, item.isSelected)
    }

    private fun applyTextStyle(holder: TabViewHolder, selected: Boolean) {
        if (selected) {
            TextViewCompat.setTextAppearance(holder.titleView, R.style.boldText)
        } else {
            TextViewCompat.setTextAppearance(holder.titleView, R.style.normalText)
        }
    }

    // Unselected tabs show a grayscale copy of the favicon; a null icon falls back to the generic
    // webpage drawable whether or not the tab is selected.
    private fun bindIcon(holder: TabViewHolder, icon: Bitmap?, selected: Boolean) {
        if (icon != null) {
            if (selected) {
                holder.faviconView.setImageBitmap(icon)
            } else {
                holder.faviconView.setImageBitmap(icon.toGrayscale())
            }
        } else {
            holder.faviconView.setImageResource(R.drawable.ic_webpage)
        }
    }

    private fun applyBackgroundTransition(holder: TabViewHolder, selected: Boolean) {
        // The cast requires the tabBackground view to hold a BackgroundDrawable. Cross-fade is
        // switched off, then each bind runs a 200 millisecond transition toward the selected or
        // unselected state.
        val background = holder.tabBackground.background as BackgroundDrawable
        background.setCrossFadeEnabled(false)
        if (selected) {
            background.startTransition(200)
        } else {
            background.reverseTransition(200)
        }
    }
}
