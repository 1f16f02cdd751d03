package browserlayout

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import preference.UserPreferences
import javax.inject.Inject

/** The browser screen's content frame, toolbar layout and tool bar view. */
class BrowserLayoutController @Inject constructor(
    private val activity: Activity,
    private val frameLayout: FrameLayout,
    private val linearLayout: LinearLayout,
    private val view: View,
    private val userPreferences: UserPreferences,
    private val inputMethodManager: InputMethodManager
)
