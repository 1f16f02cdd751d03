/*
 * A checked host and port with its ttl, all defaulting to empty or zero.
 */
package acr.browser.lightning.vpn.repository.entities

data class NetCheckResult(
    val hostName: String = "",
    val port: Int = 0,
    val ttl: Int = 0,
)
