/*
 * Shows the video downloads held by VideoDownloadManager, keeps the list in step through
 * DownloadListener callbacks, filters it by a search keyword and offers per-entry and global
 * action menus. Re-sniffing loads an entry's videoInfoUrl into sniffWebView. When the page reaches
 * 100 % progress, exeJavaScript picks the first XtConfig whose home-page rule matches the URL,
 * fetches its script file, XORs it, appends page-specific startup code and runs it. onSniffSuccess
 * and postSniffFailed report the outcome on the main thread; a success replaces the old entry with
 * a new download. The progress counter and pendingReDownloadIds are shared across these callbacks,
 * and handler must be set in onCreate before either report method runs.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppStrings
import acr.browser.lightning.browser.download.RenameDialog
import acr.browser.lightning.browser.history.bean.CommonListBean
import acr.browser.lightning.config.XtConfig
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.player.VideoDataBean
import acr.browser.lightning.vpn.BaseFragmentActivity
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import callback.BundleListener
import com.google.android.exoplayer2.offline.Download
import browser.list.CommonListDialog
import browser.list.CommonListFactory
import app.config.ConfigComponentImpl
import app.databinding.VideoDownloadManagerBinding
import videoplayer.SpaceItemDecoration
import app.dialog.DialogHelper
import downloadevents.DownloadEvents
import listener.DownloadListener
import app.video.download.VideoDownloadAdapter
import app.video.download.VideoDownloadListener
import app.ralleren.SniffFloatController
import format.FileSizeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.ssl.PageNavigation
import org.apache.commons.io.FileUtils
import app.prefs.PrefStore.UserPrefs
import app.stat.Analytics
import app.toast.ToastUtils
import app.util.ContextUtils
import app.util.ShareUtils
import app.util.ViewUtils
import videodownload.DownloadUtils
import videodownload.VideoDownloadManager
import java.io.File

/**
 * Registered with VideoDownloadManager at the end of onCreate and removed in onDestroy, so
 * download callbacks reach only a live activity.
 */
class VideoDownloadManagerActivity : BaseFragmentActivity(), DownloadListener {

    private val logger = Logger.forClass(VideoDownloadManagerActivity::class.java)
    private lateinit var binding: VideoDownloadManagerBinding
    private lateinit var adapter: VideoDownloadAdapter
    /**
     * Bound to the main looper in onCreate; the two sniff report methods post through it, so their
     * toasts and WebView calls run on the main thread whichever thread calls them.
     */
    private lateinit var handler: Handler
    /**
     * Holds the uniqueId of each entry whose download the user started from the list; the value is
     * always 0, so only key presence matters. A key is dropped when the user stops the download,
     * when the entry is removed, or once the re-download dialog is answered.
     */
    private val pendingReDownloadIds: HashMap<String, Int> = hashMapOf()
    /**
     * Last progress value seen from the sniff WebView; only a change triggers a check, so
     * resniffEntry resets it to 0 before a new load.
     */
    private var progress = 0

    /**
     * Installed as sniffWebView's client in setupViews; it overrides no callbacks, so page loads
     * use WebViewClient's default handling.
     */
    class PageWebViewClient : WebViewClient() {
        private val defaultPolicy: PageNavigation = PageNavigation.PageNavigationNone
    }

