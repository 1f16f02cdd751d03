/*
 * Shows the browser's bottom overflow menu as a bottom dialog. It holds a five-column grid of
 * eleven actions for the current tab, plus close, exit and share-app buttons. The caller passes
 * the tab, presenter and preferences through the four-argument constructor. onCreateDialog then
 * injects the bookmark presenter, builds the item list once, wires the buttons and queues a
 * one-time share guide on the idle queue. Page actions built through createMenuItem, and the
 * desktop item, switch to a disabled icon with an empty click when the tab's original URL is a
 * special one. Choosing Add to opens a second list dialog, and the index picked there comes back
 * to runMenuAction to start a bookmark flow.
 */
package app.bookmark.inject

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.bookmark.BookmarkActions
import acr.browser.lightning.browser.bookmark.BookmarkPresenter
import acr.browser.lightning.browser.bookmark.XBookmarkActivity
import acr.browser.lightning.browser.history.BrowsingHistoryActivity
import acr.browser.lightning.download.video.view.VideoDownloadManagerActivity
import acr.browser.lightning.guide.GuideTips
import acr.browser.lightning.settings.activity.SettingsActivity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookmark.BookmarkMenus
import app.browser.tabs.BrowserTabView
import app.crash.AppBootstrap
import app.di.BrowserPresenter
import app.di2.InjectorHelper
import app.history.UrlEntry
import app.prefs.PrefStore
import app.util.ShareUtils
import app.util.UrlUtils
import app.vpn.AppEnv
import app.vpn.api.VpnUrlProvider
import browser.list.CommonListDialog
import callback.BundleListener
import dialog.ConfirmActionDialog as ConfirmDialog
import base.BaseBottomDialog
import logging.Logger
import javax.inject.Inject
import preference.UserPreferences

class BottomMenuDialogFragment : BaseBottomDialog {
    private val logger = Logger.forClass(BottomMenuDialogFragment::class.java)

    /**
     * Entry point for callers: it builds the dialog with the four collaborators and shows it under
     * a fixed tag.
     */
    companion object Launcher {
        fun show(context: Context, manager: FragmentManager, tabModel: BrowserTabView,presenter: BrowserPresenter, userPreferences: UserPreferences) {
            BottomMenuDialogFragment(context,tabModel,presenter,userPreferences).show(manager, "BottomMenuDialogFragment")
        }
    }

    /**
     * Resolved once, on the first read through mConfig. The safe call yields null when there is no
     * VPN info, and that null is cached like any other value.
     */
    private val configLazy = lazy { AppBootstrap.getVpnInfo()?.getComponent(VpnUrlProvider::class.java) }

    /**
     * The fragment system uses this form when it recreates the dialog. It leaves the lateinit
     * fields unset, so reading any of them would throw.
     */
    constructor() : super()

    private lateinit var context: Context
    private lateinit var tabModel: BrowserTabView
    private lateinit var presenter: BrowserPresenter
    private lateinit var userPreferences: UserPreferences

    private val mConfig: VpnUrlProvider?
        get() {
            return configLazy.value
        }


    /**
     * The four values live only in fields, not in fragment arguments, so they do not survive
     * recreation.
     */
    constructor(context: Context, tabModel: BrowserTabView, presenter: BrowserPresenter, userPreferences: UserPreferences) : super() {
        this.context = context
        this.tabModel = tabModel
        this.presenter = presenter
        this.userPreferences = userPreferences
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system after a rotation or restore, it came through the no-argument
        // constructor and has none of the four fields, so it closes instead of showing.
        if (savedInstanceState != null) { showsDialog = false; dismiss() }
    }

    /**
     * Set by InjectorHelper at the start of onCreateDialog. runMenuAction reads it, so it must not
     * be touched before the dialog has been created.
     */
    @Inject
    lateinit var bookmarkManager: BookmarkPresenter

    /**
     * Opens the second-level Add to list over this menu. Whatever option is picked, deliverBundle
     * passes its index to runMenuAction and then closes this menu. The list comes from
     * BookmarkMenus, so its indices must line up with the branches that runMenuAction checks.
     */
    private fun showBookmarkActionMenu() {
        val fm = (activity as FragmentActivity).supportFragmentManager
        val listener : BundleListener = object : BundleListener {
            override fun deliverBundle(which: Int, bundle: Bundle?) {
                runMenuAction(which)
                dismissAllowingStateLoss()
            }
        }
        val extra = Bundle().apply {
            putString("title", resources.getString(AppStrings.x_bookmark_action_menu_title))
            putSerializable("list", BookmarkMenus.getAddBookmarkOptions(resources))
        }
        CommonListDialog.show(fm, listener, extra)
    }

