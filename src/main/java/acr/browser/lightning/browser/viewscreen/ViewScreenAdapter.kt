/*
 * Binds a list of tab states to cards that show a screenshot, an icon, a title and a URL. The list
 * set through setTabViewStates must be set before the RecyclerView asks for a count or binds a
 * row, because both calls dereference it, and the adapter does not call any notify method when the
 * list is replaced. Each card shows either a saved screenshot file or a default image, and either
 * a home label or the tab's details. Item and menu clicks go to the OnItemListener, if one is set.
 */
package acr.browser.lightning.browser.viewscreen

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.LayoutRes

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.browser.tabs.TabViewState
import app.util.UrlUtils

import tabs.TabViewHolder

import java.io.File

class ViewScreenAdapter(context: Context) : RecyclerView.Adapter<TabViewHolder>() {
    private var itemListener: OnItemListener? = null
    private var screenshotPath: String = File(context.getExternalFilesDir(""), "tabScreenShot").absolutePath
    private var tabViewStates: List<TabViewState>? = null

    fun setTabViewStates(tabViewStateList: List<TabViewState>) {
        tabViewStates = tabViewStateList
    }

    interface OnItemListener {
        fun onItemClick(position: Int)

        fun onMenuClick(view: View)
    }

    fun setItemListener(onItemListener: OnItemListener) {
        this.itemListener = onItemListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // Inflating with a null parent means the layout params of the item's root XML are not
        // resolved against the RecyclerView.
        return TabViewHolder(View.inflate(parent.context, LayoutRes.adapter_view_screen, null))
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val tabViewState = tabViewStates!![position]
        // TextUtils.isEmpty treats both null and empty paths as missing, so either case falls back
        // to the default image.
        if (!TextUtils.isEmpty(tabViewState.screenShot)) {
            holder.contentImage.setImageURI(Uri.fromFile(File(tabViewState.screenShot)))
        } else {
            holder.contentImage.setImageResource(AppDrawables.ui_home_icon_convention_defaultgraph_nor)
        }
        // Clicks report the row's current position, also after rows above it were removed.
        holder.itemView.setOnClickListener(View.OnClickListener { v -> onItemClicked(holder.bindingAdapterPosition, v) })
        // The menu callback receives the whole card view, not the close button that was tapped.
        holder.closeButton.setOnClickListener(View.OnClickListener { v -> onMenuButtonClicked(holder, v) })

        // Home URLs show a fixed "home" label and hide the icon, title and URL layout.
        if (UrlUtils.isHomeUrl(tabViewState.url)) {
            holder.homeText.visibility = View.VISIBLE
            holder.commonLayout.visibility = View.GONE
            holder.homeText.text = "home"
        } else {
            holder.homeText.visibility = View.GONE
            holder.commonLayout.visibility = View.VISIBLE
            val bitmap = tabViewState.icon
            if (bitmap != null) {
                holder.iconView.setImageBitmap(bitmap)
            } else {
                // Clearing the icon stops a recycled holder from showing the previous tab's
                // bitmap.
                holder.iconView.setImageDrawable(null)
            }
            holder.titleView.text = tabViewState.title
            holder.urlView.text = tabViewState.url
        }
    }

    private fun onMenuButtonClicked(holder: TabViewHolder, view: View) {
        if (itemListener != null) {
            itemListener!!.onMenuClick(holder.itemView)
        }
    }

    private fun onItemClicked(position: Int, view: View) {
        if (itemListener != null) {
            itemListener!!.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return tabViewStates!!.size
    }
}
