/*
 * Signals a V2Ray restart by flipping the proxyState value in ProxyManager. Both public methods
 * wait for whenVpnReady before flipping it. The init block injects viewModel, so it is set before
 * any method runs.
 */
package acr.browser.lightning.vpn.v2ray

import app.proxy.ProxyManager

import acr.browser.lightning.BrowserApp

import app.di2.InjectorHelper

import logging.Logger

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class V2rayDomainManager @Inject constructor() {
    @Inject
    lateinit var viewModel: ProxyManager
    private val log = Logger.getLogger(V2rayDomainManager::class.java)

    init {
        InjectorHelper.getInjector(BrowserApp.instance()).inject(this)
    }

    private fun toggleRestartFlag() {
        log.info("restartV2rayChangedDomain")
        // A null state counts as false, so the first flip sets it to true.
        viewModel.proxyState.value = !(viewModel.proxyState.value ?: false)
    }

    fun onVpnStarted() {
        viewModel.whenVpnReady {
            toggleRestartFlag()
        }
    }

    fun onDomainChanged() {
        viewModel.whenVpnReady {
            toggleRestartFlag()
        }
    }

}
