/*
 * Shows a bottom dialog listing bookmark folders in an expandable list, reports the folder the
 * user picks through a listener, and lets the user create a new folder. The companion show() must
 * set the folder list and listener before showing, because onCreateDialog reads both when it
 * builds the adapter. The presenter is also injected in onCreateDialog, before the views are
 * wired, because creating a folder calls it.
 */
package acr.browser.lightning.browser.bookmark

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import app.bookmark.FolderSelectAdapter
import app.di2.InjectorHelper
import base.BaseBottomDialog
import javax.inject.Inject

class XBookmarkFolderSelectDialogFragment() : BaseBottomDialog() {
    private lateinit var mContext: Context

    constructor(mContext: Context) : this() {
        this.mContext = mContext
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system after a rotation or restore, it has lost the caller's folders and
        // listener, so it closes instead of showing.
        if (savedInstanceState != null) { showsDialog = false; dismiss() }
    }

    @Inject
    lateinit var presenter: BookmarkPresenter
    /**
     * Assigned by show() right after construction, not by a constructor.
     */
    private lateinit var folders: List<String>
    private lateinit var folderSelectedListener: (String) -> Unit
    private lateinit var adapter: FolderSelectAdapter

    private fun setupList(view: View) {
        val listView: ExpandableListView =
            view.findViewById(AppIds.elv_bookmark_folder_select) as ExpandableListView
        // The adapter gets two more callbacks: the first toggles group 0 open or closed, and the
        // second dismisses the dialog.
        adapter = FolderSelectAdapter(
            mContext,
            folders,
            folderSelectedListener,
            {
                if (listView.isGroupExpanded(0)) {
                    listView.collapseGroup(0)
                } else {
                    listView.expandGroup(0)
                }
            },
            {
                dismissAllowingStateLoss()
            })
        listView.setAdapter(adapter)
        // Group 0, the group the toggle callback works on, starts expanded.
        listView.expandGroup(0)
    }

    private fun setupViews(view: View) {
        setupList(view)
        view.findViewById<TextView>(AppIds.tv_bookmark_folder_select_create_new).setOnClickListener {
            onCreateNewClicked(it)
        }
    }

    /**
     * Does nothing if the fragment is no longer attached to an activity. A new folder name goes to
     * the presenter, which makes sure the folder exists and returns the folder list. That list
     * then replaces the adapter's list while the dialog stays open.
     */
    private fun onCreateNewClicked(view: View) {
        activity?.let {
            AddFolderDialog.show(it, "create_new_bookmark") { newFolder ->
                presenter.ensureFolderExists(newFolder) { folders ->
                    adapter.setFolderList(folders)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(mContext)
        val rootView = inflater.inflate(LayoutRes.dialog_bookmark_folder_select, null)
        InjectorHelper.injector(this).inject(this)
        val dialog: Dialog = createBottomDialog(rootView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(rootView)
        setupViews(rootView)
        return dialog
    }

    companion object FolderSelectDialogCompanion {
        fun show(
            context: Context, manager: FragmentManager, folders: List<String>, onFolderSelected: (String) -> Unit
        ) {
            val dialog = XBookmarkFolderSelectDialogFragment(context)
            dialog.folderSelectedListener = onFolderSelected
            dialog.folders = folders
            dialog.show(manager, "BottomMenuDialogFragment")
        }
    }
}
