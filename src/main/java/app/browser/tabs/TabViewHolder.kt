/*
 * Holds the title, favicon, delete button and background views of one tab row and routes their
 * taps to the adapter's callbacks by adapter position. A delete tap goes to the close handler, a
 * background tap to the click handler, and a long press on the background to the long-click
 * handler.
 */
package app.browser.tabs

import acr.browser.lightning.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TabViewHolder(
    view: View,
    private val clickHandler: (Int) -> Unit,
    private val longClickHandler: (Int) -> Unit,
    private val closeHandler: (Int) -> Unit,

    ) : RecyclerView.ViewHolder(view), View.OnClickListener,
    View.OnLongClickListener {

    val titleView: TextView = view.findViewById(R.id.textTab)
    val faviconView: ImageView = view.findViewById(R.id.faviconTab)
    val deleteButton: View = view.findViewById(R.id.deleteAction)
    val tabBackground: LinearLayout = view.findViewById(R.id.tab_item_background)

    init {
        deleteButton.setOnClickListener(this)
        tabBackground.setOnClickListener(this)
        tabBackground.setOnLongClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == deleteButton) {
            closeHandler.invoke(adapterPosition)
        } else if (v == tabBackground) {
            clickHandler.invoke(adapterPosition)
        }

    }

    override fun onLongClick(v: View): Boolean {
        longClickHandler.invoke(adapterPosition)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

}
