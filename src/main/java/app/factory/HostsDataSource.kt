/*
 * Contract for hosts sources: asynchronous parsed loading plus synchronous raw text.
 */
package app.factory

import io.reactivex.rxjava3.core.Single

internal interface HostsDataSource {
    fun load(): Single<HostsResult>

    fun readText(): String
}
