/*
 * A resource id with its ttl; only state can change, starting at 0.
 */
package acr.browser.lightning.vpn.repository.entities

data class TtlConnectBean(
    val resourceId: Int,
    val ttl: Int,
    var state: Int = 0,
)
