package app.util

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

fun View.hideKeyboard() {
    val imm = ContextCompat.getSystemService(context, InputMethodManager::class.java)
    // This is a no-op when the service is unavailable.
    imm?.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard(flags: Int = InputMethodManager.SHOW_IMPLICIT) {
    // Focus is not taken synchronously; the first attempt runs after 100 ms.
    FocusRequester(this, flags).scheduleRetry()
}

fun Activity.startActivity(intent: Intent) {
    // The request code is always 0.
    this.startActivityForResult(intent, 0)
}

fun Activity.startActivityForResult(intent: Intent, code: Int) {
    this.startActivityForResult(intent, code)
}
