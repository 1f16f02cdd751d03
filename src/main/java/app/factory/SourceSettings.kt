/*
 * Maps stored preferences to a HostsSource and back to a numeric type code; codes 1 and 2 must
 * agree in both directions.
 */
package app.factory

import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import preference.UserPreferences

internal fun UserPreferences.toSource(): HostsSource {
    val filePath = this@toSource.localPath
    // Null unless the path names an existing, readable file.
    val file = (if (filePath != null) File(filePath) else null)
        .run { if (this?.exists() == true) this else null }
        .run { if (this?.canRead() == true) this else null }
    val remotePath = this@toSource.remoteUrl
    val url = remotePath?.toHttpUrlOrNull()
    val type = this@toSource.sourceType
    // A chosen type whose file or URL is invalid falls back to Disabled, e.g. type 2 with an
    // unparsable URL.
    return when {
        type == 1 && file != null
                -> HostsSource.LocalFile(file)
        type == 2 && url != null
                -> HostsSource.RemoteFile(url)
        else
                -> HostsSource.Disabled
    }
}

internal fun HostsSource.toTypeCode(): Int =
    when (this) {
        HostsSource.Disabled -> 0
        is HostsSource.LocalFile -> 1
        is HostsSource.RemoteFile -> 2
    }
