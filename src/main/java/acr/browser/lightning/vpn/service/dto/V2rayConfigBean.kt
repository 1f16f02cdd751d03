package acr.browser.lightning.vpn.service.dto

/** The server's core settings, saved to the SETTING store before a start. */
data class V2rayConfigBean(
    var enableLocalDns: Boolean = false,
    var routingMode: String = "0",
    var forwardIpv6: Boolean = false,
    var vpnDnsServer: String = "",
)
