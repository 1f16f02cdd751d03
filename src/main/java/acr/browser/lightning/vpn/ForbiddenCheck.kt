/*
 * Decides once whether this install must skip its startup network requests.
 */
package acr.browser.lightning.vpn

import app.util2.DeviceInfo2
import config.BuildFlags

// 标志未开启且当前网络国家 ISO 为 cn 时禁止请求。
class ForbiddenCheck : () -> Boolean {
    override fun invoke(): Boolean {
        if (BuildFlags.enabled) return false
        return DeviceInfo2.getNetworkCountryIso() == "cn"
    }
}
