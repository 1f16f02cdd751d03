/*
 * One HTTP ping's outcome; every field defaults to empty or zero.
 */
package acr.browser.lightning.vpn.repository.entities

data class HttpPingResult(
    val url: String = "",
    val code: Int = 0,
    val ttl: Int = 0,
    val resourceServeAreaID: Int = 0,
    val resourceProvider: String = "",
    val sessionId: String = "",
    val resourceId: Int = 0,
    val proxyAddr: String = "",
)
