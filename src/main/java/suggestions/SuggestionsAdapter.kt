package suggestions

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.history.BaseEntry
import app.history.SearchSuggestion
import browser.dpToPx
import app.di2.InjectorHelper
import bookmarkdb.BookmarkDatabase
import historydb.HistoryDatabase
import io.reactivex.rxjava3.core.Scheduler
import preference.UserPreferences
import javax.inject.Inject

/**
 * The address bar's suggestions while typing: a search for the typed words with the chosen
 * engine, then the history and bookmark entries whose title or url match.
 */
class SuggestionsAdapter(private val context: Context, private val isIncognito: Boolean) : BaseAdapter(), Filterable {

    var onInsertClick: ((BaseEntry) -> Unit)? = null

    @Inject lateinit var bookmarkRepository: BookmarkDatabase
    @Inject lateinit var ioScheduler: Scheduler
    /** The history store. */
    @Inject lateinit var settingsStore: HistoryDatabase
    @Inject lateinit var mainScheduler: Scheduler
    @Inject lateinit var computationScheduler: Scheduler
    @Inject lateinit var serviceRepository: SearchEngineProvider
    @Inject lateinit var userPreferences: UserPreferences

    init {
        InjectorHelper.getInjector(context).inject(this)
    }
    private var items: List<BaseEntry> = emptyList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = (convertView as? LinearLayout) ?: LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val pad = dpToPx(12, context)
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { maxLines = 1 }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(ImageView(context).apply { setImageResource(android.R.drawable.arrow_up_float) },
                LinearLayout.LayoutParams(dpToPx(24, context), dpToPx(24, context)))
        }
        val item = items[position]
        (row.getChildAt(0) as TextView).text = item.title
        row.getChildAt(1).setOnClickListener { onInsertClick?.invoke(item) }
        return row
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.trim().orEmpty()
            val results = ArrayList<BaseEntry>()
            if (query.isNotEmpty()) {
                val engine = serviceRepository.provideSearchEngine()
                results.add(SearchSuggestion(engine.queryUrl.replace("%s", android.net.Uri.encode(query)), query))
                if (!isIncognito) {
                    // History and bookmark entries that match the typed text; not used in incognito.
                    (settingsStore.queryByTitle(query, MAX_ENTRIES, 1).blockingGet() +
                        bookmarkRepository.searchBookmarks(query).blockingGet()).take(MAX_ENTRIES).let { results.addAll(it) }
                }
            }
            return FilterResults().apply { values = results; count = results.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            items = (results?.values as? List<BaseEntry>) ?: emptyList()
            if (items.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? BaseEntry)?.let { if (it is SearchSuggestion) it.title else it.url } ?: ""
    }

    companion object {
        private const val MAX_ENTRIES = 5
    }
}
