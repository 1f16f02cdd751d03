/*
 * Shows the search engines in a RecyclerView and builds each cell in code as a vertical
 * LinearLayout, with an icon above a one-line name. Binding fills a cell from the engine at its
 * position and wires a tap to the onSelected callback. The engine list is read from a
 * SearchEngineProvider once, when the adapter is created.
 */
package home

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import browser.dpToPx
import suggestions.SearchEngine
import suggestions.SearchEngineProvider

/**
 * The engine grid under the address bar: one cell (icon and name) per search engine; a tap picks
 * the engine.
 */
class SearchEngineAdapter(
    context: Context,
    private val onSelected: (SearchEngine) -> Unit
) : RecyclerView.Adapter<SearchEngineAdapter.Holder>() {

    private val engines = SearchEngineProvider(context).engines

    class Holder(val cell: LinearLayout, val icon: ImageView, val name: TextView) : RecyclerView.ViewHolder(cell)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.VERTICAL
        cell.gravity = Gravity.CENTER
        /**
         * The height of 64 dp is converted to pixels for this context, and the width fills the
         * column.
         */
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(64, context))
        val icon = ImageView(context)
        cell.addView(icon, LinearLayout.LayoutParams(dpToPx(28, context), dpToPx(28, context)))
        val name = TextView(context)
        name.textSize = 11f
        name.gravity = Gravity.CENTER
        name.maxLines = 1
        cell.addView(name)
        return Holder(cell, icon, name)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val engine = engines[position]
        holder.icon.setImageResource(engine.iconRes)
        holder.name.text = engine.title
        // The listener is set on every bind, so a recycled cell calls back with the engine it now
        // shows rather than the one it showed before.
        holder.cell.setOnClickListener { onSelected(engine) }
    }

    override fun getItemCount(): Int = engines.size
}
