/*
 * Translates a key event into one of the browser's shortcuts. It checks Ctrl combinations first,
 * then the search key, then Alt with a digit.
 */
package input

import android.view.KeyEvent

/**
 * The keyboard shortcuts of the browser screen.
 */
enum class KeyCombo {
    CTRL_F, CTRL_T, CTRL_W, CTRL_Q, CTRL_R, CTRL_TAB, CTRL_SHIFT_TAB, SEARCH, ALT_0, ALT_1, ALT_2, ALT_3,
    ALT_4, ALT_5, ALT_6, ALT_7, ALT_8, ALT_9
}

/**
 * Maps a key event to a shortcut, or null when it is none.
 */
class KeyEventAdapter {
    fun adaptKeyEvent(event: KeyEvent): KeyCombo? {
        // While Ctrl is held only the listed keys map, and any other key, even Search, returns
        // null.
        if (event.isCtrlPressed) {
            return when (event.keyCode) {
                KeyEvent.KEYCODE_F -> KeyCombo.CTRL_F
                KeyEvent.KEYCODE_T -> KeyCombo.CTRL_T
                KeyEvent.KEYCODE_W -> KeyCombo.CTRL_W
                KeyEvent.KEYCODE_Q -> KeyCombo.CTRL_Q
                KeyEvent.KEYCODE_R -> KeyCombo.CTRL_R
                KeyEvent.KEYCODE_TAB -> if (event.isShiftPressed) KeyCombo.CTRL_SHIFT_TAB else KeyCombo.CTRL_TAB
                else -> null
            }
        }
        if (event.keyCode == KeyEvent.KEYCODE_SEARCH) {
            return KeyCombo.SEARCH
        }
        if (event.isAltPressed && event.keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            // This relies on ALT_0 to ALT_9 being declared in order, just as KEYCODE_0 to
            // KEYCODE_9 are consecutive. Alt+3 gives ALT_0's ordinal plus 3, which is ALT_3.
            return KeyCombo.values()[KeyCombo.ALT_0.ordinal + event.keyCode - KeyEvent.KEYCODE_0]
        }
        return null
    }
}