    /**
     * Needs onCreate to have run first, since handler is lateinit and accessing it earlier throws.
     */
    fun postSniffFailed() {
        handler.post {
            ToastUtils.makeText(this@VideoDownloadManagerActivity, "sniff failed!", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Looks up the old entry by treating bean.playUrl as a videoInfoUrl. A new download is built
     * and started only if that entry is found and its removal succeeds. If no entry matches, the
     * user still sees the delete-failed toast.
     */
    fun onSniffSuccess(bean: VideoDataBean) {
        handler.post {
            // Loading about:blank leaves the sniff page; the chrome client skips this URL when it
            // reaches 100 %, so the rules are not run on it.
            binding.sniffWebView.loadUrl("about:blank")
            ToastUtils.makeText(this@VideoDownloadManagerActivity, "sniff success!", Toast.LENGTH_SHORT)
                .show()
            val videoDownloadEntry =
                VideoDownloadManager.getInstance().findEntryByVideoInfoUrl(bean.playUrl)

            if (videoDownloadEntry != null && VideoDownloadManager.getInstance().removeVideoDownload(videoDownloadEntry)) {
                val entry = DownloadUtils.toVideoDownloadEntry(bean)
                if (!VideoDownloadManager.getInstance().startVideoDownload(entry)) {
                    ToastUtils.makeText(
                        this@VideoDownloadManagerActivity, "start download failed!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                ToastUtils.makeText(
                    this@VideoDownloadManagerActivity, "delete origin video failed!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The adapter must exist before setupViews attaches it and refreshList fills it; the manager
     * listener is added only after the list has its first contents.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VideoDownloadManagerBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        adapter = VideoDownloadAdapter(this)

        setupViews()
        refreshList()

        handler = Handler(Looper.getMainLooper())
        VideoDownloadManager.getInstance().addListener(this)
    }

    /**
     * Destroys the WebView and unregisters, so the manager stops calling into this activity after
     * it is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.sniffWebView.destroy()
        VideoDownloadManager.getInstance().removeListener(this)
    }

    /**
     * Inserts at position 0, so the newest download appears at the top of the list.
     */
    override fun onDownloadStart(entry: VideoDownloadEntry) {
        DownloadEvents.logAdd(this, entry)
        logger.info("onDownloadAdd:" + entry.title)

        adapter.addEntry(0, entry)
        updateEmptyState()
    }

    /**
     * Also drops any pending re-download mark, so a later failure under the same uniqueId does not
     * prompt again.
     */
    override fun onDownloadRemoved(entry: VideoDownloadEntry) {
        logger.info("onDownloadRemoved:" + entry.title)

        adapter.removeEntry(entry)
        updateEmptyState()
        pendingReDownloadIds.remove(entry.uniqueId)
    }

    override fun onAllDownloadsRemoved() {
        logger.info("onDownloadRemovedAll")

        adapter.clearEntries()
        updateEmptyState()
    }

    /**
     * A failed prepare only shows a toast; the row keeps its previous contents.
     */
    override fun onPrepareResult(entry: VideoDownloadEntry, success: Boolean, error: Throwable?) {
        DownloadEvents.logPrepare(this, entry, success, error)
        logger.info("onDownloadPrepare:" + entry.title)


        if (success) {
            adapter.updateEntry(entry)
        } else {
            val message = getString(AppStrings.sniffing_download_failed)

            ToastUtils.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every update redraws the row. A failed download always shows a toast, but the re-download
     * prompt appears only when the user started it from the list. The id is cleared whichever
     * button is pressed, so each start yields at most one prompt.
     */
    override fun onDownloadUpdated(d: VideoDownloadEntry) {
        logger.info("onDownloadsChanged:" + d.title)
        adapter.updateEntry(d)

        if (d.download != null && d.download!!.state == Download.STATE_FAILED) {
            val message = getString(AppStrings.sniffing_download_failed)

            ToastUtils.makeText(this, message, Toast.LENGTH_SHORT).show()

            if (pendingReDownloadIds.containsKey(d.uniqueId)) {
                val confirmMessage = getString(AppStrings.download_failed_re_download_confirm)

                DialogHelper.showConfirmDialog(this, confirmMessage) { confirm ->
                    if (confirm) {
                        resniffEntry(d)
                    }
                    pendingReDownloadIds.remove(d.uniqueId)
                }
            }
        }
    }

    override fun onDownloadProgress(d: VideoDownloadEntry) {
        logger.info("onDownloadingUpdate:" + d.download?.percentDownloaded)
        adapter.updateEntry(d)
    }

    /**
     * Back first collapses an open search bar; only a second press leaves the activity.
     */
    override fun onBackPressed() {
        if (isSearchVisible()) {
            toggleSearch(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The search field's visibility serves as the only record of search mode.
     */
    private fun isSearchVisible(): Boolean {
        return binding.searchEditText.getVisibility() == View.VISIBLE
    }

    /**
     * Expanding hides the title and both buttons, then focuses the field and opens the keyboard.
     * Collapsing clears the text, and the TextWatcher's refresh then restores the full list.
     */
    private fun toggleSearch(expand: Boolean) {
        if (expand) {
            binding.searchEditText.setVisibility(View.VISIBLE)
            binding.listTitle.setVisibility(View.GONE)
            binding.searchButton.setVisibility(View.GONE)
            binding.menuButton.setVisibility(View.GONE)
            binding.searchEditText.requestFocus()
            ViewUtils.showKeyboard(binding.searchEditText)
        } else {
            binding.searchEditText.setVisibility(View.GONE)
            binding.listTitle.setVisibility(View.VISIBLE)
            binding.searchButton.setVisibility(View.VISIBLE)
            binding.menuButton.setVisibility(View.VISIBLE)
            binding.searchEditText.setText("")
            binding.searchEditText.clearFocus()
            ViewUtils.hideKeyboard(binding.searchEditText)
        }
    }

    /**
     * Each edit re-filters the list at once. The IME search action only hides the keyboard and
     * refreshes again, and returns true so the action is consumed.
     */
    private fun setupSearch() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.hideKeyboard(binding.searchEditText)
                refreshList()
                true
            } else {
                false
            }
        }
    }

    fun setupViews() {
        // search bar
        binding.closeButton.setOnClickListener {
            // While searching, the close button collapses the search bar like back does, instead
            // of finishing.
            if (isSearchVisible()) {
                toggleSearch(false)
            } else {
                finish()
            }
        }
        setupSearch()

        binding.menuButton.setOnClickListener {
            showMoreMenu()
        }

        binding.searchButton.setOnClickListener {
            toggleSearch(true)
        }

        // list view
        binding.listView.setLayoutManager(LinearLayoutManager(this))
        binding.listView.setHasFixedSize(true)
        binding.listView.addItemDecoration(
            SpaceItemDecoration(
                ContextUtils.dpToPx(this, 2f)
                    .toInt()
            )
        )

        val animator = binding.listView.itemAnimator
        if (animator != null) {
            // disable item change animation
            animator.changeDuration = 0
        }

        binding.listView.setAdapter(adapter)

        // Starting a download marks its id for a failure prompt and stopping it clears the mark;
        // the more button opens the per-entry menu.
        adapter.setListener(object : VideoDownloadListener {
            override fun onStopDownload(entity: VideoDownloadEntry) {
                pendingReDownloadIds.remove(entity.uniqueId)
            }

            override fun onMoreAction(entity: VideoDownloadEntry) {
                showEntryMenu(entity)
            }

            override fun onStartDownload(entity: VideoDownloadEntry) {
                pendingReDownloadIds[entity.uniqueId] = 0
            }
        })

        // web view
        val webViewClient = PageWebViewClient()

        // Acts only when the value changes. For example, reports of 30, 100, 100 run exeJavaScript
        // once, with from = 1, for the page's current URL.
        val webChromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (progress != newProgress) {
                    progress = newProgress
                    if (progress == 100) {
                        // The blank page loaded after a sniff has no rules to run.
                        view.url?.takeIf { it != "about:blank" }?.let {
                            exeJavaScript(it, view, 1)
                        }
                    }
                }
            }
        }

        binding.sniffWebView.setWebViewClient(webViewClient)
        binding.sniffWebView.setWebChromeClient(webChromeClient)
        // The injected scripts need JavaScript enabled; media playback waits for a user gesture,
        // so pages loaded for sniffing do not start playing on their own.
        binding.sniffWebView.getSettings().setJavaScriptEnabled(true)
        binding.sniffWebView.getSettings().setMediaPlaybackRequiresUserGesture(true)

        val reSniffWebViewJSInterface = ReSniffWebViewJSInterface(this)

        // Exposes ReSniffWebViewJSInterface, which holds this activity, to page scripts under the
        // given name.
        binding.sniffWebView.addJavascriptInterface(reSniffWebViewJSInterface, "XFree")
        binding.sniffWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
    }

    // filters the download list by the search keyword
    fun refreshList() {
        // An empty keyword keeps every entry. Otherwise the match is a case-sensitive substring
        // test on the title, so "Cat" does not match "cat video". Every title must be non-null
        // while a keyword is set, or the !! throws.
        val keyword = binding.searchEditText.getText().toString()
        val entries: MutableList<VideoDownloadEntry> = ArrayList()
        val copiedMap = VideoDownloadManager.getInstance().getEntries()

        if (TextUtils.isEmpty(keyword)) {
            for (entry in copiedMap.values) {
                entries.add(entry)
            }
        } else {
            for (entry in copiedMap.values) {
                if (entry.title!!.contains(keyword)) {
                    entries.add(entry)
                }
            }
        }

        adapter.replaceEntries(entries)
        updateEmptyState()
    }

    /**
     * XORs the i-th UTF-8 byte of the input with key byte i mod key length, then decodes the
     * result as UTF-8. The key here is 12 bytes, so a 15-byte input reuses key bytes 0 to 2 for
     * its bytes 12 to 14.
     */
    private fun xorCipher(input: String): String {
        val keyValue = "xfree_nb_666"
        val keyBytes = keyValue.toByteArray(Charsets.UTF_8)
        val inputBytes = input.toByteArray(Charsets.UTF_8)
        val keyLength = keyBytes.size
        val inputLength = inputBytes.size
        val outputBytes = ByteArray(inputLength)

        for (i in 0 until inputLength) {
            outputBytes[i] = (inputBytes[i].toInt() xor keyBytes[i % keyLength].toInt()).toByte()
        }

        return String(outputBytes, Charsets.UTF_8)
    }

    /**
     * A null entry means every download is removed; the list itself updates through the manager's
     * removal callbacks.
     */
    private fun removeDownload(entry: VideoDownloadEntry?) {
        if (entry != null) {
            VideoDownloadManager.getInstance().removeVideoDownload(entry)
        } else {
            VideoDownloadManager.getInstance().removeAllDownloads()
        }
    }

    /**
     * A null entry selects the delete-all wording. Nothing is removed unless the user confirms.
     */
    private fun confirmDelete(entry: VideoDownloadEntry?) {
        var message: String
        if (entry == null) {
            message = getString(AppStrings.download_delete_all_confirm)
        } else {
            message = getString(AppStrings.download_delete_confirm)
        }

        DialogHelper.showDeleteConfirmDialog(this, message) { confirm ->
            if (confirm) {
                removeDownload(entry)
            }
        }
    }

    /**
     * On confirmation the entry is re-sniffed, not restarted; the old entry stays until
     * onSniffSuccess replaces it.
     */
    private fun confirmReDownload(entry: VideoDownloadEntry) {
        val message = getString(AppStrings.download_re_download_confirm)

        DialogHelper.showConfirmDialog(this, message) { confirm ->
            if (confirm) {
                resniffEntry(entry)
            }
        }
    }

    /**
     * The local title and row change only when the manager reports the rename succeeded.
     */
    private fun renameEntry(entity: VideoDownloadEntry, name: String) {
        if (VideoDownloadManager.getInstance().renameVideoDownload(entity, name)) {
            entity.title = name
            adapter.updateEntry(entity)
        }
    }

    /**
     * Entries without a local file path are skipped, so an unfinished download cannot be shared.
     */
    private fun shareVideo(entity: VideoDownloadEntry) {
        if (!TextUtils.isEmpty(entity.localFilepath)) {
            val title = "share video " + entity.title
            ShareUtils.shareVideo(this, title, entity.localFilepath!!)
        }
    }

    /**
     * Menu ids match those set in buildMenuItems: 7 re-sniffs, 4 deletes, 1 shares and 2 renames;
     * any other id is ignored.
     */
    private fun showEntryMenu(entity: VideoDownloadEntry) {
        val fragmentManager = supportFragmentManager
        val listener: BundleListener = object : BundleListener {
            override fun deliverBundle(id: Int, bundle: Bundle?) {
                if (id == 7) {
                    confirmReDownload(entity)
                } else if (id == 4) {
                    confirmDelete(entity)
                } else if (id == 1) {
                    shareVideo(entity)
                } else if (id == 2) {
                    showRenameDialog(entity)
                }
            }
        }

        // The bottom dialog reads these keys: icon, title, file_size and list.
        val bundle: Bundle = Bundle()
        bundle.putString("icon", entity.imageUrl)
        bundle.putString("title", entity.title)
        bundle.putString("file_size", getFileSizeText(entity))
        bundle.putSerializable(
            "list",
            buildMenuItems(resources, entity)
        )

        DownloadBottomDialog.show(fragmentManager, listener, bundle)
    }

    /**
     * Option ids come from CommonListFactory.downloadSortOptions: id 5 asks to delete everything,
     * id 6 logs an analytics event and opens the sort dialog.
     */
    private fun showMoreMenu() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val listener: BundleListener = object : BundleListener {
            override fun deliverBundle(id: Int, bundle: Bundle?) {
                if (id == 5) {
                    confirmDelete(null)
                } else if (id == 6) {
                    Analytics.logEvent("shot")
                    showSortDialog()
                }
            }
        }

        val args = Bundle()
        args.putString("title", resources.getString(AppStrings.more_action))
        args.putSerializable("list", CommonListFactory.downloadSortOptions(resources))

        CommonListDialog.show(fragmentManager, listener, args)
    }

    /**
     * Prefers bytes downloaded so far while a download object exists, then the size of the local
     * file. It falls back to formatted zero, for example when there is no download and the file is
     * missing.
     */
    private fun getFileSizeText(entry: VideoDownloadEntry): String? {
        if (entry.download != null) {
            val download = entry.download
            return if (download != null) FileSizeFormatter.formatBytes(download.bytesDownloaded) else null
        } else if (!TextUtils.isEmpty(entry.localFilepath)) {
            val file = File(entry.localFilepath!!)
            if (file.exists()) {
                return FileSizeFormatter.formatBytes(file.length())
            }
        }
        return FileSizeFormatter.formatBytes(0)
    }

    /**
     * Starts the dialog on the sort type stored in preferences.
     */
    private fun showSortDialog() {
        val currentType = UserPrefs.getVideoListSort()

        logger.info("showSortDialog type " + currentType)

        DialogHelper.showVideoSortDialog(this, currentType) { type ->
            sortDownloadList(type)
        }
    }

    /**
     * Saves the chosen type first, so it persists, then applies it to the adapter.
     */
    private fun sortDownloadList(type: Int) {
        logger.info("sortDownloadList type " + type)
        UserPrefs.setVideoListSort(type)

        adapter.setSortMode(type)
    }

    /**
     * The search-specific empty texts appear only when the search bar is open with a non-empty
     * keyword; otherwise the general empty texts show.
     */
    private fun updateEmptyState() {
        val empty = adapter.getEntries().size <= 0
        if (!empty) {
            binding.listView.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE
        } else {
            if (isSearchVisible() && !TextUtils.isEmpty(binding.searchEditText.getText())) {
                binding.emptyTitle.text =
                    resources.getString(AppStrings.history_empty_search_title)
                binding.emptyContent.text =
                    resources.getString(AppStrings.download_empty_search_content)
            } else {
                binding.emptyTitle.text =
                    resources.getString(AppStrings.download_empty_title)
                binding.emptyContent.text =
                    resources.getString(AppStrings.download_empty_content)
            }

            binding.listView.visibility = View.GONE
            binding.emptyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Entries without a videoInfoUrl are silently ignored.
     */
    private fun resniffEntry(entry: VideoDownloadEntry) {
        if (entry.videoInfoUrl != null) {
            // A new load counts its progress from 0 again, so its 100 % runs the rules.
            progress = 0
            binding.sniffWebView.loadUrl(entry.videoInfoUrl!!)
            ToastUtils.makeText(
                this@VideoDownloadManagerActivity,
                "Sniffing again to obtain video links", Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A null name from the dialog becomes an empty string before the rename is attempted.
     */
    private fun showRenameDialog(entry: VideoDownloadEntry) {
        val dialog = RenameDialog(this)
        dialog.setListener(object : RenameDialog.RenameListener {
            override fun onRename(name: String?) {
                renameEntry(entry, name.orEmpty())
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun findXtConfig(url: String): XtConfig? {
        val configs: List<XtConfig>? = ConfigComponentImpl.resourceManager.getXtList()
        if (configs != null && configs.isNotEmpty()) {
            for (config in configs) {
                val isHomePage = config.rule?.homePage?.let {
                    url.contains(it)
                }
                if (isHomePage == true) {
                    return config
                }
            }
        }
        return null
    }

    /**
     * Needs a matching config with a non-empty fileName. The script file is fetched on the IO
     * dispatcher and the rest runs on the main thread. A missing file is only logged, and a
     * missing config shows a toast.
     */
    private fun exeJavaScript(url: String, webView: WebView, from: Int) {
        logger.debug("jdoe_ xtConfig url $url")
        val xtConfig: XtConfig? = findXtConfig(url)
        if (xtConfig != null) {
            if (xtConfig.fileName?.isNotEmpty() == true) {
                val isHomePage = xtConfig.rule?.homePage?.let {
                    url.contains(it)
                }
                logger.info("jdoe_ xtConfig isHomePage=$isHomePage")
                if (isHomePage == true) {
                    val uri = Uri.parse(url)

                    GlobalScope.launch(Dispatchers.Main) {
                        val scriptFile: File? = withContext(Dispatchers.IO) {
                            ConfigComponentImpl.resourceManager.getReadyXtFile(xtConfig)
                        }
                        if (scriptFile != null) {
                            var js = FileUtils.readFileToString(scriptFile)

                            // The file content passes through xorCipher before use; an empty
                            // result runs nothing.
                            js = xorCipher(js)

                            if (js.isNotEmpty()) {
                                var lowJS = ""

                                val host = uri.host
                                // Each test needs a dot on both sides of the site name, so a host
                                // like "m.<site>.com" matches but a bare "<site>.com" does not.
                                if (host != null && (host.contains(".youtube.") ||
                                            host.contains(".instagram.") ||
                                            host.contains(".tiktok."))
                                ) {
                                    lowJS = buildHomeStartupCode(js, xtConfig, url, from)
                                    // On these hosts the combined code is evaluated in the current
                                    // page after 500 ms, and its result is ignored.
                                    webView.postDelayed({
                                        webView.evaluateJavascript(lowJS, null)
                                    }, 500)
                                } else {
                                    // Other hosts get the details-style startup code, the floating
                                    // sniff control is hidden, and the combined string is passed
                                    // to loadUrl.
                                    lowJS = buildDetailsStartupCode(js, xtConfig, url, from)
                                    SniffFloatController.getInstance().hideFloat()
                                    webView.loadUrl(lowJS)
                                }
                            }
                        } else {
                            logger.debug("jdoe_ xtConfig file is null")
                        }
                    }
                }
            }
        } else {
            logger.debug("jdoe_ xtConfig is null!")

            ToastUtils.makeText(this, "No sniffing rules found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 按页面类型（详情页、首页、其他页或特殊页）选择启动代码，并拼接到脚本后
     */
    private fun buildDetailsStartupCode(
        js: String,
        xtConfig: XtConfig,
        url: String,
        from: Int
    ): String {
        // This stays null when the rule has no detailsPage and no special page matches.
        var startupCode: String? = null

        // 详情页
        val detailsPage = xtConfig.rule?.detailsPage
        val detailsPageKurl = detailsPage?.toRegex()

        if (detailsPageKurl != null) {
            val urlParts = url.split("/")
            val lastPart = urlParts.last()

            startupCode = if (detailsPageKurl.containsMatchIn(url)) {
                xtConfig.rule!!.deatilsPageStartJs
            } else if (urlParts.size <= 4 && lastPart.isEmpty()) {
                xtConfig.rule!!.homePageStartJs.toString()
            } else {
                xtConfig.rule!!.otherPageStartJs.toString()
            }
        }


        // specialPage holds "key:code" pairs separated by ";". The first key found in the URL
        // overrides the choice above. Only the text between the first and second ":" is used, so
        // "live:go()" yields "go()" for any URL containing "live".
        val split = xtConfig.rule?.specialPage?.split(";")
        if (split != null && split.isNotEmpty()) {
            for (page in split) {
                val rows = page.split(":")
                if (rows[0].isNotEmpty() && rows.size > 1) {
                    if (url.contains(rows[0])) {
                        startupCode = rows[1]
                        break
                    }
                }
            }
        }

        logger.info("jdoe_ startupCode=$startupCode")

        // Fills the "replaceUrl" and "replaceFrom" placeholders with the escaped page URL and the
        // caller's from value.
        startupCode = startupCode?.replace("replaceUrl", escapeJsString(url))?.replace("replaceFrom", "$from")

        logger.info("jdoe_ startupCode=$startupCode")

        return "$js\n$startupCode"
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9') || ":/._-?=&#~+,;@!*()[]$".indexOf(c) >= 0) {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.code))
            }
        }
        return sb.toString()
    }

    /**
     * 选择首页或详情页的启动代码，脚本末尾还没有时才拼接
     */
    private fun buildHomeStartupCode(js: String, xtConfig: XtConfig, url: String, from: Int): String {
        // Starts from the home-page code. The rule's homePageStartJs must be non-null unless the
        // details regex matches, or the later !! throws.
        var startupCode = xtConfig.rule!!.homePageStartJs

        val detailsPage = xtConfig.rule?.detailsPage

        if (!TextUtils.isEmpty(detailsPage)) {
            val regex = detailsPage?.toRegex()
            if (regex != null) {
                val uri = Uri.parse(url)

                // Drops the leading "/" and requires the regex to match the whole path; "/watch"
                // is tested as "watch". The details builder instead searches the full URL.
                val isDetailsPage = uri.path?.removePrefix("/")?.let { regex.matches(it) }
                if (isDetailsPage == true) {
                    startupCode = xtConfig.rule!!.deatilsPageStartJs
                }
            }
        }

        logger.info("jdoe_ startupCode=$startupCode from=$from")

        val homePageStartJs = startupCode!!
        // The code is appended only when the trimmed script does not already end with it, so the
        // same startup code is never added twice.
        return if (!js.trim().endsWith(homePageStartJs)) {
            "$js\n${homePageStartJs}"
        } else {
            js
        }
    }

    /**
     * Items appear in this order: rename (2), delete (4), share (1, only with a local file) and
     * re-sniff (7). These ids are what showEntryMenu's listener dispatches on.
     */
    fun buildMenuItems(
        resources: Resources,
        entity: VideoDownloadEntry
    ): ArrayList<CommonListBean> {
        val items: ArrayList<CommonListBean> = arrayListOf()

        items.add(
            CommonListBean(
                true, AppDrawables.ui_devicedownload_icon_editor_sel_black,
                resources.getString(AppStrings.download_rename), 2
            )
        )
        items.add(
            CommonListBean(
                true, AppDrawables.ui_home_more_icon_delete_nor,
                resources.getString(AppStrings.download_delete), 4
            )
        )

        if (!TextUtils.isEmpty(entity.localFilepath)) {
            items.add(
                CommonListBean(
                    true, AppDrawables.ui_home_more_icon_share_nor,
                    resources.getString(AppStrings.download_share),
                    1
                )
            )
        }

        items.add(
            CommonListBean(
                true, AppDrawables.ui_home_more_icon_refress_nor,
                resources.getString(AppStrings.download_resniff),
                7
            )
        )

        return items
    }
}
