/*
 * Drives a bookmark screen: it lists folder contents, runs keyword search, and carries out add,
 * edit, move, delete, rename, share, import and export requests. Most repository reads and writes
 * are subscribed on databaseScheduler and delivered on mainScheduler, and their results go to the
 * XBookmarkActivity that attach stores and detach clears. View calls go through a nullable
 * reference, so results that arrive after detach are dropped. All subscriptions share one
 * CompositeDisposable that detach disposes. Navigation state is just currentFolder and
 * searchKeyword, and refreshBookmarks uses them to redraw whichever view is showing.
 */
package acr.browser.lightning.browser.bookmark

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.R
import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.BrowserContract.FolderOptionEvent
import acr.browser.lightning.browser.BrowserContract.LinkLongPressEvent
import acr.browser.lightning.browser.view.targetUrl.LongPress
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import dialog.LightningDialogBuilder
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import app.history.UrlEntry
import app.history.UrlEntry.BookmarkEntry
import app.history.UrlEntry.FolderEntry
import app.history.UrlEntry.FolderEntry.EmptyFolderEntry
import app.history.folderOf
import app.di.BrowserPresenter
import bookmarkdb.BookmarkDatabase as BookmarkRepository
import elrevo.BookmarkFolderLoader
import app.toast.ToastUtils as AppToast

/**
 * mainScheduler and databaseScheduler have the same type, so swapping them at construction would
 * run repository work on the UI thread and deliver results off it.
 */
