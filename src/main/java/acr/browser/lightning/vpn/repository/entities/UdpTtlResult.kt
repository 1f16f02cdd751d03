/*
 * Carries one UDP resolution result; dnsAddress and resourceServeAreaID have no defaults, so every
 * construction must supply both.
 */
package acr.browser.lightning.vpn.repository.entities

data class UdpTtlResult(
    val domain: String = "",     // 请求的域名
    val resp: String = "",
    val ttl: Int = 0,  // 域名解析耗时
    val dnsAddress: String, // dns地址
    val failMsg: String = "",  //解析失败原因
    val causeMessage: String = "",// 异常原因
    val sessionId: String = "",
    val resourceServeAreaID: Int,
    val resourceProvider: String = "",
    val address: String = "",
    val resourceId: Int = 0,
)
