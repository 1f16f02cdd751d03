package util

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

object DialogUtils {
    @JvmStatic
    fun show(activity: Activity, @StringRes title: Int, @StringRes message: Int) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
