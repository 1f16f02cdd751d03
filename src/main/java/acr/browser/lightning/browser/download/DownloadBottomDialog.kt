/*
 * Shows a bottom sheet with a title, a file size and a list of rows, all read from the arguments
 * bundle that show installs. A row tap dismisses the sheet and hands the listener the row position
 * together with the whole arguments bundle, rather than the row's own data. The listener lives
 * only in a field, so an instance re-created by the system lists its rows but forwards nothing.
 */
package acr.browser.lightning.browser.download

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.StyleRes
import acr.browser.lightning.browser.history.bean.CommonListBean
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseBottomDialog
import app.ui.list.CommonListAdapter
import callback.BundleListener

class DownloadBottomDialog : BaseBottomDialog() {


    private lateinit var rootView: View
    private var listener: BundleListener? = null
    private lateinit var recyclerView: RecyclerView
    private var adapter: CommonListAdapter? = null
    private lateinit var titleView: TextView
    private lateinit var sizeView: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs an attached activity; the !! throws otherwise.
        rootView = activity?.layoutInflater?.inflate(LayoutRes.download_dialog_layout, null)!!
        // initViews reads rootView, so it must run after the inflate.
        initViews()
        val dialog = createInBottomDialog(rootView, StyleRes.dialogBottomSheet)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    private fun initViews() {
        recyclerView = rootView.findViewById(AppIds.dialog_list)
        titleView = rootView.findViewById(AppIds.tv_dialog_download_title)
        sizeView = rootView.findViewById(AppIds.tv_dialog_download_size)
        titleView.text = arguments?.getString("title")
        sizeView.text = arguments?.getString("file_size")
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // Expects a serializable ArrayList under "list"; a missing key makes the cast throw.
        val list = arguments?.getSerializable("list") as ArrayList<CommonListBean>
        adapter = CommonListAdapter(list)
        adapter?.setListener(object : BundleListener {
            override fun deliverBundle(position: Int, data: Bundle?) {
                // Closes the sheet first, then forwards; the data bundle from the row adapter is
                // not used.
                dismissAllowingStateLoss()
                listener?.deliverBundle(position, arguments)
            }

        })
        recyclerView.adapter = adapter

    }


    companion object {

        fun show(manager: FragmentManager, listener: BundleListener, mBundle: Bundle) {
            val dialog = DownloadBottomDialog()
            dialog.arguments = mBundle
            dialog.listener = listener

            dialog.show(manager, "DownloadBottomDialog")
        }
    }
}
