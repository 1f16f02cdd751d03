/*
 * Shows a bottom sheet that previews a video (icon, title and size taken from the arguments
 * Bundle) above a list of choices, and reports the chosen one to a caller-supplied BundleListener.
 * Callers go through show(), which puts the Bundle in arguments and the listener in a field before
 * the fragment is shown. onCreateDialog then inflates the layout, and initViews reads those
 * arguments. A tap in the list dismisses the sheet and passes the item's type on to the listener.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppIds
import acr.browser.lightning.AppLayouts
import acr.browser.lightning.AppStyles
import acr.browser.lightning.browser.history.bean.CommonListBean
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.BundleListener
import com.facebook.drawee.view.SimpleDraweeView
import base.BaseBottomDialog
import app.ui.list.CommonListAdapter

class DownloadBottomDialog : BaseBottomDialog() {

    private lateinit var adapter: CommonListAdapter
    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var iconView: SimpleDraweeView
    private lateinit var titleView: TextView
    private lateinit var sizeView: TextView
    /**
     * Set only by show(). While it is null, a tap in the list just dismisses the sheet.
     */
    private var listener: BundleListener? = null

    private fun initViews() {
        recyclerView = rootView.findViewById(AppIds.dialog_list)
        iconView = rootView.findViewById(AppIds.sdv_icon)
        titleView = rootView.findViewById(AppIds.tv_dialog_title)
        sizeView = rootView.findViewById(AppIds.tv_dialog_size)

        iconView.setImageURI(arguments?.getString("icon"))
        titleView.text = arguments?.getString("title")
        sizeView.text = arguments?.getString("file_size")

        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // The "list" entry must hold an ArrayList of CommonListBean, or the cast below throws.
        val list = arguments?.getSerializable("list")
        adapter = CommonListAdapter(list as ArrayList<CommonListBean>)
        adapter.setListener(object : BundleListener{
            override fun deliverBundle(
                type: Int,
                bundle: Bundle?
            ) {
                // Dismisses with state loss allowed, so a tap after the activity has saved its
                // state does not throw. It then forwards the item's type together with the
                // dialog's own arguments.
                dismissAllowingStateLoss()
                listener?.deliverBundle(type,arguments)
            }

        })
        recyclerView.adapter = adapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater: LayoutInflater? = activity?.layoutInflater
        rootView = inflater?.inflate(AppLayouts.video_download_dialog_layout, null)!!
        initViews()
        val dialog = createInBottomDialog(rootView, AppStyles.dialogBottomSheet)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    companion object {
        fun show(fragmentManager: FragmentManager, listener: BundleListener, mBundle: Bundle) {
            val dialog = DownloadBottomDialog()
            dialog.arguments = mBundle
            dialog.listener = listener
            dialog.show(fragmentManager, "DownloadBottomDialog")
        }
    }
}
