/*
 * Shows a bottom-sheet dialog that lists CommonListBean entries and reports a tapped row to a
 * caller-supplied BundleListener. The title and items come from the argument bundle. show() puts
 * the bundle into arguments and the listener on the new instance. onCreateDialog inflates the
 * layout and then calls initViews, which binds the title, the vertical list and the adapter. A row
 * tap dismisses the dialog and then forwards the row position together with the dialog's
 * arguments.
 */
package browser.list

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
import app.ui.list.CommonListAdapter
import base.BaseBottomDialog
import callback.BundleListener

class CommonListDialog : BaseBottomDialog() {

    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var titleView: TextView
    private lateinit var adapter: CommonListAdapter
    private var listener: BundleListener? = null

    companion object {
        fun show(manager: FragmentManager, listener: BundleListener, mBundle: Bundle) {
            val dialog = CommonListDialog().apply {
                arguments = mBundle
                this.listener = listener
            }
            dialog.show(manager, "CommonListDialog")
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog must be attached to an activity here, because the !! throws when activity or
        // its inflater is null.
        rootView =
            activity?.layoutInflater?.inflate(LayoutRes.common_dialog_layout, null)!!
        initViews()
        // rootView must be inflated and bound by initViews before the dialog is built from it, so
        // these two steps keep this order.
        return createInBottomDialog(rootView, StyleRes.dialogBottomSheet).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    private fun initViews() {
        recyclerView = rootView.findViewById(AppIds.dialog_list)
        titleView = rootView.findViewById(AppIds.dialog_title)
        titleView.text = arguments?.getString("title")
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        // The bundle must hold a serializable ArrayList under "list"; if it is missing, the cast
        // of null to a non-null type throws.
        val list = arguments?.getSerializable("list") as ArrayList<CommonListBean>
        adapter = CommonListAdapter(list)
        adapter.setListener(object : BundleListener {
            override fun deliverBundle(position: Int, bundle: Bundle?) {
                // Dismissing with state loss allowed lets a tap close the dialog even after the
                // host has saved its state.
                dismissAllowingStateLoss()
                listener?.deliverBundle(position, arguments)
            }
        })
        recyclerView.adapter = adapter
    }
}
