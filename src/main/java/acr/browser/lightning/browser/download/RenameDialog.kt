/*
 * Shows a plain dialog asking for a new download file name, with the keyboard raised on the field.
 * Save trims the input; when the result is empty it shows a toast and stays open, and otherwise it
 * hands the name to the listener without dismissing. Cancel only dismisses.
 */
package acr.browser.lightning.browser.download

import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import acr.browser.lightning.LayoutRes
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.toast.ToastUtils
import app.util.ViewUtils

class RenameDialog(context: Context) : Dialog(context) {

    interface RenameListener {
        fun onRename(name: String?)
    }

    private var listener: RenameListener? = null


    fun setListener(listener: RenameListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background leaves only what the layout draws.
        if (window != null) window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(LayoutRes.dialog_download_rename)
        findViewById<TextView>(AppIds.download_dialog_cancel).setOnClickListener { dismiss() }
        val textView = findViewById<TextView>(AppIds.download_dialog_save)
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val name = findViewById<EditText>(AppIds.download_dialog_edit).text.toString()
                    .trim()
                // For example, "  report " becomes "report" and is passed on, while "   " trims to
                // empty and only shows the toast.
                if (TextUtils.isEmpty(name)) {
                    val toast = ToastUtils.makeText(
                        context,
                       AppStrings.input_file_name,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                // With no listener set, a valid name is dropped and the dialog stays open.
                if (listener != null) listener!!.onRename(name)
            }
        })
        val editText = findViewById<EditText>(AppIds.download_dialog_edit)
        // Focus comes first so the keyboard attaches to this field.
        editText.requestFocus()
        ViewUtils.showKeyboard(editText)
    }


}
