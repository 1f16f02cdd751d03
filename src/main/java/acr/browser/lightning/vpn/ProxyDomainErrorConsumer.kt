/*
 * Logs a failed proxy-domain request through the shared InitMainHttp logger; nothing else changes.
 */
package acr.browser.lightning.vpn

import logging.Logger

import io.reactivex.rxjava3.functions.Consumer

object ProxyDomainErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        InitMainHttp.LOG.error(Logger.throwableText(t))
    }
}
