/*
 * A dialog with a transparent window background whose content comes from a layout. Its OK text
 * view only dismisses the dialog.
 */
package acr.browser.lightning.view

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

class CloseVpnPrompt(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the layout's own background replace the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(LayoutRes.dialog_prompt_close_vpn)
        (findViewById<View>(AppIds.dialog_prompt_close_vpn_ok) as TextView).setOnClickListener { view -> dismissDialog(view) }
    }

    private fun dismissDialog(view: View) {
        dismiss()
    }
}