    /**
     * takeIf on Unit only gates the block on the stored flag. The flag is cleared as soon as the
     * handler is queued, before the guide appears, so a later opening of the menu will not queue
     * it again.
     */
    private fun showGuideOnIdle(context: Context, rootView: ViewGroup, shareView: View) {
        val needGuide = PrefStore.UserPrefs.isBottomShareMenuGuideFirst
        Unit.takeIf { needGuide }?.also {
            // Deferring to the idle queue lets pending layout of the freshly set content run
            // first, so the share button has a place on screen to anchor to.
            Looper.myQueue().addIdleHandler {
                showGuide(context, rootView, shareView)
            }
            PrefStore.UserPrefs.isBottomShareMenuGuideFirst = false
        }
    }
    private fun showGuide(context: Context, rootView: ViewGroup, shareView: View): Boolean {
        GuideTips.showShareMenuGuide(context, rootView, shareView) {}
        // false removes the idle handler after its first run
        return false
    }

    /**
     * Opens the feedback group link. A non-empty value from remote config wins; otherwise the
     * stored pref is used, and if both are empty the method returns without doing anything.
     */
    private fun jumpFeedBack() {
        var url = mConfig?.config?.result?.tgGroupAndroid
        if (TextUtils.isEmpty(url)) {
            url = PrefStore.GeneralPrefs.tgGroupAndroid
            if (TextUtils.isEmpty(url)) {
                return
            }
        }
        val uri: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Pins the intent to the trusted package when one exists, so the resolve check below tests
        // only that app. Otherwise any app that handles the link may open it.
        if (AppEnv.hasTrustedPackage()) {
            intent.setPackage(AppEnv.getFirstTrustedPackage())
        }
        val activity = requireActivity()
        // Without a resolving activity nothing starts and nothing is logged. A failure to start is
        // only logged.
        if (intent.resolveActivity(activity.packageManager) != null) {
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                logger.d("jumpToTg() e=${e.localizedMessage}")
            }
        }
    }

    /**
     * The order of additions is the on-screen order. With five columns, items 1–5 fill the first
     * row, 6–10 the second, and the download item sits alone on the third.
     */
    private fun buildMenuItems(): MutableList<BottomMenuItem> {
        val items: MutableList<BottomMenuItem> = mutableListOf()
        // Re-checks the tab's URL for each item. For a special URL it returns the disabled icon
        // with a no-op click, so the action lambda never runs there.
        fun createMenuItem(@StringRes id: Int, @DrawableRes icon: Int, @DrawableRes iconDisabled: Int, action: () -> Unit): BottomMenuItem {
            val title: String = context.getString(id)
            val specialUrl = UrlUtils.isSpecialUrl(tabModel.originalUrl)
            return if (specialUrl) {
                BottomMenuItem(iconDisabled, title, {})
            } else {
                BottomMenuItem(icon, title) {
                    action()
                }
            }
        }
        //1
        run {
            //more_menu_desktop
            val item = if (UrlUtils.isSpecialUrl(tabModel.originalUrl)) {
                BottomMenuItem(AppDrawables.ui_home_more_icon_desktop_dis, context.getString(AppStrings.more_menu_desktop), {})
            } else {
                // The selected state depends on exact equality with one fixed desktop user-agent
                // string, so any other agent shows the normal icon. The boolean sent with the
                // click tells which of the two states the menu showed.
                val id = if (tabModel.webView.settings.userAgentString == "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36") {
                    BottomMenuItem(AppDrawables.ui_home_more_icon_desktop_sel, context.getString(AppStrings.more_menu_desktop), {
                        presenter.reloadPage()
                        BottomMenuActions.onToggleDesktopAgentClick(true)
                        dismissAllowingStateLoss()
                    })
                } else {
                    BottomMenuItem(AppDrawables.ui_home_more_icon_desktop_nor, context.getString(AppStrings.more_menu_desktop), {
                        presenter.reloadPage()
                        BottomMenuActions.onToggleDesktopAgentClick(false)
                        dismissAllowingStateLoss()
                    })
                }
                id
            }
            items.add(item)
        }
        //2
        run {
            // more_menu_search_on_page
            val item = createMenuItem(AppStrings.more_menu_search_on_page, AppDrawables.ui_home_more_icon_onpage_nor, AppDrawables.ui_home_more_icon_onpage_dis, action = {
                presenter.showFindInPage()
                BottomMenuActions.onSearchOnPageClick()
                dismissAllowingStateLoss()
            })
            items.add(item)
        }
        //3
        run {
            //more_menu_share
            val item = createMenuItem(AppStrings.more_menu_share, AppDrawables.ui_home_more_icon_share_nor, AppDrawables.ui_home_more_icon_share_dis, action = {
                activity?.also {
                    // With no attached activity, nothing is shared or logged, but the dialog still
                    // closes.
                    ShareUtils.shareText(it, tabModel.title, tabModel.originalUrl)
                    BottomMenuActions.onShareClick(tabModel.originalUrl, tabModel.title)
                }
                dismissAllowingStateLoss()
            })
            items.add(item)
        }
        //4
        run {
            //more_menu_add_to
            val item: BottomMenuItem = createMenuItem(AppStrings.more_menu_add_to, AppDrawables.ui_home_more_icon_addto_nor, AppDrawables.ui_home_more_icon_addto_dis, action = {
                showBookmarkActionMenu()
                BottomMenuActions.onAddToClick()
            })
            items.add(item)
        }
        //5
        run {
            // more_menu_history
            val item = BottomMenuItem(AppDrawables.ui_home_more_icon_liulanlishi_nor, context.getString(AppStrings.more_menu_history), {
                // This item and the ones after it are built directly, not through createMenuItem,
                // so they stay enabled even on a special URL.
                activity?.also {
                    val intent = Intent(it.baseContext, BrowsingHistoryActivity::class.java)
                    // Request code 1 sets history apart from settings and downloads, which both
                    // use 0. The result goes to the activity, not to this fragment.
                    it.startActivityForResult(intent, 1)
                    BottomMenuActions.onHistoryClick()
                    this.dismiss()
                }
            })
            items.add(item)
        }
        //6
        run {
            // more_menu_bookmark
            val item = BottomMenuItem(AppDrawables.ui_home_more_icon_shuqian_nor, context.getString(AppStrings.more_menu_bookmark), {
                activity?.also {
                    XBookmarkActivity.launch(it)
                    BottomMenuActions.onBookmarkClick()
                }
                dismissAllowingStateLoss()
            })
            items.add(item)
        }
        //7
        run {
            // more_menu_font_size
            val item = BottomMenuItem(AppDrawables.ui_home_more_icon_textsize_nor, context.getString(AppStrings.more_menu_font_size), {
                activity?.also {
                    // Only a BrowserActivity host can open font settings. With any other host, the
                    // click just closes the menu.
                    if (it is BrowserActivity) {
                        it.launchFontSizeSettings()
                        BottomMenuActions.onFontSizeClick()
                    }
                }
                dismissAllowingStateLoss()
            })
            items.add(item)
        }
        //8
        run {
            // more_menu_reflow
            val (icon, title) = if (userPreferences.textReflow) {
                // Both branches share the title; only the icon shows whether reflow is on.
                Pair(AppDrawables.ui_home_more_icon_textrearrangement_sel, context.getString(AppStrings.more_menu_reflow))
            } else {
                Pair(AppDrawables.ui_home_more_icon_textrearrangement_nor, context.getString(AppStrings.more_menu_reflow))
            }
            val item = BottomMenuItem(icon, title, {
                // The stored pref is flipped first and then read back, so the presenter gets the
                // new value: when reflow was off it receives true.
                userPreferences.textReflow = !userPreferences.textReflow
                presenter.setReflow(userPreferences.textReflow)
                BottomMenuActions.onReflowClick()
                dismissAllowingStateLoss()
            })
            items.add(item)
        }
        //9
        run {
            //setting_feedback
            val item = BottomMenuItem(AppDrawables.ui_home_more_icon_feedback_nor, context.getString(AppStrings.setting_feedback), {
                // The click is logged even when jumpFeedBack returns early because there is no
                // URL.
                activity?.also {
                    jumpFeedBack()
                    BottomMenuActions.onFeedbackClick()
                }
            })
            items.add(item)
        }
        //10
        run {
            // more_menu_setting
            val item = BottomMenuItem(AppDrawables.ui_home_more_icon_setup_nor, context.getString(AppStrings.more_menu_setting), {
                activity?.also {
                    val intent = Intent(it.baseContext, SettingsActivity::class.java)
                    it.startActivityForResult(intent, 0)
                    BottomMenuActions.onSettingClick()
                    this.dismiss()
                }
            })
            items.add(item)
        }
        //11
        run {
            // more_menu_download
            val item = BottomMenuItem(AppDrawables.ui_home_more_icon_download_nor, context.getString(AppStrings.more_menu_download), {
                activity?.also {
                    val intent = Intent(it.baseContext, VideoDownloadManagerActivity::class.java)
                    it.startActivityForResult(intent, 0)
                    BottomMenuActions.onDownloadClick()
                    this.dismiss()
                }
            })
            items.add(item)
        }
        return items
    }



    /**
     * Handles the index returned by the Add to list. Index 1 opens the folder picker and logs the
     * creation with source bottomBar in its callback; index 2 opens the add-bookmark dialog; any
     * other value does nothing. Both flows build the entry from the current tab, with 0 and the
     * empty folder.
     */
    private fun runMenuAction(action: Int) {
        if (action == 1) {
            activity?.also {
                val title = tabModel.title
                val url = tabModel.originalUrl
                val favicon = tabModel.favicon
                val entry = UrlEntry.BookmarkEntry(url, title, 0, UrlEntry.FolderEntry.EmptyFolderEntry, favicon)
                // Inside this callback, it is the callback's own argument, not the activity
                // captured by the outer also.
                bookmarkManager.showFolderPicker(it, entry) {
                    BookmarkActions.logBookmarkCreated(it, "bottomBar")
                }
            }
        } else if (action == 2) {
            activity?.also {
                val title = tabModel.title
                val url = tabModel.originalUrl
                val favicon = tabModel.favicon
                val entry = UrlEntry.BookmarkEntry(url, title, 0, UrlEntry.FolderEntry.EmptyFolderEntry, favicon)
                bookmarkManager.showAddBookmarkDialog(it, entry)
            }
        }
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dismissAllowingStateLoss()
    }

    private fun onExitClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // The confirm callback alone ends the process; cancelling the confirmation leaves the menu
        // open.
        ConfirmDialog(requireActivity(), AppStrings.app_exit_title, {
            AppBootstrap.getInstance().exitProcess()
            BottomMenuActions.onExitAppClick()
        }).show()
    }

    private fun onShareClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Shares a fixed store link for the app rather than the current page. The menu is
        // dismissed before the share sheet opens.
        dismissAllowingStateLoss()
        val title = getString(AppStrings.share_to_friend)
        val uri : String= "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
        ShareUtils.shareText(context, title, uri)
        ShareUtils.logShareClick("home_bottom_menu")
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // Injection comes first, so bookmarkManager is set before any menu click can reach
        // runMenuAction.
        InjectorHelper.component(this).inject(this)
        val layoutInflater = LayoutInflater.from(context)
        val v: View = layoutInflater.inflate(LayoutRes.dialog_main_menu, null)
        val dialog = createDialog(v)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        val rv_dialog_main_menu: RecyclerView = v.findViewById(AppIds.rv_dialog_main_menu)
        // The item list is built once per dialog, so the desktop, reflow and special-URL states
        // match the tab at open time and do not update while the menu is shown.
        val menuAdapter = BottomMenuAdapter(context, buildMenuItems())
        rv_dialog_main_menu.adapter = menuAdapter
        rv_dialog_main_menu.layoutManager = GridLayoutManager(v.context, 5)

        val iv_dialog_main_menu_close: ImageView = v.findViewById(AppIds.iv_dialog_main_menu_close)
        iv_dialog_main_menu_close.setOnClickListener(this::onCloseClicked)
        val iv_dialog_main_menu_exit: ImageView = v.findViewById(AppIds.iv_dialog_main_menu_exit)
        iv_dialog_main_menu_exit.setOnClickListener(this::onExitClicked)
        val iv_dialog_main_menu_share: ImageView = v.findViewById(AppIds.iv_dialog_main_menu_share)
        iv_dialog_main_menu_share.setOnClickListener(this::onShareClicked)

        dialog.setContentView(v)
        // decorView is read after setContentView has run. The guide draws over this root and
        // points at the share button.
        val rootView = dialog.window!!.decorView as ViewGroup
        showGuideOnIdle(context, rootView, iv_dialog_main_menu_share)
        return dialog
    }
}
