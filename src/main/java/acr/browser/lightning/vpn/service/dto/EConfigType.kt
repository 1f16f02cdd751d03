/*
 * Server config types, each with a fixed integer value from 1 to 6.
 */
package acr.browser.lightning.vpn.service.dto

enum class EConfigType(val value: Int) {
    VMESS(1),
    CUSTOM(2),
    SHADOWSOCKS(3),
    SOCKS(4),
    VLESS(5),
    TROJAN(6),
}
