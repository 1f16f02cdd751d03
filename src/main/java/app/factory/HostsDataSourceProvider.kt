/*
 * Supplies the current hosts data source, or null when unavailable.
 */
package app.factory

internal interface HostsDataSourceProvider {
    fun getSource(): HostsDataSource?
}
