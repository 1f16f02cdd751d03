/*
 * Logs a failed server-list request and ends the loading state that requestServerList started.
 */
package acr.browser.lightning.vpn

import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper

import logging.Logger

import io.reactivex.rxjava3.functions.Consumer

object ServerListErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        InitMainHttp.LOG.error("requestServerList" + Logger.throwableText(t))
        // State 2 is set here because the completion callback does not run after an error.
        V2RayConnectHelper.getServerListState().value = 2
    }
}
