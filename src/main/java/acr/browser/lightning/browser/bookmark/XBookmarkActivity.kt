/*
 * Shows the user's bookmarks and folders in a list, with a search field, per-entry and overall
 * action menus, and bookmark file import and export. onCreate injects the dependencies, inflates
 * the layout, attaches the presenter, wires the list and search, then asks the presenter to load
 * entries. The public show, append and update methods fill the adapter and then re-evaluate the
 * empty-state layout. Each menu dialog reports an integer id that a handle method turns into a
 * presenter call. Import and export start from onActivityResult and run on ioScheduler; their
 * subscriptions are kept in subscriptions and disposable until onDestroy.
 */
package acr.browser.lightning.browser.bookmark

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppStrings
import app.history.UrlEntry as Bookmark
import acr.browser.lightning.vpn.BaseFragmentActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.bookmark.BookmarkAdapter
import app.bookmark.BookmarkMenus
import callback.BundleListener
import app.databinding.BookmarkBinding
import app.di2.InjectorHelper
import dialog.LightningDialogBuilder
import helper.FileUtils
import helper.MessageUtils
import importer.HtmlParser
import importer.JsonParser
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import browser.list.CommonListDialog
import logging.Logger
import storage.BookmarkExporter
import bookmarkdb.BookmarkDatabase as BookmarkRepository
import app.toast.ToastUtils
import util.DialogUtils
import app.util.ViewUtils
import javax.inject.Inject

class XBookmarkActivity : BaseFragmentActivity() {

    companion object {
        /**
         * Passes request code 2 to ViewUtils.startActivityForResult, so any result is reported to
         * the caller under code 2.
         */
        fun launch(context: Activity) {
            val intent = Intent(context, XBookmarkActivity::class.java)
            ViewUtils.startActivityForResult(context, intent, 2)
        }
    }

    /**
     * All injected fields are set by the inject call in onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: BookmarkPresenter

    @Inject
    lateinit var dialogs: LightningDialogBuilder

    @Inject
    lateinit var bookmarkRepository: BookmarkRepository

    @Inject
    lateinit var htmlParser: HtmlParser

    @Inject
    lateinit var jsonParser: JsonParser

    @Inject
    lateinit var logger: Logger

    /**
     * File reads, parsing, database saves and export writes are subscribed on this scheduler.
     */
    @Inject
    lateinit var ioScheduler: Scheduler

    /**
     * The import chain and the inner export chain observe on this scheduler before they show
     * dialogs, toasts or refresh the list.
     */
    @Inject
    lateinit var mainScheduler: Scheduler

    private lateinit var adapter: BookmarkAdapter

    private lateinit var binding: BookmarkBinding

    /**
     * Holds only the latest export write; starting another export disposes the previous one first.
     */
    private var disposable: Disposable? = null

    /**
     * Collects the import chains and the outer export read so onDestroy can cancel them together;
     * anything added after dispose is disposed at once.
     */
    private val subscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any injected field is used, including the presenter calls just below.
        InjectorHelper.getComponent(this).inject(this)

        binding = BookmarkBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // Attached before resetList, which calls presenter.showBookmarksAndFolders.
        presenter.attach(this)