class BookmarkPresenter @Inject constructor(
    private val bookmarkRepository: BookmarkRepository,
    private var bookmarkPageFactory: BookmarkFolderLoader,
    private var lightningDialogBuilder: LightningDialogBuilder,
    private val mainScheduler: Scheduler,
    private val databaseScheduler: Scheduler,
    ) {

    // Currently displayed activity.
    private var activity: XBookmarkActivity? = null

    /**
     * Once detach disposes this, any later subscription added with += is disposed immediately, so
     * the presenter cannot be reused after detach.
     */
    private val disposables = CompositeDisposable()

    // Current folder, children of which are shown in the activity.
    private var currentFolder: FolderEntry = FolderEntry.EmptyFolderEntry
    /**
     * Last keyword passed to setSearchKeyword; a blank value clears the filtered list instead of
     * running a search.
     */
    private var searchKeyword: String = ""
    /**
     * Reads currentFolder when called, so assigning currentFolder first and then calling this
     * reloads the new folder.
     */
    private fun showBookmarkList() {
        disposables += loadBookmarks(currentFolder)
            .subscribe { list ->
                activity?.showBookmarks(list)
            }
    }
    /**
     * A blank keyword such as "  " passes false and an empty list without a query; a non-blank
     * keyword searches on the database thread and passes true with the matches.
     */
    private fun showBookmarksFiltered()  {
        val localActivity = activity
        if (searchKeyword.isBlank()) {
            localActivity?.updateBookmarks(emptyList(), false)
            return
        }
        disposables += bookmarkPageFactory.search(searchKeyword)
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribe { list ->
                activity?.updateBookmarks(list, true)
            }
    }

    /**
     * The rename is keyed by the old title: the browser presenter renames oldTitle to the
     * confirmed title and refreshes the list when it is done.
     */
    private fun showRenameDialog(oldTitle: String){
        val localActivity = activity ?: return

        RenameFolderDialog.show(localActivity, oldTitle) { newTitle ->
                resolveBrowser().renameFolder(oldTitle, newTitle) { refreshBookmarks() }

            }
    }

    /**
     * The entry URL fills both of the first two LongPress slots, and the category is LINK so
     * shareLink treats it as a plain link.
     */
    private fun toLongPress(entry: UrlEntry): LongPress {
        return LongPress(
            entry.url,
            entry.url,
            LongPress.Category.LINK)
    }


    /**
     * Nothing is loaded until a caller subscribes; the folder is read on the database thread and
     * delivered on the main thread.
     */
    private fun loadBookmarks(folder: FolderEntry) =
        bookmarkPageFactory.loadFolder(folder)
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)


    /**
     * The browser-wide presenter is looked up statically on each call rather than injected.
     */
    private fun resolveBrowser(): BrowserPresenter = BrowserActivity.getTabsController()

    /**
     * Passed by reference to the dialog builder as the confirm action. It builds the entry at
     * position 0 in folderOf(folder), so "Work" gives folderOf("Work"). After the insert
     * completes, it calls onAdded and shows a success toast.
     */
    private fun onBookmarkConfirmed(
        title: String,
        url: String,
        folder: String,
        favicon: Bitmap?,
        onAdded: ((BookmarkEntry) -> Unit)?,
    ) {
        val bookmarkEntry = BookmarkEntry(
            url,
            title,
            0,
            folderOf(folder),
            favicon
        )
        disposables += bookmarkRepository
            .addBookmark(bookmarkEntry)
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribeBy {
                onAdded?.invoke(bookmarkEntry)
                AppToast.makeText(BrowserApp.getAppContext(), R.string.x_bookmark_add_success, Toast.LENGTH_SHORT).apply {
                    show()
                }
            }
    }

    /**
     * Only the title is forwarded, so this follows the folder-rename path keyed by that title.
     */
    fun editBookmarkTitle(bookmark: UrlEntry) {
        showRenameDialog(bookmark.title)

    }

    /**
     * From any subfolder, one step always returns to the root because no parent stack is kept;
     * from the root, the screen finishes.
     */
    fun navigateUp() {
        if (currentFolder == FolderEntry.EmptyFolderEntry) {
            activity?.finish()
        } else {
            currentFolder = FolderEntry.EmptyFolderEntry
            activity?.refreshList()
        }
    }

    fun replaceBookmark(
        oldBookmark: BookmarkEntry,
        bookmark: BookmarkEntry,
    ) {

        // The list is refreshed only after the browser presenter reports that the replacement is
        // complete.
        resolveBrowser().replaceBookmark(oldBookmark, bookmark) {
            refreshBookmarks()
        }
    }

    fun shareBookmark(bookmark: UrlEntry) {
        resolveBrowser().shareLink(toLongPress(bookmark), LinkLongPressEvent.SHARE)
    }


    fun exportBookmarks() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/plain"
            putExtra(Intent.EXTRA_TITLE, "ExportedBookmarks.txt")
        }
        // Request code 101 marks export and 100 marks import, which tells the two document flows
        // apart when their results return.
        activity?.startActivityForResult(intent, 101)
    }

    fun importBookmarks() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/*"
        }
        activity?.startActivityForResult(intent, 100)

    }

    fun deleteBookmark(bookmark: UrlEntry) {
        // The cast throws ClassCastException for anything other than a BookmarkEntry; the list
        // refreshes once the delete completes.
        disposables += bookmarkRepository.deleteBookmark(bookmark as BookmarkEntry)
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribeBy {
                refreshBookmarks()
            }
    }

    fun editBookmark(bookmark: BookmarkEntry) {
        activity?.showEditDialog(bookmark)
    }

    fun removeBookmark(bookmark: UrlEntry) {
        // Without an attached activity the call does nothing. The cast means only FolderEntry
        // values are accepted here.
        val localActivity = activity ?: return
        resolveBrowser().removeBookmark(
            bookmark as FolderEntry,
            FolderOptionEvent.REMOVE,
            localActivity
        ) { refreshBookmarks() }
    }

    fun refreshBookmarks() {
        val localActivity = activity
        // The choice depends on whether the search view is visible, not on the keyword. With no
        // activity attached, the folder list is loaded and its result is dropped.
        if (localActivity != null && localActivity.isSearchVisible()) {
            showBookmarksFiltered()
        } else {
            showBookmarkList()
        }
    }

    fun setSearchKeyword(keyword: String) {
        // Repeating the same keyword does not trigger another reload.
        if (searchKeyword == keyword)
            return
        searchKeyword = keyword
        refreshBookmarks()
    }

    fun createFavoritesFolder() {
      // This title matches the default root folder used in showAddBookmarkDialog.
      createFolder("Favorites folder")
    }

    fun showBookmarkMenu() {
        activity?.showCreateFolderDialog()
    }

    fun createFolder(folder: String) {
        // The stream's value is unused; only its completion triggers a refresh.
        disposables += bookmarkRepository.folderExists(
            folder
        )
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribeBy {
                refreshBookmarks()

            }

    }

    fun ensureFolderExists(folder: String, onRefreshFinish: (List<String>) -> Unit) {
       // ensures that the folder exists, then reloads the folder list
        disposables += bookmarkRepository.folderExists(
            folder
        )
            .subscribeOn(databaseScheduler)
            .subscribeBy {
                // The folder list is fetched only after the first call completes, so the new
                // folder appears in it. Because the outer stream has no observeOn, this
                // subscription is made on the database thread, while onRefreshFinish still runs on
                // main.
                disposables += bookmarkRepository.getFolders()
                    .subscribeOn(databaseScheduler)
                    .observeOn(mainScheduler)
                    .subscribeBy { folders ->
                        onRefreshFinish(folders)
                        refreshBookmarks()

                    }
            }
    }


    fun showEditBookmarkDialog(
        activity: FragmentActivity,
        bookmark: BookmarkEntry,
        onEditConfirmed: ((BookmarkEntry) -> Unit)?
    ) {
        // The folders are loaded first so the edit dialog can offer them; confirming the dialog
        // goes through onBookmarkConfirmed, which inserts the edited entry with addBookmark.
        disposables += bookmarkRepository
            .getFolders()
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribeBy { folders ->
                lightningDialogBuilder.showEditBookmark(
                    activity = activity,
                    folders = folders,
                    bookmark = bookmark,
                    confirmReference = ::onBookmarkConfirmed,
                    onBookmarkChanged = onEditConfirmed
                )
            }
    }
    /**
     * Starts from an empty template: blank URL and title, position 0, root folder.
     */
    fun showFolderPickerForNew(activity: FragmentActivity, onNewBookmark: ((BookmarkEntry) -> Unit)?) {
        showFolderPicker(activity,
            BookmarkEntry("", "", 0, EmptyFolderEntry),
            onNewBookmark)
    }

    fun showAddBookmarkDialog(
        activity: FragmentActivity,
        bookmark: BookmarkEntry = BookmarkEntry("", "", 0, EmptyFolderEntry),
        onNewBookmark: ((BookmarkEntry) -> Unit)? = null
    ) {
        // Unlike showFolderPicker, this loads no folder list; it only passes a default root
        // folder.
        lightningDialogBuilder.showAddBookmark(
            activity =activity,
            defaultRootFolder = folderOf("Favorites folder"),
            bookmarkModel =bookmark,
            confirmReference = ::onBookmarkConfirmed,
            onBookmarkChanged = onNewBookmark
        )
    }

    fun showFolderPicker(
        activity: FragmentActivity,
        bookmark: BookmarkEntry,
        onNewBookmark: ((BookmarkEntry) -> Unit)?
    ) {
        disposables += bookmarkRepository
            .getFolders()
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribeBy { folders ->
                lightningDialogBuilder.showAddBookmark(
                    activity = activity,
                    folders = folders,
                    bookmarkModel = bookmark,
                    confirmReference = ::onBookmarkConfirmed,
                    onBookmarkChanged = onNewBookmark,


                )
            }
    }

    fun loadBookmarksAsJson(onBookmarkListGet: (String) -> Unit) {
        disposables += bookmarkRepository.getAllBookmarks()
            .map { bookmarks ->
                // Groups the bookmarks by folder title: { folder: [ { title, url }, ... ] }
                val json = JSONObject()
                // Bookmarks keep the order the repository returns them in, and duplicates are
                // kept. For example, A and B in "Work" give
                // {"Work":[{"title":"A",...},{"title":"B",...}]}.
                for (bookmark in bookmarks) {
                    val folderTitle = bookmark.folder.title
                    val jsonArray: JSONArray
                    if (json.containsKey(folderTitle)) {
                        jsonArray = json.getJSONArray(folderTitle)
                    } else {
                        jsonArray = JSONArray()
                        json.put(folderTitle, jsonArray)
                    }
                    // Declared as MutableMap so the index-set syntax works on the fastjson object.
                    val item: MutableMap<String, Any> = JSONObject()
                    item["title"] = bookmark.title
                    item["url"] = bookmark.url
                    jsonArray.add(item)
                }
                json.toString()
            }
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribeBy { onBookmarkListGet(it) }

    }

    fun showBookmarksAndFolders() {
        // Loads the root folder and appends the results to the existing list instead of replacing
        // it.
        disposables += loadBookmarks(EmptyFolderEntry)
            .subscribe { list ->
                activity?.appendBookmarks(list)
            }
    }

    fun onBookmarkClick2(bookmark: UrlEntry) {
        // A bookmark is logged, returned to the caller as an OPEN_URL_ON_CURRENT_TAB result, and
        // the screen finishes. A folder becomes currentFolder and its contents replace the list.
        if (bookmark is BookmarkEntry) {
            BookmarkActions.logBookmarkOpened(bookmark, activity)
            activity?.let { localActivity ->
                val intent = Intent().apply {
                    putExtra("url", bookmark.url)
                    putExtra("action", "OPEN_URL_ON_CURRENT_TAB")
                }
                localActivity.setResult(Activity.RESULT_OK, intent)
            }

            activity?.finish()
        } else if (bookmark == EmptyFolderEntry) {
            throw IllegalStateException("Cannot click on root folder")
        } else if (bookmark is FolderEntry) {
            currentFolder = bookmark
            disposables += loadBookmarks(bookmark)
                .subscribe { list ->
                    activity?.showBookmarks(list)
                }
        }

    }


    fun showMoveDialog(bookmark: BookmarkEntry) {
        // The folder list is loaded before the move dialog opens, so the dialog receives every
        // current folder as a possible target.
        disposables += bookmarkRepository.getFolders()
            .subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribeBy { folders ->
                activity?.showMoveDialog(bookmark, folders)

            }
    }

    fun attach(view: XBookmarkActivity) {
        activity = view
    }

    fun detach() {
        // The view is cleared before disposal, so a callback already running on main finds no
        // activity.
        activity = null
        disposables.dispose()
    }

    fun openInBackgroundTab(bookmark: UrlEntry) {
        // The three open methods differ only in the action string, which tells the calling screen
        // how to open the returned URL.
        activity?.setResult(
            Activity.RESULT_OK, Intent().apply {
                putExtra("url", bookmark.url)
                putExtra("action", "OPEN_BACKGROUND_TAB")
            })
        activity?.finish() ?: return
    }

    fun openInNewTab(bookmark: UrlEntry) {
        activity?.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("url", bookmark.url)
            putExtra("action", "OPEN_NEW_TAB")
        })
        activity?.finish() ?: return
    }

    fun openInIncognitoTab(bookmark: UrlEntry) {
        activity?.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("url", bookmark.url)
            putExtra("action", "OPEN_INCOGNITO_TAB")
        })
        activity?.finish() ?: return
    }

    companion object
}
