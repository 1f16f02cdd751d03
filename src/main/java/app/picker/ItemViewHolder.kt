/*
 * Holds one list row and looks up its title view once, when created.
 */
package app.picker

import acr.browser.lightning.AppIds
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(AppIds.title_text)
}
