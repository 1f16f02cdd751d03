/*
 * Builds a Dialog for the fragment from a content view and a style, then pins its window to the
 * bottom edge, full width and as tall as its content.
 */
package base

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.dialog.BaseDialogFragment

/**
 * A dialog fragment whose dialog sits at the bottom of the screen, full width.
 */
abstract class BaseBottomDialog : BaseDialogFragment() {

    protected fun createInBottomDialog(view: View, styleRes: Int): Dialog {
        val dialog = Dialog(requireActivity(), styleRes)
        dialog.setContentView(view)
        // When the dialog has no window, gravity and size stay unset and the dialog is still
        // returned.
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    protected fun createBottomDialog(view: View): Dialog = createInBottomDialog(view, theme)

    protected fun createDialog(view: View): Dialog = createInBottomDialog(view, theme)
}
