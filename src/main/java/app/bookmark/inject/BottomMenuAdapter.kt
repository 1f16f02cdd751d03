/*
 * Binds a fixed list of BottomMenuItem entries to RecyclerView rows: each row shows the item's
 * drawable and text and runs its onClick lambda.
 */
package app.bookmark.inject

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import acr.browser.lightning.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class BottomMenuAdapter(
    private val context: Context,
    private var menuList: List<BottomMenuItem>
) : RecyclerView.Adapter<BottomMenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomMenuViewHolder {
        // With a null parent, the layout root's own layout params are not applied.
        val vi = LayoutInflater.from(context).inflate(LayoutRes.layout_dialog_bottom_menu, null)
        return BottomMenuViewHolder(vi)
    }

    override fun onBindViewHolder(holder: BottomMenuViewHolder, position: Int) {
        val item = menuList[position]
        holder.icon.setImageDrawable(context.getDrawable(item.id))
        holder.text.text = item.text
        // Set on every bind so a recycled row runs its current item's action.
        holder.itemView.setOnClickListener { item.onClick() }
    }

    override fun getItemCount(): Int = menuList.size
}
