/*
 * Converts dp to pixels and reads the screen size in pixels from the context's display metrics.
 */
package app.ralleren

import android.content.Context

object DisplayUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        // Adds 0.5 so that a later toInt() rounds to the nearest pixel; for example, 4dp at
        // density 2.75 gives 11.5, which truncates to 11.
        return dp * context.resources.displayMetrics.density + 0.5f
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
