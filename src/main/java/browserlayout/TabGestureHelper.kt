package browserlayout

import android.app.Activity
import javax.inject.Inject

/** Swipe gestures between the activity's tabs. */
class TabGestureHelper @Inject constructor(private val activity: Activity)
