/*
 * Logs a failed domain-list request through the shared InitMainHttp logger; nothing else changes.
 */
package acr.browser.lightning.vpn

import logging.Logger

import io.reactivex.rxjava3.functions.Consumer

object DomainListErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        InitMainHttp.LOG.error(Logger.throwableText(t))
    }
}
