/*
 * Small view and activity helpers for hiding or showing the soft keyboard and for starting
 * activities through startActivityForResult.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

object ViewUtils {
@JvmStatic
fun hideKeyboard(view: View) {
    val imm = ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmStatic @JvmOverloads
fun showKeyboard(view: View, flags: Int = InputMethodManager.SHOW_IMPLICIT) {
    // The first attempt runs on the main thread after a 100 ms delay, not at once.
    FocusRequester(view, flags).scheduleRetry()
}

@JvmStatic
fun startActivity(activity: Activity, intent: Intent) {
    // Uses request code 0, so any result still reaches onActivityResult with that code.
    activity.startActivityForResult(intent, 0)
}

@JvmStatic
fun startActivityForResult(activity: Activity, intent: Intent, code: Int) {
    activity.startActivityForResult(intent, code)
}
}
