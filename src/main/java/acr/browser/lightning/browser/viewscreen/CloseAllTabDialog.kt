/*
 * Asks the user to confirm closing all tabs and offers a do-not-ask-again check box. onCreate
 * wires up the cancel, confirm and check box views. The check box toggles a flag and swaps its
 * icon. Confirm stores that flag in shared preferences and then calls the listener, which only
 * runs if it was registered through setListener beforehand.
 */
package acr.browser.lightning.browser.viewscreen

import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class CloseAllTabDialog(context: Context) : Dialog(context) {

    private var doNotAsk: Boolean = false
    private var listener: CloseAllTabDialog.OnCloseAllListener? = null

    interface OnCloseAllListener {
        fun onCloseAll()
    }

    fun setListener(onCloseAllListener: CloseAllTabDialog.OnCloseAllListener) {
        this.listener = onCloseAllListener
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
            window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        setContentView(LayoutRes.dialog_close_all_tab)
        findViewById<TextView>(AppIds.close_tab_dialog_cancel)!!.setOnClickListener(View.OnClickListener { this.onCancelClick(it) })
        findViewById<TextView>(AppIds.close_tab_dialog_close)!!.setOnClickListener(View.OnClickListener { this.onConfirmClick(it) })
        findViewById<LinearLayout>(AppIds.close_tab_dialog_check_box)!!.setOnClickListener(View.OnClickListener { this.onCheckBoxClick(it) })
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Confirm does not dismiss the dialog itself.
     */
    private fun onConfirmClick(view: View) {
        if (doNotAsk) {
            // Only a true value is written, and commit stores it synchronously before the listener
            // runs, so unchecking never clears a true value stored earlier.
            getContext().getSharedPreferences("tab_manager", Context.MODE_PRIVATE).edit().putBoolean("do_not_ask", doNotAsk).commit()
        }
        if (listener != null) {
            listener!!.onCloseAll()
        }
    }

    private fun onCheckBoxClick(view: View) {
        // Each click flips the flag, and the icon below is set to match it, so the flag and the
        // icon stay in sync.
        doNotAsk = !doNotAsk
        if (doNotAsk) {
            (findViewById<ImageView>(AppIds.iv_close_tab_dialog_check_box)).setImageResource(AppDrawables.ui_homeroutine_icon_select_sel_selected)
        } else {
            (findViewById<ImageView>(AppIds.iv_close_tab_dialog_check_box)).setImageResource(AppDrawables.ui_homeroutine_icon_select_sel)
        }
    }

    companion object {
    }
}
