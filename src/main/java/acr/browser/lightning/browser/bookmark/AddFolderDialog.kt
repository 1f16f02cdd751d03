/*
 * Shows a fixed-width dialog where the user names a new bookmark folder, with a confirm button
 * that is enabled only while the field holds text. The caller's context, from string and callback
 * arrive through the secondary constructor that show uses, and they are kept only in fields, which
 * is why a restored instance closes itself in onCreate. onCreateDialog assigns the lateinit views
 * that the watcher and click handlers read, so it must run before them. Confirming passes the text
 * to the callback first, then to BookmarkActions.logFolderCreated with from, and then dismisses.
 */
package acr.browser.lightning.browser.bookmark

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.StyleRes
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.BaseDialogFragment
import app.util.ContextUtils

/**
 * The framework re-creates fragments through this no-argument constructor, which leaves the three
 * lateinit fields unset.
 */
class AddFolderDialog() : BaseDialogFragment() {
    private lateinit var context: Context
    private lateinit var from: String
    private lateinit var confirmCallback: (title: String) -> Unit

    constructor(
        context: Context,
        from: String,
        confirmCallback: (title: String) -> Unit
    ) : this() {
        this.context = context
        this.from = from
        this.confirmCallback = confirmCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system after a rotation or restore, it has lost the caller's callback,
        // so it closes instead of showing.
        if (savedInstanceState != null) { showsDialog = false; dismiss() }
    }


    private lateinit var titleEdit: EditText
    private lateinit var confirmButton: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context, StyleRes.Theme_Light_Dialog)
        val dialogView =
            LayoutInflater.from(context).inflate(LayoutRes.dialog_add_x_bookmark_folder, null)
        dialog.setContentView(dialogView)
        dialog.window?.apply {
            setStatusBarColor(Color.TRANSPARENT)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Translucent status is added only below API 23 (M); from M on, the transparent status
            // bar colour set above is used alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            // The width is 290 dp turned into pixels and truncated by toInt; the height wraps the
            // content.
            val screenWidth = ContextUtils.dpToPx(this@AddFolderDialog.context, 290f).toInt()
            setLayout(
                screenWidth, WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

        // A tap outside does not close the dialog; the cancel view does.
        dialog.setCanceledOnTouchOutside(false)

        dialogView.run {
            val titleTitle = findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_title)
            titleEdit = findViewById(AppIds.et_dialog_bookmark_edit_title)
            titleEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Re-checks the whole text after each edit, so deleting the last character
                // disables confirm again; a title of only spaces counts as non-empty and enables
                // it.
                override fun afterTextChanged(editable: Editable?) {
                    confirmButton.isEnabled = (titleEdit.text.toString().isNotEmpty())
                }
            })

            val textName = findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_text_name)
            confirmButton = findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_confirm).apply {
                // Starts disabled because the field starts empty.
                isEnabled = false
                setOnClickListener(::onConfirmClicked)
            }
            findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_cancel).setOnClickListener(::onCancelClicked)
        }




        return dialog
    }

    private fun onConfirmClicked(view: View) {
        val enterText = titleEdit.text.toString()

        confirmCallback.invoke(enterText
        )

        BookmarkActions.logFolderCreated(enterText,from)

        // dismissAllowingStateLoss lets the close go through even if the activity's state was
        // already saved.
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    companion object {
        fun show(
            activity: FragmentActivity,
            from:String,
            confirmCallback: (title: String) -> Unit
        ) {
            val dialog = AddFolderDialog(activity,from, confirmCallback)
            // RenameFolderDialog uses the same tag.
            dialog.show(activity.supportFragmentManager, "XBookmarkEditDialog")
        }
    }

}
