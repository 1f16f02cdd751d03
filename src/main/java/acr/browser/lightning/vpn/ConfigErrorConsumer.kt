/*
 * Logs a failed config request through the shared InitMainHttp logger; nothing else changes.
 */
package acr.browser.lightning.vpn

import logging.Logger

import io.reactivex.rxjava3.functions.Consumer

object ConfigErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        InitMainHttp.LOG.error(Logger.throwableText(t))
    }
}
