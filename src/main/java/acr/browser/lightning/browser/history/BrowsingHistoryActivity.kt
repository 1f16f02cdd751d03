/*
 * Lists browsing history page by page and lets the user filter it by title, open an entry,
 * bookmark it, or delete single entries or a time range. Every load goes through refreshHistory,
 * which can restart paging and then queries the database with the current search text on the io
 * scheduler; results come back on the main scheduler to showEntries. The pager and queryGeneration
 * are shared by all loads, so the results of an older query that is still running are ignored.
 * Dependencies are injected in onCreate before setupViews, because setupViews starts the first
 * load.
 */
package acr.browser.lightning.browser.history

import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import acr.browser.lightning.browser.bookmark.BookmarkPresenter
import acr.browser.lightning.vpn.BaseFragmentActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import callback.BundleListener
import callback.IndexedResultListener
import app.history.HistoryEntry
import app.history.UrlEntry
import app.databinding.BrowsingHistoryBinding
import app.di2.InjectorHelper
import dialog.ConfirmActionDialog
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject
import browser.list.CommonListDialog
import browser.list.CommonListFactory
import paging.Pager
import historydb.HistoryDatabase
import app.stat.Analytics
import app.ui.list.HistoryAdapter
import app.util.BitmapUtils
import util.TimeRange
import app.util.ViewUtils

/**
 * @Description: 浏览历史
 */
class BrowsingHistoryActivity : BaseFragmentActivity(), View.OnClickListener {
	@Inject
	lateinit var historyDatabase: HistoryDatabase
	@Inject
	lateinit var bookmarkManager: BookmarkPresenter
	@Inject
	lateinit var ioScheduler: Scheduler
	@Inject
	lateinit var mainScheduler: Scheduler

	private lateinit var binding: BrowsingHistoryBinding
	private lateinit var adapter: HistoryAdapter
	/**
	 * Shared by every load; its page size of 20 is also the threshold showEntries uses to decide
	 * whether more pages may exist.
	 */
	private var pager: Pager = Pager(20)
	/**
	 * Incremented for each query so only the newest response is shown. Typing a then ab issues
	 * generations 1 and 2; if the response for a arrives last, it is dropped because 1 differs
	 * from 2.
	 */
	private var queryGeneration = 0

	private fun deleteEntry(timestamp: Long) {
		historyDatabase.deleteById(timestamp)
			.subscribeOn(ioScheduler)
			.observeOn(mainScheduler)
			.map {
				// A positive count means rows were removed, so the list is reloaded from the first
				// page rather than patched.
				if (it > 0) {
					refreshHistory(true)
				}
			}
			.subscribe()
	}

	private fun deleteEntryAt(url: String, position: Int) {
		historyDatabase.deleteByUrl(url)
			.subscribeOn(ioScheduler)
			.observeOn(mainScheduler)
			.map {
				if (it > 0) {
					// Only the tapped row is removed locally, so the pages already loaded are not
					// fetched again.
					adapter.getItems().removeAt(position)
					adapter.notifyDataSetChanged()
					updateEmptyView()
				}
			}
			.subscribe()
	}

	private fun deleteRange(range: Int) {
		// Options 1, 2 and 3 map to the TimeRange hour, day and week cutoffs; any other value
		// passes 0L.
		val timestamp = when (range) {
			1 -> TimeRange.lastHour()
			2 -> TimeRange.lastDay()
			3 -> TimeRange.lastWeek()
			else -> 0L
		}
		deleteEntry(timestamp)
	}

	/**
	 * Empty text queries all history; otherwise queryByTitle filters by it. Both use the pager's
	 * page size and current page, and the page is advanced before it is read.
	 */
	private fun queryHistory(query: String) {
		pager.advance()
		val generation = ++queryGeneration
		(if (TextUtils.isEmpty(query))
			historyDatabase.queryAll(pager.pageSize, pager.currentPage)
		else
			historyDatabase.queryByTitle(query, pager.pageSize, pager.currentPage))
			.subscribeOn(ioScheduler)
			.observeOn(mainScheduler)
			.map {
				if (generation == queryGeneration) {
					showEntries(it)
				}
			}.subscribe()
	}

	private fun updateEmptyView() {
		if (adapter.getItems().isEmpty()) {
			binding.emptyLayout.setVisibility(View.VISIBLE)
			binding.refreshLayout.setVisibility(View.GONE)
			// The search-specific empty message is used only while the search field is shown and
			// holds text; an open but empty search falls back to the general message.
			if (isSearchVisible() && !TextUtils.isEmpty(binding.searchEditText.text)) {
				binding.emptyTitle.setText(resources.getString(AppStrings.history_empty_search_title))
				binding.emptyContent.setText(resources.getString(AppStrings.history_empty_search_content))
			} else {
				binding.emptyTitle.setText(resources.getString(AppStrings.history_empty_title))
				binding.emptyContent.setText(resources.getString(AppStrings.history_empty_content))
			}
		} else {
			binding.emptyLayout.setVisibility(View.GONE)
			binding.refreshLayout.setVisibility(View.VISIBLE)
		}
	}

