/*
 * One timed request's outcome with failure texts and serving resource details; every field
 * defaults to empty or zero.
 */
package acr.browser.lightning.vpn.repository.entities

data class SsTtlResult(
    val url: String = "",
    val statusCode: Int = 0,
    val ttl: Int = 0,
    val startLine: String = "",
    val address: String = "",
    val failMsg: String = "",
    val causeMessage: String = "",
    val resourceServeAreaID: Int = 0,
    val resourceProvider: String = "",
    val sessionId: String = "",
)
