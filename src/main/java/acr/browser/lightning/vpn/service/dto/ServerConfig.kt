package acr.browser.lightning.vpn.service.dto

/**
 * One stored server: its type, name and full v2ray config; the proxy outbound gives the node's
 * address and credentials.
 */
data class ServerConfig(
    val configVersion: Int = 3,
    val configType: EConfigType = EConfigType.CUSTOM,
    var subscriptionId: String = "",
    val addedTime: Long = System.currentTimeMillis(),
    var remarks: String = "",
    var fullConfig: V2rayConfig? = null,
) {
    companion object {
        fun create(configType: EConfigType): ServerConfig = ServerConfig(configType = configType)
    }

    val proxyOutbound: V2rayConfig.OutboundBean?
        get() = fullConfig?.outbounds?.firstOrNull { it.tag == "proxy" } ?: fullConfig?.outbounds?.firstOrNull()

    private val proxyServer: V2rayConfig.OutboundBean.ServerBean?
        get() = proxyOutbound?.settings?.servers?.firstOrNull() ?: proxyOutbound?.settings?.vnext?.firstOrNull()

    /** "address:port" of the proxy outbound, "" without one. */
    val v2rayPointDomainAndPort: String
        get() {
            val address = proxyOutbound?.serverAddress ?: return ""
            val port = proxyOutbound?.serverPort ?: return ""
            return if (address.contains(":")) "[$address]:$port" else "$address:$port"
        }

    val password: String
        get() = proxyServer?.password ?: ""

    val method: String
        get() = proxyServer?.method ?: ""

    val tlsServerName: String
        get() = proxyOutbound?.streamSettings?.tlsSettings?.serverName ?: ""

    /** The proxy outbound's address, where the node's DNS is asked. */
    val dnsAddress: String
        get() = proxyOutbound?.serverAddress ?: ""
}
