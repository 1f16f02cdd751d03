/*
 * Tries on the main thread to focus a view and then open the soft keyboard for it. While either
 * step fails, it posts itself again after a delay. It holds the view only weakly, so a pending
 * retry does not keep the view alive.
 */
package app.util

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

/**
 * Requests focus on the view and shows the soft keyboard, retrying up to 10 times
 * 100 ms apart until it succeeds.
 */
internal class FocusRequester(
    view: View,
    private val flags: Int
) : Runnable {
    private val viewRef = WeakReference(view)
    private val handler = Handler(Looper.getMainLooper())
    private var retriesLeft = 10

    companion object


    /**
     * Decrements before posting. Starting from 10, the first call leaves 9, and each later failure
     * posts again only while the count stays above zero.
     */
    fun scheduleRetry() {
        retriesLeft--
        if (retriesLeft > 0) {
            handler.postDelayed(this, 100)
        }
    }

    override fun run() {
        val view = viewRef.get() ?: return
        // A collected or non-focusable view ends the attempts with no retry.
        if (!view.isFocusable || !view.isFocusableInTouchMode) return
        if (!view.requestFocus()) {
            scheduleRetry()
            return
        }
        val context = view.context ?: return
        val imm = ContextCompat.getSystemService(context, InputMethodManager::class.java) ?: return
        if (!imm.isActive(view)) {
            scheduleRetry()
            return
        }
        if (!imm.showSoftInput(view, flags)) {
            scheduleRetry()
            return
        }
    }
}
