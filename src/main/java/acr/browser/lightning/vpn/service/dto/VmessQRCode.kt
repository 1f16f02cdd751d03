/*
 * Plain holder for VMess settings as strings; every field defaults to empty except aid, which
 * defaults to "0".
 */
package acr.browser.lightning.vpn.service.dto

data class VmessQRCode(
        var v: String = "",
        var ps: String = "",
        var add: String = "",
        var port: String = "",
        var id: String = "",
        var aid: String = "0",
        var net: String = "",
        var type: String = "",
        var host: String = "",
        var path: String = "",
        var tls: String = "",
        var sni: String = ""
)
