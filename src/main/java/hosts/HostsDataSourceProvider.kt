/*
 * Chooses the hosts source from the user's settings each time getSource() is called. A local file
 * or a remote URL gets a new data source from its factory.
 */
package hosts

import app.factory.FileHostsDataSource
import app.factory.HostsDataSource
import app.factory.HostsSource
import app.factory.toSource
import preference.UserPreferences
import javax.inject.Inject

/**
 * The hosts source the settings name: a local file, a URL, or else the bundled list.
 */
internal class HostsDataSourceProvider @Inject constructor(
    private val userPreferences: UserPreferences,
    private val assetsHostsDataSource: AssetsHostsDataSource,
    private val fileHostsDataSourceFactory: FileHostsDataSource.Factory,
    private val urlHostsDataSourceFactory: UrlHostsDataSource.Factory
) : app.factory.HostsDataSourceProvider {

    override fun getSource(): HostsDataSource =
        when (val source = userPreferences.toSource()) {
            is HostsSource.LocalFile -> fileHostsDataSourceFactory.create(source.file)
            is HostsSource.RemoteFile -> urlHostsDataSourceFactory.create(source.httpUrl)
            // When the custom source is disabled, the bundled assets list is used.
            HostsSource.Disabled -> assetsHostsDataSource
        }
}
