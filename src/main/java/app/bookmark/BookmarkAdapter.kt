/*
 * Shows folder and bookmark entries in a RecyclerView, with one of three row layouts for each
 * entry. getItemViewType sorts each entry into folder, bookmark without favicon or bookmark with
 * favicon, and onCreateViewHolder inflates the matching layout. onBindViewHolder then fills in the
 * title, description and icon, and wires both click callbacks to the entry being bound. The only
 * shared state is bookmarkList: setBookmarks replaces it, addBookmarks appends to it and reset
 * empties it, each followed by a full notifyDataSetChanged, while clear empties it without
 * notifying.
 */
package app.bookmark

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.LayoutRes
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.history.UrlEntry

class BookmarkAdapter internal constructor(
    private val context: Context,
    private val itemClickListener: ((entry: UrlEntry) -> Unit),
    private val moreClickListener: ((entry: UrlEntry) -> Unit)
) : RecyclerView.Adapter<BookmarkViewHolder>() {

    /**
     * Callers can read and mutate this list, but any change made outside the methods below leaves
     * the RecyclerView out of step until the next notify call.
     */
    var bookmarkList: ArrayList<UrlEntry> = ArrayList()
        private set

    companion object {
        private const val FOLDER = 0

        private const val BOOKMARK_WITHOUT_FAVICON = 1

        private const val BOOKMARK = 2
    }

    /**
     * The when has no else branch, so UrlEntry must have exactly these two direct subtypes for
     * this to compile.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val entry = bookmarkList[position]) {
            is UrlEntry.FolderEntry -> FOLDER
            is UrlEntry.BookmarkEntry -> if (entry.favicon == null) BOOKMARK_WITHOUT_FAVICON else BOOKMARK
        }
    }

    internal fun reset() {
        bookmarkList.clear()
        notifyDataSetChanged()
    }

    /**
     * Set the contents of the adapter
     *
     * @param bookmarks the bookmarks to show
     */
    fun setBookmarks(bookmarks: List<UrlEntry>) {
        // clear() does not notify, so the single notifyDataSetChanged below covers both the
        // removal and the insert; an empty argument still clears the list and refreshes.
        clear()
        if (bookmarks.isNotEmpty()) {
            bookmarkList.addAll(bookmarks)
        }
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying the adapter, so the caller must trigger a refresh, as
     * setBookmarks does.
     */
    fun clear() {
        bookmarkList.clear()
    }

    fun addBookmarks(bookmarks: List<UrlEntry>) {
        // An empty list is ignored and no refresh happens.
        if (bookmarks.isNotEmpty()) {
            bookmarkList.addAll(bookmarks)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return bookmarkList.size
    }

    private fun bindIcon(entry: UrlEntry, holder: BookmarkViewHolder) {
        when (entry) {
            is UrlEntry.FolderEntry -> {
                holder.coverView.setImageDrawable(
                    context.getDrawable(
                        AppDrawables.ui_bookmark_icon_defaultfolder_sel
                    )
                )
            }

            is UrlEntry.BookmarkEntry -> {
                // Display the favicon on the list
                if (entry.favicon == null) {
                    holder.coverView.setImageDrawable(
                        context.getDrawable(
                            AppDrawables.ui_bookmark_icon_defaultgraph_sel
                        )
                    )
                } else {
                    holder.coverView.setImageBitmap(entry.favicon)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        val entry = bookmarkList[position]
        holder.titleView.text = entry.title
        // Only the FolderEntry.Entry subtype shows a count, and it is reduced by one: a count of 5
        // shows "4 bookmark". Every other entry shows its url.
        holder.descriptionView.text = when (entry) {
            is UrlEntry.FolderEntry.Entry -> "${entry.count - 1} bookmark"
            else -> entry.url
        }

        bindIcon(entry, holder)

        // Bind the click listeners of the item and of its more button
        holder.itemView.setOnClickListener { itemClickListener.invoke(entry) }
        holder.operateView.setOnClickListener { moreClickListener.invoke(entry) }
    }

    /**
     * The else branch falls back to the favicon-less layout for any view type not listed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        //create a new view
        val itemView = LayoutInflater.from(context).inflate(
            when (viewType) {
                FOLDER -> LayoutRes.item_adapter_bookmark_folder
                BOOKMARK_WITHOUT_FAVICON -> LayoutRes.item_adapter_bookmark_entry_default
                BOOKMARK -> LayoutRes.item_adapter_bookmark_entry
                else -> LayoutRes.item_adapter_bookmark_entry_default
            }, parent, false
        )
        return BookmarkViewHolder(itemView)
    }

}
