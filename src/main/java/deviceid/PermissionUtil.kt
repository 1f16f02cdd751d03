/*
 * True only when checkSelfPermission reports PERMISSION_GRANTED for the named permission; any
 * other answer maps to false.
 */
package deviceid

import android.content.Context
import android.content.pm.PackageManager

/**
 * Runtime permission check.
 */
object PermissionUtil {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
