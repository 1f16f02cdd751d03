/*
 * Builds VPN connection analytics payloads and sends them as key-value events. Each payload
 * combines the stored session id and link selection with the live proxy address, port and ping URL
 * from V2RayConnectHelper. reportConnectResult sends the outcome of a whole connect attempt
 * together with the per-app proxy settings. reportConnectStep sends one named step with its
 * failure message. Both read state at call time, so the values reflect whichever server config is
 * current when they are called.
 */
package app.vpn.report

import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import app.prefs.PrefStore.ServerPrefs
import app.vpn.ServerRepository
import app.stat.StatEvents
import org.json.JSONObject

object VpnConnectReporter {
    /**
     * Returns the stored link selection, which both events report as select_link.
     */
    fun getProxyModel(): Int {
        return ServerPrefs.getServerNetSelect()
    }

    fun getSessionId(): String {
        return ServerPrefs.getServerSessionId()
    }

    /**
     * 上报VPN连接结果
     * @param isSuccess 是否连接成功
     */
    fun reportConnectResult(isSuccess: Boolean) {
        val activeServerConfigURIOrAddress = JSONObject()
        activeServerConfigURIOrAddress.put("sessionId", getSessionId())
        activeServerConfigURIOrAddress.put("isSuccess", isSuccess)
        // The pair's first element is the address and its second the port; each is put as its own
        // field.
        val addressPort = V2RayConnectHelper.getProxyAddressAndPort()
        activeServerConfigURIOrAddress.put("server_address", addressPort.first)
        activeServerConfigURIOrAddress.put("server_port", addressPort.second)
        val currentServerConfig = V2RayConnectHelper.getCurrentServerConfig()
        // When there is no current config, pingUrl is reported as an empty string rather than left
        // out.
        activeServerConfigURIOrAddress.put("pingUrl", currentServerConfig?.pingUrl ?: "")
        activeServerConfigURIOrAddress.put("select_link", getProxyModel())
        // Only the result event carries the per-app proxy flag and list; step events leave them
        // out.
        activeServerConfigURIOrAddress.put("app_proxy_model", ServerRepository.isPerAppProxyEnabled())
        activeServerConfigURIOrAddress.put("app_proxy_list", ServerRepository.perAppProxyJson())
        StatEvents.reportKeyValue("vpn_connect_result", activeServerConfigURIOrAddress.toString())
    }

    fun reportConnectStep(
        step: String,
        failMessage: String,
        isSuccess: Boolean
    ) {
        val eventParams = JSONObject()
        eventParams.put("sessionId", getSessionId())
        eventParams.put("step", step)
        eventParams.put("failMsg", failMessage)
        eventParams.put("isSuccess", isSuccess)
        val addressPort = V2RayConnectHelper.getProxyAddressAndPort()
        eventParams.put("server_address", addressPort.first)
        eventParams.put("server_port", addressPort.second)
        val currentServerConfig = V2RayConnectHelper.getCurrentServerConfig()
        eventParams.put("pingUrl", currentServerConfig?.pingUrl ?: "")
        eventParams.put("select_link", getProxyModel())
        StatEvents.reportKeyValue("vpn_connect_step", eventParams.toString())
    }
}
