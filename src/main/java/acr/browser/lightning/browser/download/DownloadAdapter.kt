/*
 * Backs a RecyclerView of download entries kept in one sort order, chosen by an integer key.
 * replaceItems sorts incoming entries by the current key, sortBy re-sorts the held list only when
 * the key changes, and setSortType changes the key without re-sorting, so the new key takes effect
 * at the next replaceItems. Binding fills in the title, icon and size, forwards the more button to
 * the listener, and opens the file on a row tap. getItems hands out the backing list itself, so
 * changes made through it reach the adapter without a notify.
 */
package acr.browser.lightning.browser.download

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.BrowserApp
import acr.browser.lightning.LayoutRes
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.di3.DownloadEntry
import app.downloadlist.DownloadViewHolder
import app.downloadlist.OnEntryClickListener
import java.io.File

class DownloadAdapter(context: Context) :
    RecyclerView.Adapter<DownloadViewHolder>() {
    private var items = mutableListOf<DownloadEntry>()
    private var sortType = 0
    private var itemClickListener: OnEntryClickListener? = null


    /**
     * With sortType 0, sortBy(0) does nothing, while sortBy(3) builds a sorted copy with the
     * oldest entry first and then refills the same list object.
     */
    fun sortBy(type: Int) {
        if (sortType != type) {
            this.sortType = type
            val itemsTemp = sortItems(sortType, items)
            this.items.clear()
            this.items.addAll(itemsTemp)
            notifyDataSetChanged()
        }
    }

    fun getItems(): MutableList<DownloadEntry> {
        return this.items
    }

    fun hasItems(): Boolean {
        return !this.items.isEmpty()
    }

    override fun onBindViewHolder(viewHolder: DownloadViewHolder, position: Int) {
        val entry: DownloadEntry = items[position]

        viewHolder.titleView.text = entry.title
        // Substring match on the MIME type: "image/png" loads the file itself as the icon, and
        // anything else, "video/mp4" too, gets the default drawable.
        if (entry.mimeType.contains("image")) {
            viewHolder.iconView.setImageURI(Uri.fromFile(File(entry.filePath)))
        } else {
            viewHolder.iconView.setImageResource(AppDrawables.ui_download_icon_defaultgraph_big_sel)
        }
        viewHolder.sizeView.text = entry.fileSize

        viewHolder.moreButton.setOnClickListener {
            // Passes the position captured at bind time, not a fresh adapter position.
            itemClickListener?.onEntryClick(entry, position)
        }

        viewHolder.itemView.setOnClickListener {
            val context = viewHolder.itemView.context
            openFile(context, items[position])
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val view = View.inflate(parent.context, LayoutRes.adapter_download_manager, null)
        return DownloadViewHolder(view)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * sortedWith is stable, so entries with equal keys keep their existing order.
     */
    private fun sortItems(sort: Int, list: List<DownloadEntry>): List<DownloadEntry> {
        return list.sortedWith { it1, it2 -> compareBySort(sort, it1, it2) }
    }

    // 0/1: title, 2/3: date, 4/5: size; any other value sorts by title
    private fun compareBySort(sort: Int, it1: DownloadEntry, it2: DownloadEntry): Int {
        return when (sort) {
            // For example, under 4 the sizes 10 and 20 compare as 20.compareTo(10) > 0, so 20
            // comes first; titles use case-sensitive String.compareTo, so under 0 "Zip" sorts
            // before "apk".
            5 -> it1.size.compareTo(it2.size)
            4 -> it2.size.compareTo(it1.size)
            2 -> it2.date.compareTo(it1.date)
            3 -> it1.date.compareTo(it2.date)
            1 -> it2.title.compareTo(it1.title)
            0 -> it1.title.compareTo(it2.title)
            else -> it1.title.compareTo(it2.title)

        }
    }

    fun setItemClickListener(mListener: OnEntryClickListener?) {
        itemClickListener = mListener
    }

    fun setSortType(itemsSortType: Int) {
        this@DownloadAdapter.sortType = itemsSortType
    }

    /**
     * Removes the first entry equal to the argument and redraws the whole list.
     */
    fun removeItem(historyEntry: DownloadEntry) {
        items.remove(historyEntry)
        notifyDataSetChanged()
    }

    fun replaceItems(newItems: List<DownloadEntry>) {
        items.clear()
        items.addAll(sortItems(sortType, newItems))
        notifyDataSetChanged()
    }

    private fun openFile(context: Context, downloadModel: DownloadEntry) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW

        try {
            // The authority is the package name plus ".fileprovider". A path outside the
            // provider's roots throws IllegalArgumentException, and having no app for the MIME
            // type throws ActivityNotFoundException; both end with nothing opened.
            val uri = FileProvider.getUriForFile(
                context,
                BrowserApp.appInstance().packageName + ".fileprovider", File(downloadModel.filePath)
            )
            intent.setDataAndType(uri, downloadModel.mimeType)
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } catch (e: IllegalArgumentException) {
        } catch (e: ActivityNotFoundException) {
        }
    }


}
