/*
 * Logs a failed user-info request; isInitialized stays unchanged, so other polled domains can
 * still succeed.
 */
package acr.browser.lightning.vpn

import logging.Logger

import io.reactivex.rxjava3.functions.Consumer

object UserErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        InitMainHttp.LOG.error(Logger.throwableText(t))
    }
}
