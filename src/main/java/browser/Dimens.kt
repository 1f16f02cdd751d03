/*
 * Converts dp to rounded pixels; 3 dp at density 1.5 gives 5.
 */
package browser

import android.content.Context

fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