	private fun setupSearch() {
		binding.searchEditText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(p: CharSequence?, s: Int, c: Int, a: Int) {
			}

			override fun onTextChanged(p: CharSequence?, s: Int, c: Int, a: Int) {
				// Each keystroke restarts paging, so filtered results replace the list instead of
				// being appended.
				refreshHistory(true);
			}

			override fun afterTextChanged(s: Editable?) {
			}
		})
		binding.searchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
			override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ViewUtils.hideKeyboard(binding.searchEditText)
					refreshHistory(true);
					return true;
				}
				return false;
			}
		})
	}

	private fun toggleSearch(visible: Boolean) {
		if (visible) {
			binding.searchEditText.setVisibility(View.VISIBLE)
			binding.listTitle.setVisibility(View.GONE)
			binding.searchButton.setVisibility(View.GONE)
			binding.deleteButton.setVisibility(View.GONE)
			binding.searchEditText.requestFocus()
			ViewUtils.showKeyboard(binding.searchEditText)
		} else {
			binding.searchEditText.setVisibility(View.GONE)
			binding.listTitle.setVisibility(View.VISIBLE)
			binding.searchButton.setVisibility(View.VISIBLE)
			binding.deleteButton.setVisibility(View.VISIBLE)
			// Clearing the text fires onTextChanged, which reloads the unfiltered list from its
			// first page.
			binding.searchEditText.setText("")
			binding.searchEditText.clearFocus()
			ViewUtils.hideKeyboard(binding.searchEditText)
		}
	}

	private fun setupViews() {
		binding.closeButton.setOnClickListener(this)
		binding.deleteButton.setOnClickListener(this)
		binding.searchButton.setOnClickListener(this)

		binding.historyList.run {
			val layoutManager = LinearLayoutManager(baseContext)
			layoutManager.orientation = LinearLayoutManager.VERTICAL
			this.layoutManager = layoutManager
		}

		adapter = HistoryAdapter()
		setupAdapterListener()
		binding.historyList.adapter = adapter


		binding.refreshLayout.run {
			// Pull-to-refresh is off and load-more does not trigger automatically; each load-more
			// fetches the next page with the current search text via onRefresh.
			setEnableRefresh(false)
			setEnableLoadMore(true)
			setEnableAutoLoadMore(false)
			setEnableOverScrollDrag(false)

			setOnLoadMoreListener {
				onRefresh()
			}
		}

		setupSearch()

		refreshHistory(true)
	}

	private fun onRefresh() {
		refreshHistory(false)
	}

	private fun isSearchVisible(): Boolean {
		return binding.searchEditText.visibility == View.VISIBLE
	}

	private fun refreshHistory(reset: Boolean) {
		if (reset) {
			pager.reset()
		}
		queryHistory(binding.searchEditText.text.toString())
	}

	private fun setupAdapterListener() {
		adapter.setListener(object : IndexedResultListener {
			override fun deliverResult(which: Int, entry: HistoryEntry, position: Int) {
				// Option 1 returns the entry's url to the caller under the url extra and closes.
				// Any other value opens the per-entry menu, where option 1 bookmarks and anything
				// else deletes after confirmation.
				if (which == 1) {
					Analytics.logSelect(entry.url)
					val data = Intent()
					data.putExtra("url", entry.url)
					setResult(Activity.RESULT_OK, data)
					finish()
				} else {
					CommonListDialog.show(supportFragmentManager, object : BundleListener {
						override fun deliverBundle(which: Int, data: Bundle?) {
							if (which == 1) {
								addEntryToBookmarks(entry)
								Analytics.logClick("click_item_add_bookmarks")
							} else {
								confirmDelete {
									deleteEntryAt(entry.url, position)
									Analytics.logClick("click_item_delete")
								}
							}
						}
					}, Bundle().apply {
						putString("title", resources.getString(AppStrings.history_operate_title))
						putSerializable("list", CommonListFactory.historyItemOptions(resources))
					})
				}
			}
		})
	}

	private fun addEntryToBookmarks(entry: HistoryEntry) {
		// The bookmark is built from the entry's url and title, an empty folder, and the icon
		// decoded from the entry's Base64 imageInfo.
		bookmarkManager.showEditBookmarkDialog(this,
			UrlEntry.BookmarkEntry(entry.url,
				entry.title,
				0,
				UrlEntry.FolderEntry.EmptyFolderEntry,
				BitmapUtils.decodeBase64(entry.imageInfo),
			),
			null)
	}

	private fun showEntries(entries: MutableList<HistoryEntry>) {
		binding.refreshLayout.finishLoadMore()
		// A full page suggests more may exist: with a page size of 20, receiving 20 keeps
		// load-more on, while receiving 7 turns it off. Page 1 replaces the items and later pages
		// are appended.
		binding.refreshLayout.setEnableLoadMore(entries.size >= pager.pageSize)
		if (pager.currentPage == 1) {
			adapter.setItems(entries as ArrayList<HistoryEntry>)
		} else {
			adapter.addItems(entries as ArrayList<HistoryEntry>)
		}
		updateEmptyView()
	}

	private fun confirmDelete(action: () -> Unit) {
		// The action is handed to the dialog as its callback and is not run here directly.
		ConfirmActionDialog(this, AppStrings.history_delete_confirm, object : Function0<Unit> {
			override fun invoke() {
				action()
			}
		}).show()
	}

	override fun onClick(v: View) {
		when (v.id) {
			AppIds.history_close -> {
				// The close button first leaves search mode, restoring the full list; only a
				// second press finishes the activity.
				if (isSearchVisible()) {
					toggleSearch(false)
				} else finish()
			}
			AppIds.history_delete -> {
				CommonListDialog.show(supportFragmentManager, object : BundleListener {
					override fun deliverBundle(which: Int, data: Bundle?) {
						confirmDelete {
							// The chosen index is passed on unchanged as the range code for
							// deleteRange and for logging.
							deleteRange(which)
							Analytics.logDelete(which)
						}
					}
				}, Bundle().apply {
					putString("title", resources.getString(AppStrings.history_clear_title))
					putSerializable("list", CommonListFactory.historyClearOptions(resources))
				})
			}

			AppIds.history_search -> {
				Analytics.logClick("click_search")
				toggleSearch(true)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = BrowsingHistoryBinding.inflate(LayoutInflater.from(this))

		setContentView(binding.root)
		InjectorHelper.component(this).inject(this)

		setupViews()
	}
}
