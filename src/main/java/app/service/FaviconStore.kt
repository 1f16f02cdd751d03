package app.service

import android.content.Context
import java.io.File

/**
 * Where a site's favicon is cached: one PNG per host in the app's cache folder.
 */
class FaviconStore {
    companion object {
        @JvmStatic
        fun getCacheFile(context: Context, validUri: ValidUri): File =
            File(context.cacheDir, "favicon-${validUri.host.hashCode()}.png")
    }
}
