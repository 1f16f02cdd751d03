package dialog

import android.app.Activity
import androidx.annotation.StringRes
import app.dialog.DialogHelper

/**
 * Asks to confirm the message; the action runs only on OK.
 */
class ConfirmActionDialog(
    private val activity: Activity,
    @StringRes private val message: Int,
    private val onConfirm: () -> Unit
) {
    fun show() {
        DialogHelper.showConfirmDialog(activity, activity.getString(message)) { confirmed ->
            if (confirmed) onConfirm()
        }
    }
}