        // Must come before resetList, because resetList calls clear on the lateinit adapter
        // created here.
        setupRecyclerView()
        resetList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Code 100 is an import and 101 an export. A non-OK result for either shows the cancelled
        // toast; RESULT_OK with no data Uri does nothing. For example, 101 with RESULT_CANCELED
        // shows the toast.
        if (requestCode == 100 || requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                intent?.data?.also { importBookmarks(it) }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
                intent?.data?.also { exportBookmarks(it) }
            } else {
                ToastUtils.makeText(this, AppStrings.action_message_canceled, Toast.LENGTH_SHORT).show()
            }
        }
        // Called for every code so results this activity does not handle still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending imports and the outer export read, then the current export write, before
        // the presenter is detached.
        subscriptions.dispose()
        disposable?.dispose()
        presenter.detach()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // The back key is always consumed: it closes search if open, otherwise asks the
            // presenter to navigate up, so the default back handling never runs here.
            KeyEvent.KEYCODE_BACK -> {
                handleBackAction()
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun onInitialized() {
    }

    private fun setupRecyclerView() {
        binding.closeButton.setOnClickListener { handleBackAction() }
        binding.menuButton.setOnClickListener { showMainMenu() }
        binding.searchButton.setOnClickListener { setSearchVisible(true) }

        val layoutManager = LinearLayoutManager(baseContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.bookmarkList.layoutManager = layoutManager
        // The first callback forwards an entry to the presenter; the second opens the folder or
        // bookmark action menu for it.
        adapter = BookmarkAdapter(this, { entry ->
            presenter.onBookmarkClick2(entry)
        }, { entry ->
            showBookmarkMenu(entry)
        })
        onInitialized()
        binding.bookmarkList.adapter = adapter

        setupSearch()
    }

    /**
     * Adds to the current entries instead of replacing them, then shows or hides the empty layout.
     */
    fun appendBookmarks(entries: List<Bookmark>) {
        adapter.addBookmarks(entries)
        updateEmptyState()
    }

    fun showBookmarks(entries: List<Bookmark>) {
        adapter.setBookmarks(entries)
        updateEmptyState()
    }

    /**
     * Lets the caller replace the entries without touching the empty layout when refreshEmptyState
     * is false.
     */
    fun updateBookmarks(entries: List<Bookmark>, refreshEmptyState: Boolean) {
        adapter.setBookmarks(entries)
        if (refreshEmptyState) {
            updateEmptyState()
        }
    }

    fun refreshList() {
        resetList()
    }

    private fun resetList() {
        // Cleared first so old entries are not shown while the presenter reloads.
        adapter.clear()
        presenter.showBookmarksAndFolders()
    }

    private fun setupSearch() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val keyword = s.toString()
                // Every text change, including the clear done when search closes, sends the
                // current text to the presenter.
                presenter.setSearchKeyword(keyword)
            }

            override fun afterTextChanged(s: Editable?) {
                // No-op
            }
        })

        // The search IME action hides the keyboard and refreshes through the presenter, returning
        // true to consume it; other actions return false and get default handling.
        binding.searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.searchEditText.windowToken, 0)
                presenter.refreshBookmarks()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Swaps the header between search mode and title mode and changes the close button icon to
     * match.
     */
    private fun setSearchVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.searchEditText.visibility = View.VISIBLE
            binding.listTitle.visibility = View.GONE
            binding.searchButton.visibility = View.GONE
            binding.menuButton.visibility = View.GONE
            binding.closeButton.setImageResource(AppDrawables.ui_browsinghistory_icon_close_sel)
            binding.searchEditText.requestFocus()
            // The adapter is reset when search opens, before any keyword is typed.
            adapter.reset()
        } else {
            binding.searchEditText.visibility = View.GONE
            binding.listTitle.visibility = View.VISIBLE
            binding.searchButton.visibility = View.VISIBLE
            binding.menuButton.visibility = View.VISIBLE
            binding.closeButton.setImageResource(AppDrawables.ui_setup_icon_returnblack_nor)
            // Clearing the text fires onTextChanged with an empty string, so the presenter's
            // keyword is reset when search closes.
            binding.searchEditText.setText("")
        }
    }

    fun isSearchVisible(): Boolean {
        return binding.searchEditText.visibility == View.VISIBLE
    }

    private fun handleBackAction() {
        if (isSearchVisible()) {
            // Only a non-empty keyword is logged; closing an empty search logs nothing.
            val keyword = binding.searchEditText.text.toString().takeIf { it.isNotEmpty() }
            keyword?.let { BookmarkActions.logBookmarkSearchKeyWord(it) }
            setSearchVisible(false)
        } else {
            presenter.navigateUp()
        }
    }

    private fun showMainMenu() {
        CommonListDialog.show(
            supportFragmentManager,
            object : BundleListener {
                override fun deliverBundle(dialogId: Int, bundle: Bundle?) {
                    handleMenuAction(dialogId)
                }
            },
            Bundle().apply {
                putString("title", resources.getString(AppStrings.x_bookmark_action_menu_title))
                putSerializable("list", BookmarkMenus.getBookmarkManageOptions(resources))
            }
        )
        BookmarkActions.logBookmarksCleared()
    }

    private fun showBookmarkMenu(entry: Bookmark) {
        // FolderEntry and BookmarkEntry each get their own option list and handler.
        when (entry) {
            is Bookmark.FolderEntry -> showFolderActionMenu(entry)
            is Bookmark.BookmarkEntry -> showBookmarkActionMenu(entry)
        }
    }

    fun showEditDialog(entry: Bookmark.BookmarkEntry) {
        dialogs.showEditBookmarkDialog(this, entry, presenter::replaceBookmark)
    }

    /**
     * Ids 4 to 7 cast the entry to BookmarkEntry, which holds because this is reached only from
     * showBookmarkActionMenu for bookmark entries. Ids not listed do nothing.
     */
    private fun handleBookmarkAction(dialogId: Int, entry: Bookmark) {
        when (dialogId) {
            1 -> {
                presenter.openInNewTab(entry)
                BookmarkActions.logBookmarkOpenedInNewTab(entry, this)
            }
            2 -> {
                presenter.openInBackgroundTab(entry)
                BookmarkActions.logBookmarkOpenedInBackgroundTab(entry, this)
            }
            3 -> {
                presenter.openInIncognitoTab(entry)
                BookmarkActions.logBookmarkOpenedInIncognitoTab(entry, this)
            }
            4 -> {
                presenter.editBookmark(entry as Bookmark.BookmarkEntry)
            }
            5 -> {
                presenter.showMoveDialog(entry as Bookmark.BookmarkEntry)
            }
            6 -> {
                presenter.shareBookmark(entry as Bookmark.BookmarkEntry)
            }
            7 -> {
                // The delete request goes to the presenter before the deletion is logged.
                presenter.deleteBookmark(entry)
                BookmarkActions.logBookmarkDeleted(entry as Bookmark.BookmarkEntry, this)
            }
        }
    }

    fun showMoveDialog(entry: Bookmark.BookmarkEntry, folderTitles: List<String>) {
        dialogs.showMoveDialog(this, entry, folderTitles, presenter::replaceBookmark)
    }

    fun showCreateFolderDialog() {
        dialogs.showFolderDialog(this, presenter::createFolder)
    }

    private fun showFolderActionMenu(folder: Bookmark) {
        CommonListDialog.show(
            supportFragmentManager,
            object : BundleListener {
                override fun deliverBundle(dialogId: Int, bundle: Bundle?) {
                    handleFolderAction(dialogId, folder)
                }
            },
            Bundle().apply {
                putString("title", resources.getString(AppStrings.x_bookmark_action_menu_title))
                putSerializable("list", BookmarkMenus.getFolderOptions(resources))
            }
        )
    }

    private fun showBookmarkActionMenu(bookmark: Bookmark) {
        CommonListDialog.show(
            supportFragmentManager,
            object : BundleListener {
                override fun deliverBundle(dialogId: Int, bundle: Bundle?) {
                    handleBookmarkAction(dialogId, bookmark)
                }
            },
            Bundle().apply {
                putString("title", resources.getString(AppStrings.x_bookmark_action_menu_title))
                putSerializable("list", BookmarkMenus.getBookmarkOptions(resources))
            }
        )
    }

    /**
     * Id 1 opens a folder picker and refreshes the list once a bookmark is created; ids 3 and 4
     * start export and import through the presenter. Other ids are ignored.
     */
    private fun handleMenuAction(dialogId: Int) {
        when (dialogId) {
            1 -> {
                presenter.showFolderPickerForNew(this) { bookmark ->
                    presenter.refreshBookmarks()
                    BookmarkActions.logBookmarkCreated(bookmark, "title")
                }
            }

            2 -> presenter.showBookmarkMenu()
            3 -> {
                presenter.exportBookmarks()
                BookmarkActions.logBookmarkExport()
            }
            4 -> {
                presenter.importBookmarks()
                BookmarkActions.logBookmarkImport()
            }
        }
    }

    /**
     * Id 2 casts to FolderEntry, which holds because this is reached only from
     * showFolderActionMenu for folder entries.
     */
    private fun handleFolderAction(dialogId: Int, folder: Bookmark) {
        when (dialogId) {
            1 -> presenter.editBookmarkTitle(folder)
            2 -> {
                presenter.removeBookmark(folder)
                BookmarkActions.logFolderDeleted(folder as Bookmark.FolderEntry, this)
            }
        }
    }

    /**
     * While the activity is open a dialog is shown; otherwise a toast on the application
     * context.
     */
    private fun showExportError() {
        if (!isFinishing) {
            DialogUtils.show(this, AppStrings.title_error, AppStrings.bookmark_export_failure)
        } else {
            ToastUtils.makeText(application, AppStrings.bookmark_export_failure, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uses the same rule as showExportError, with the import error text.
     */
    private fun showImportError() {
        if (!isFinishing) {
            DialogUtils.show(this, AppStrings.title_error, AppStrings.import_bookmark_error)
        } else {
            ToastUtils.makeText(application, AppStrings.import_bookmark_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun importBookmarks(uri: Uri) {
        val fileName = FileUtils.getFileName(this, uri)
        // The parser is picked by file name: "bookmarks.html" goes to htmlParser, while
        // "backup.json" or a name that cannot be read goes to jsonParser. After saving, the count
        // of parsed items is emitted. For example, 12 items produce a message of "12 " followed by
        // the import text.
        FileUtils.openInput(this, uri)
            .map { if (fileName?.contains("html") == true) htmlParser.parse(it) else jsonParser.parse(it) }
            .flatMapSingle { items -> bookmarkRepository.save(items).andThen(Single.just(items.size)) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(
                onError = {
                    showImportError()
                },
                // Nothing was read from the file, so nothing was imported
                onComplete = {
                    showImportError()
                },
                onSuccess = { size ->
                    presenter.refreshBookmarks()
                    MessageUtils.show(this, "$size ${getString(AppStrings.message_import)}")
                }
            ).addTo(subscriptions)
    }

    /**
     * The outer read has no observeOn, so its callback may run off the main thread. The error path
     * therefore goes through runOnUiThread, while the write chain observes on mainScheduler
     * itself.
     */
    private fun exportBookmarks(uri: Uri) {
        bookmarkRepository.bookmarks()
            .subscribeOn(ioScheduler)
            .subscribe { entries ->
                val filePath = FileUtils.getFileName(this, uri) ?: ""
                // A null output means the Uri could not be opened, so only the export error is
                // shown.
                val outputStream = FileUtils.openOutput(this, uri)
                if (outputStream == null) {
                    runOnUiThread { showExportError() }
                } else {
                    disposable?.dispose()
                    // This write is kept in disposable, not in subscriptions, and onDestroy
                    // disposes it separately. If the file name is unknown, the success message
                    // ends in an empty path.
                    disposable = outputStream.flatMapCompletable { BookmarkExporter.export(entries, it) }
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribeBy(
                            onError = { throwable ->
                                logger.error("XBookmarkActivity", "onError: exporting bookmarks", throwable)
                                showExportError()
                            },
                            onComplete = {
                                MessageUtils.show(this, "${getString(AppStrings.bookmark_export_path)} $filePath")
                            }
                        )
                }
            }.addTo(subscriptions)
    }

    private fun updateEmptyState() {
        // Empty-state texts depend on search: search open with "abc" and no results gives the
        // search-empty title and content, while open search with blank text or closed search gives
        // the general empty texts.
        if (adapter.bookmarkList.isEmpty()) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.bookmarkList.visibility = View.GONE
            if (isSearchVisible() && !TextUtils.isEmpty(binding.searchEditText.text)) {
                binding.emptyTitle.text = resources.getString(AppStrings.x_bookmark_empty_search_title)
                binding.emptyContent.text = resources.getString(AppStrings.x_bookmark_empty_search_content)
            } else {
                binding.emptyTitle.text = resources.getString(AppStrings.x_bookmark_empty_title)
                binding.emptyContent.text = resources.getString(AppStrings.x_bookmark_empty_content)
            }
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.bookmarkList.visibility = View.VISIBLE
        }
    }
}
