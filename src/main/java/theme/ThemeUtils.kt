package theme

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Reads colours and drawables from the context's theme attributes.
 */
object ThemeUtils {
    /**
     * The theme's colour for the attribute, or black when the theme has none.
     */
    @JvmStatic
    fun getColor(context: Context, attrRes: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attrRes, value, true)) return Color.BLACK
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /**
     * The theme's drawable for the attribute, or null when the theme has none.
     */
    @JvmStatic
    fun getDrawable(context: Context, attrRes: Int): Drawable? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attrRes, value, true) || value.resourceId == 0) return null
        return ContextCompat.getDrawable(context, value.resourceId)
    }
}
