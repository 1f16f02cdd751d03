/*
 * Where hosts come from: a local file, a remote URL, or nowhere.
 */
package app.factory

import java.io.File
import okhttp3.HttpUrl

internal sealed class HostsSource {
    class LocalFile(val file: File) : HostsSource()
    class RemoteFile(val httpUrl: HttpUrl) : HostsSource()
    object Disabled : HostsSource()
}
