/*
 * Drives a two-level expandable list for choosing a bookmark folder. A single group row stands for
 * the root folder, and its children are the names in folderList. Tapping the group reports the
 * root as an empty string, while tapping a child reports that folder's name, and both then call
 * closeListener. The arrow on the group row only calls expandListener, leaving the actual
 * expanding to the caller, and it is hidden when the list is empty.
 */
package app.bookmark

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import acr.browser.lightning.LayoutRes
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import util.DrawableUtils

class FolderSelectAdapter(
    private val context: Context,
    private var folderList: List<String>,
    private val folderSelectedListener: (folder: String) -> Unit,
    private val expandListener: () -> Unit,
    private val closeListener: () -> Unit
) : BaseExpandableListAdapter() {

    fun setFolderList(folderList: List<String>) {
        this.folderList = folderList
        this.notifyDataSetChanged()
    }

    /**
     * groupPosition is ignored because there is only one group, so each child index maps straight
     * into folderList.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return folderList[childPosition]
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // convertView is never reused, so a new row is inflated on every call.
        val rowView = LayoutInflater.from(context)
            .inflate(LayoutRes.dialog_bookmark_folder_select_child, parent, false)

        val folderNameView = rowView.findViewById<TextView>(AppIds.tv_bookmark_folder_select)
        val folder = getChild(groupPosition, childPosition) as String
        folderNameView.text = folder

        rowView.setOnClickListener {
            folderSelectedListener.invoke(folder)
            closeListener.invoke()
        }

        return rowView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return folderList.size
    }

    /**
     * The group carries no data of its own; its row text comes from a string resource in
     * getGroupView.
     */
    override fun getGroup(groupPosition: Int): Any {
        return 0
    }

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val rowView = LayoutInflater.from(context)
            .inflate(LayoutRes.dialog_bookmark_folder_select_group, parent, false)

        val folderNameView = rowView.findViewById<TextView>(AppIds.tv_bookmark_folder_select)
        val expandView = rowView.findViewById<ImageView>(AppIds.iv_bookmark_folder_select_expand)
        folderNameView.text = context.resources.getText(AppStrings.x_bookmark_root_file_name)

        rowView.setOnClickListener {
            folderSelectedListener.invoke("")
            closeListener.invoke()
        }

        // The down-arrow icon marks the expanded state and the other icon marks the collapsed
        // state.
        expandView.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                if (isExpanded) AppDrawables.ui_personalspaceset_icon_down_nor
                else AppDrawables.ui_personalspaceset_icon_makeprogress_nor
            )
        )
        expandView.setOnClickListener { expandListener.invoke() }
        expandView.visibility =
            if (getChildrenCount(groupPosition) == 0) View.GONE else View.VISIBLE

        return rowView
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * The ids are plain positions, which shift when setFolderList replaces the list, so they are
     * reported as unstable.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
