package resources

import android.net.Uri

/**
 * Image URIs for the app's own drawables (res:///<id>), as image views that load by URI take them.
 */
object ResourceUtils {
    @JvmStatic
    fun getResourceUri(resId: Int): Uri = Uri.parse("res:///$resId")
}
