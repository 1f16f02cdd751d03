package util

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue

/**
 * Status bar colours taken from the activity's theme.
 */
object StatusBarUtil {
    /** The theme's colorPrimaryDark (else colorPrimary, else black). */
    @JvmStatic
    fun tintColor(activity: Activity): Int {
        val value = TypedValue()
        for (attr in intArrayOf(android.R.attr.colorPrimaryDark, android.R.attr.colorPrimary)) {
            if (activity.theme.resolveAttribute(attr, value, true) &&
                value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
            ) {
                return value.data
            }
        }
        return Color.BLACK
    }
}
