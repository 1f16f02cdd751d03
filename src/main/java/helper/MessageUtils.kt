/*
 * Shows a message as a long toast, built by ToastUtils on the given activity.
 */
package helper

import android.app.Activity
import android.widget.Toast
import app.toast.ToastUtils

object MessageUtils {
    @JvmStatic
    fun show(activity: Activity, message: String) {
        ToastUtils.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
