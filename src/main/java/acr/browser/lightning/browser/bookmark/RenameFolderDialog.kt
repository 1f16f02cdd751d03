/*
 * Shows a fixed-width dialog pre-filled with an existing folder name and lets the user save a new
 * one. The old title and callback come only through the constructor used by show, so a restored
 * instance closes itself in onCreate. The save button follows one rule throughout: it is enabled
 * exactly when the field is non-empty, from the first draw through every edit. Saving hands the
 * text to the callback, then passes the old and new names with the context, cast to Activity, to
 * BookmarkActions.logFolderRenamed, and dismisses.
 */
package acr.browser.lightning.browser.bookmark

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.StyleRes
import android.app.Activity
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

class RenameFolderDialog() : BaseDialogFragment() {
    private lateinit var context: Context
    private lateinit var oldTitle: String
    private lateinit var confirmCallback: (title: String) -> Unit

    constructor(
        context: Context,
        oldTitle: String,
        confirmCallback: (title: String) -> Unit
    ) : this() {
        this.context = context
        this.oldTitle = oldTitle
        this.confirmCallback = confirmCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system after a rotation or restore, it has lost the caller's name and
        // callback, so it closes instead of showing.
        if (savedInstanceState != null) { showsDialog = false; dismiss() }
    }


    private lateinit var titleEdit: EditText
    private lateinit var saveButton: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context, StyleRes.Theme_Light_Dialog)
        val dialogView =
            LayoutInflater.from(context).inflate(LayoutRes.dialog_rename_x_bookmark_folder, null)
        dialog.setContentView(dialogView)

        dialog.window?.apply {
            setStatusBarColor(Color.TRANSPARENT)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            // 290 dp converted to pixels sets the width; the height wraps the content, and taps
            // outside do not close the dialog.
            val screenWidth = ContextUtils.dpToPx(this@RenameFolderDialog.context, 290f).toInt()
            setLayout(
                screenWidth, WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        dialog.setCanceledOnTouchOutside(false)

        dialogView.run {
            val titleTitle = findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_title)
            titleEdit = findViewById<EditText>(AppIds.et_dialog_bookmark_edit_title)
            // The text is set before the watcher is attached, so pre-filling does not run
            // afterTextChanged while saveButton is still unassigned, which would throw for an
            // uninitialised lateinit.
            titleEdit.setText(oldTitle)

            titleEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(editable: Editable?) {
                    saveButton.isEnabled = (titleEdit.text.toString().isNotEmpty())
                }
            })


            val textName = findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_text_name)


            saveButton = findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_confirm).apply {
                // Mirrors the watcher for the pre-filled text: an old title of "" starts disabled,
                // and "Work" starts enabled.
                isEnabled = oldTitle.isNotEmpty()
                setOnClickListener(::onSaveClicked)
            }
        }

        return dialog
    }

    private fun onSaveClicked(view: View) {
        val enterText = titleEdit.text.toString()

        // Saving the unchanged name still calls the callback and logs the rename.
        confirmCallback.invoke(enterText)

        // The cast holds when the dialog is built by show, which passes a FragmentActivity.
        BookmarkActions.logFolderRenamed(oldTitle,enterText,context as Activity)

        dismissAllowingStateLoss()
    }

    companion object {
        fun show(
            activity: FragmentActivity,
            oldTitle: String,
            confirmCallback: (title: String) -> Unit
        ) {
            val dialog = RenameFolderDialog(activity, oldTitle, confirmCallback)
            // Shares its tag with AddFolderDialog.
            dialog.show(activity.supportFragmentManager, "XBookmarkEditDialog")
        }
    }

}
