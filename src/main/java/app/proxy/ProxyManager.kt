/*
 * Keeps a list of domains that should go through the proxy and starts or stops a V2Ray VPN to
 * match. Domains are stored by their top private domain, so every add, remove and lookup reduces
 * the URL the same way. In the main process the VPN is driven directly, and proxyUtils is reset
 * first. Other processes instead send a broadcast carrying an action string. A start request that
 * arrives while the VPN is neither stopped nor started is only recorded in vpnPending.
 */
package app.proxy

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.vpn.util.NetUtil
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import utils.ProxyUtils
import app.util.UrlFilter
import app.util2.DomainUtils
import app.prefs.PrefStore
import app.crash.AppBootstrap
import logging.Logger
import app.vpn.ServiceBroadcaster
import app.vpn.AppEnv
import com.tencent.mmkv.MMKV
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProxyManager @Inject constructor(private val proxyUtils: ProxyUtils) {
    private val storage by lazy {
        MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE, AppEnv.getCryptKey())
    }
    /**
     * Only startProxy sets this, when the VPN is in neither state; setVpnPending is the only other
     * writer.
     */
    private var vpnPending = false
    private val logger = Logger.forClass(ProxyManager::class.java)
    /**
     * Created with false on first use; this class never changes it and only hands it out.
     */
    val proxyState by lazy {
        MutableLiveData(false)
    }

    /**
     * Both callers pass an empty block, so this only ensures proxyUtils is reset before
     * startVpnWithProxy is called.
     */
    private fun runAfterProxyReset(block: () -> Unit) {
        proxyUtils.reset()
        block()
    }

    /**
     * There is no empty-host or duplicate check, so startProxy runs even if the domain was already
     * stored.
     */
    fun addProxyHost(url: String) {
        if (UrlFilter.isExcluded(url)) return
        val host = DomainUtils.getTopPrivateDomain(url)
        PrefStore.GeneralPrefs.addProxyDomain(host)
        startProxy()
    }

    /**
     * Unlike addProxyHost, this skips the exclusion check but returns on an empty or already
     * stored host, so startProxy runs only when the list grows.
     */
    fun addProxyHostIfMissing(url: String) {
        val host = DomainUtils.getTopPrivateDomain(url)
        if (host.isEmpty()) return
        if (PrefStore.GeneralPrefs.isProxyDomain(host)) return
        PrefStore.GeneralPrefs.addProxyDomain(host)
        startProxy()
    }

    /**
     * Both ports come from prefs; the HTTP port is passed before the SOCKS port, and both point at
     * the local loopback address.
     */
    fun enableProxyVpn() {
        val socksPort = PrefStore.GeneralPrefs.getVpnSocksPort()
        val httpPort = PrefStore.GeneralPrefs.getVpnHttpPort()
        logger.log("enableProxyVpn socketPort =$socksPort httpPort=$httpPort")
        proxyUtils.setProxy("127.0.0.1", httpPort, socksPort)
    }

    @JvmName("proxyStateData")
    fun getProxyState(): MutableLiveData<Boolean> {
        return proxyState
    }

    fun isProxyDomain(url: String): Boolean {
        if (UrlFilter.isExcluded(url)) return false
        val host = DomainUtils.getTopPrivateDomain(url)
        logger.log("isProxyDomain url=$url host =$host")
        val hosts = PrefStore.GeneralPrefs.getProxyDomains()
        return hosts.contains(host)
    }

    fun isVpnPending(): Boolean {
        return vpnPending
    }

    // Outside the main process the request is forwarded by broadcast; while the VPN is in neither state it is only marked pending.
    fun startProxy(startImmediately: Boolean = false) {
        // With startImmediately true, the VPN-state check is skipped and the start always goes
        // ahead.
        if (AppBootstrap.isMainProcess) {
            if (!startImmediately && !V2RayConnectHelper.isVpnStopped() && !V2RayConnectHelper.isVpnStarted()) {
                vpnPending = true
                return
            }
            runAfterProxyReset { }
            V2RayConnectHelper.startVpnWithProxy(BrowserApp.instance(), true)
            return
        }

        val intent = Intent()
        intent.setAction("action_add_proxy")
        BrowserApp.instance().sendBroadcast(intent)
    }

    /**
     * Passes true so that a stopped service is restarted without being marked pending.
     */
    fun ensureProxyRunning() {
        val isRunning = ServiceBroadcaster.isServiceRunning(BrowserApp.instance())
        if (!isRunning) {
            startProxy(true)
        }
    }

    /**
     * If the VPN has not started, function is dropped rather than queued.
     */
    fun whenVpnReady(function: () -> Unit) {
        if (V2RayConnectHelper.isVpnStarted()) {
            enableProxyVpn()
            function()
        }
    }

    /**
     * Unlike startProxy, this has no pending check; it calls startVpnWithProxy with false.
     */
    fun stopProxy() {
        if (AppBootstrap.isMainProcess) {
            runAfterProxyReset { }
            V2RayConnectHelper.startVpnWithProxy(BrowserApp.instance(), false)
            return
        }

        val intent = Intent()
        intent.setAction("action_remove_proxy")
        BrowserApp.instance().sendBroadcast(intent)
    }

    fun startVpnConnection() {
        // Connects directly only in the main process with no VPN transport; otherwise it
        // broadcasts and tells the receiver whether the sender is the main process.
        if (AppBootstrap.isMainProcess && !NetUtil.hasVpnTransport()) {
            logger.log("onStartConnectVpn connectVpn")
            V2RayConnectHelper.connectAction(BrowserApp.instance())
            return
        }
        logger.log("onStartConnectVpn sendBroadcast")
        val intent = Intent()
        intent.setAction("action_start_v2ray")
        intent.putExtra("main_process", AppBootstrap.isMainProcess)
        BrowserApp.instance().sendBroadcast(intent)
    }

    /**
     * stopProxy is called even if other proxy domains remain stored.
     */
    fun removeProxyHost(url: String) {
        if (UrlFilter.isExcluded(url)) return
        val host = DomainUtils.getTopPrivateDomain(url)
        PrefStore.GeneralPrefs.removeProxyDomain(host)
        stopProxy()
    }

    fun setVpnPending(value: Boolean) {
        vpnPending = value
    }
}
