/*
 * Receives broadcasts and routes each known action string to the proxy manager, the browser
 * presenter or the V2Ray connect helper, ignoring a null intent and unknown actions. A V2Ray start
 * request is forwarded only when its main_process extra is absent or false. Connect-state updates
 * are applied only inside the incognito process.
 */
package acr.browser.lightning.browser.proxy

import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.crash.AppBootstrap
import logging.Logger
import app.di.BrowserPresenter
import app.proxy.ProxyManager

class VpnProxyBroadcastReceiver(
    private val proxyVPNHelper: ProxyManager,
    private val browserPresenter: BrowserPresenter
) : BroadcastReceiver() {

    companion object {}

    private val logger = Logger.forClass(VpnProxyBroadcastReceiver::class.java)
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // Logging whether this runs in the main process shows which process handled a given
            // action.
            logger.info("onReceive-${intent?.action} ${AppBootstrap.isMainProcess}")
        }
        intent?.let {
            when (intent.action) {
                "action_start_v2ray" -> {
                    // A start the main process sent itself is not answered, or it would re-send it.
                    if (!intent.getBooleanExtra("main_process", false)) proxyVPNHelper.startVpnConnection()
                }

                "action_add_proxy" -> {
                    proxyVPNHelper.startProxy()
                }

                "action_remove_proxy" -> {
                    proxyVPNHelper.stopProxy()
                }

                "action_v2ray_connect_state" -> {
                    // Other processes ignore connect-state broadcasts, so only the incognito
                    // process's helper is updated here.
                    if (AppBootstrap.isIncognitoProcess) {
                        // A missing CONNECT_STATE extra is treated as state 0.
                        val state = intent.getIntExtra("CONNECT_STATE", 0)
                        println("ACTION_V2RAY_CONNECT_STATE$state")
                        V2RayConnectHelper.setConnectState(state)
                    }

                }

                "action_refresh_url" -> {
                    browserPresenter.refreshUrl()
                }
            }
        }
    }
}
