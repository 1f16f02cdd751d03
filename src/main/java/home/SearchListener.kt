/*
 * Serves the address bar both as a key listener and as an editor-action listener. On either path
 * it hides the soft keyboard from the view's window and then calls onConfirm. Returning true marks
 * the event as handled, and false lets other handlers see it.
 */
package home

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/**
 * Runs the search when the address bar's Enter key or IME action is pressed, and hides the
 * keyboard.
 */
class SearchListener(
    private val onConfirm: () -> Unit,
    private val inputMethodManager: InputMethodManager
) : TextView.OnEditorActionListener, View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of Enter counts, so one press confirms once rather than on both down
        // and up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            onConfirm()
            return true
        }
        return false
    }

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // event may be null for plain IME actions. Then the Enter test is false and only the
        // listed action ids match.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND
            || actionId == EditorInfo.IME_ACTION_SEARCH
            || (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            onConfirm()
            return true
        }
        return false
    }
}
