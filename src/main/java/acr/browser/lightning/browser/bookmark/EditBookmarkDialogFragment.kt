/*
 * Shows a dialog that lets the user edit a bookmark's title and URL, then hands a new
 * BookmarkEntry to the caller's callback. The companion show() passes the context, bookmark and
 * callback through the secondary constructor; onCreateDialog then builds the window, fills both
 * fields from the bookmark and wires their listeners. Confirm is enabled only while both fields
 * hold text. It rejects a URL that UrlUtils.isValidUrl refuses by showing a toast, and otherwise
 * calls back, logs the edit and closes.
 */
package acr.browser.lightning.browser.bookmark

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import acr.browser.lightning.ColorRes
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.StyleRes
import app.util.ContextUtils
import app.history.UrlEntry
import app.toast.ToastUtils
import app.dialog.BaseDialogFragment
import app.util.UrlUtils

class EditBookmarkDialogFragment() : BaseDialogFragment() {
    /**
     * Set only by the secondary constructor; the no-argument one, used when the system recreates
     * the fragment, leaves all three uninitialized.
     */
    private lateinit var mContext: Context
    private lateinit var mBookmark: UrlEntry.BookmarkEntry
    private lateinit var onConfirmClick: (UrlEntry.BookmarkEntry) -> Unit

    constructor(
        mContext: Context,
        mBookmark: UrlEntry.BookmarkEntry,
        onConfirmClick: (UrlEntry.BookmarkEntry) -> Unit
    ) : this() {
        this.mContext = mContext
        this.mBookmark = mBookmark
        this.onConfirmClick = onConfirmClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system after a rotation or restore, it has lost the caller's bookmark
        // and callback, so it closes instead of showing.
        if (savedInstanceState != null) { showsDialog = false; dismiss() }
    }
    /**
     * Assigned in setupViews; both text watchers read all three, so each must be set before either
     * watcher can fire.
     */
    private lateinit var titleEdit: EditText
    private lateinit var urlEdit: EditText
    private lateinit var confirmButton: TextView

    /**
     * Makes the status bar area transparent and lets the window draw behind the system bars,
     * adding a translucent status flag below API 23. It then fixes the width at 290 dp converted
     * to pixels, with the height wrapping the content.
     */
    private fun configureWindow(dialog: Dialog) {
        dialog.window?.run {
            setStatusBarColor(0)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT < 23) {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            setLayout(ContextUtils.dpToPx(mContext, 290f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun getTextColor(focused: Boolean): Int {
        return ContextCompat.getColor(
            mContext, if (focused) ColorRes.color_FF8525 else ColorRes.color_737373
        )
    }


    private fun setupViews(view: View) {
        view.findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_title).text =
            activity?.resources?.getString(AppStrings.x_bookmark_edit_title)
        titleEdit = view.findViewById(AppIds.et_dialog_bookmark_edit_title) as EditText
        // The text is set before the watcher is added, so filling the field does not fire
        // afterTextChanged while urlEdit and confirmButton are still unassigned, which would
        // throw.
        titleEdit.setText(mBookmark.title)
        titleEdit.addTextChangedListener(object : TextWatcher {
            // Both watchers apply the same rule: with a 5-character title and an empty URL, 5 > 0
            // holds but 0 > 0 fails, so confirm is disabled.
            override fun afterTextChanged(p0: Editable?) {
                val title = titleEdit.text.toString().length
                val url = urlEdit.text.toString().length
                confirmButton.isEnabled = title > 0 && url > 0
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        val titleLabel =
            view.findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_text_name) as TextView
        // Colors the label, not the field, with the focused color while the field has focus.
        titleEdit.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onTitleFocusChanged(
                titleLabel, view, hasFocus
            )
        }
        // Focus starts on the title, so its label begins in the focused color.
        titleEdit.requestFocus()

        urlEdit = view.findViewById(AppIds.et_dialog_bookmark_edit_url) as EditText
        urlEdit.setText(mBookmark.url)
        urlEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val title = titleEdit.text.toString().length
                val url = urlEdit.text.toString().length
                confirmButton.isEnabled = title > 0 && url > 0
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        val urlLabel =
            view.findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_text_url) as TextView
        urlEdit.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onUrlFocusChanged(
                urlLabel, view, hasFocus
            )
        }

        confirmButton =
            view.findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_confirm) as TextView
        confirmButton.text = activity?.resources?.getString(AppStrings.x_bookmark_edit_confirm)
        confirmButton.setOnClickListener {
            onConfirmClicked(it)
        }

        val cancel =
            view.findViewById<TextView>(AppIds.tv_dialog_bookmark_edit_cancel) as TextView
        cancel.setOnClickListener {
            onCancelClicked(it)
        }
    }

    private fun onTitleFocusChanged(view: TextView, view1: View, hasFocus: Boolean) {
        view.setTextColor(getTextColor(hasFocus))
    }

    private fun onUrlFocusChanged(view: TextView, view1: View, hasFocus: Boolean) {
        view.setTextColor(getTextColor(hasFocus))
    }

    /**
     * An invalid URL only shows a toast and returns, and the dialog stays open for correction.
     * Otherwise the new entry takes the edited URL and title but keeps the old folder and favicon.
     * It is handed to the callback first, and then the edit is logged with the old entry for
     * comparison.
     */
    private fun onConfirmClicked(view: View) {
        val urlStr = urlEdit.text.toString()
        if (!UrlUtils.isValidUrl(urlStr)) {
            ToastUtils.makeText(
                mContext, mContext.getString(AppStrings.x_bookmark_invalid_url), Toast.LENGTH_SHORT
            ).show()
            return
        }
        val newBookmark = UrlEntry.BookmarkEntry(
            urlStr, titleEdit.text.toString(), 0, mBookmark.folder, mBookmark.favicon
        )
        onConfirmClick(newBookmark)
        BookmarkActions.logBookmarkEdited(mBookmark, newBookmark, activity)
        // Allowing state loss avoids an exception if confirm arrives after the activity has saved
        // its state.
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds the dialog from mContext rather than the fragment's own context, so mContext must
        // already be set.
        val dialog = Dialog(mContext, StyleRes.Theme_Light_Dialog)
        val inflater = LayoutInflater.from(mContext)
        val rootView = inflater.inflate(LayoutRes.dialog_edit_x_bookmark, null)
        dialog.setContentView(rootView)
        configureWindow(dialog)
        // Touching outside does not close the dialog, so only cancel, confirm or back ends the
        // edit.
        dialog.setCanceledOnTouchOutside(false)
        setupViews(rootView)
        return dialog
    }


    companion object EditBookmarkDialogCompanion {
        fun show(
            activity: FragmentActivity,
            bookmark: UrlEntry.BookmarkEntry,
            onConfirmClick: (UrlEntry.BookmarkEntry) -> Unit
        ) {
            val dialog = EditBookmarkDialogFragment(activity, bookmark, onConfirmClick)
            dialog.show(activity.supportFragmentManager, "XBookmarkEditDialog")
        }
    }
}
