/*
 * Outcome of a hosts load: the parsed entries or the failure cause.
 */
package app.factory

import app.model.HostEntry

internal sealed class HostsResult {
    data class Success(val hosts: List<HostEntry>) : HostsResult()
    data class Failure(val cause: Exception) : HostsResult()
}
