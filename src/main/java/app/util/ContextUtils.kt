/*
 * Reads facts about the device and the package from a Context: it converts dp to pixels, reports
 * the display width in pixels and returns the app's version name.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.view.WindowManager

object ContextUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float) =
        dp * context.resources.displayMetrics.density

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val outPoint = Point()
        windowManager.defaultDisplay.getSize(outPoint)
        return outPoint.x
    }

    @JvmStatic
    fun getVersionName(context: Context): String {
        val manager = context.packageManager

        // Returns an empty string when the package cannot be found or has no version name.
        return try {
            val info = manager.getPackageInfo(context.packageName, 0)
            info.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

}
