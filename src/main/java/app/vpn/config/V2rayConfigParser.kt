package app.vpn.config

import acr.browser.lightning.vpn.repository.entities.http.ServerConfigListBean
import acr.browser.lightning.vpn.service.dto.V2rayConfig
import logging.Logger
import app.prefs.PrefStore
import app.proxy.PortChecker
import app.util2.DomainUtils
import app.vpn.AppEnv
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/** Adjusts the sniffing, routing rules and inbound ports of a V2Ray JSON config. */
object V2rayConfigParser {

    private val mmkv by lazy {
        MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE, AppEnv.getCryptKey())
    }

    private val log = Logger.forClass(V2rayConfigParser::class.java)

    /**
     * Gson throws on malformed JSON and nothing here catches it. Each step edits the parsed object
     * in place, and the result is pretty-printed.
     */
    fun buildConfig(content: String): String {
        val v2rayConfig = Gson().fromJson(content, V2rayConfig::class.java)
        enableSniffing(v2rayConfig)
        applyRoutingRules(v2rayConfig)
        applyInboundPorts(v2rayConfig)
        return v2rayConfig.toPrettyPrinting().also { log.info("parse $it") }
    }

    /** Turns on sniffing for the SOCKS inbound, with http/tls as destOverride when none is set. */
    private fun enableSniffing(v2rayConfig: V2rayConfig) {
        // Only the first SOCKS inbound is changed. If it has no sniffing block, none is added. A
        // non-empty destOverride list is kept as is.
        v2rayConfig.inbounds.firstOrNull { it.protocol == "socks" }?.sniffing?.apply {
            enabled = true
            if (destOverride.isEmpty()) {
                destOverride.add("http")
                destOverride.add("tls")
            }
        }
    }

    private fun applyRoutingRules(v2rayConfig: V2rayConfig) {
        v2rayConfig.routing.rules.clear()
        val ruleBeans = v2rayConfig.routing.rules

        // A rule left pointing at the proxy is switched to direct.
        ruleBeans.find { it.outboundTag == "proxy" }?.apply { outboundTag = "direct" }

        // Only the saved domains and the selected server's ping domain go through the proxy.
        val proxyDomains = PrefStore.GeneralPrefs.getProxyDomains()
            .filter { it.isNotEmpty() }.mapTo(ArrayList()) { "domain:$it" }
        // For example, the saved set {"example.com", ""} gives ["domain:example.com"], and the
        // ping domain is then appended.
        addPingDomain(proxyDomains)
        // With no domains at all, no proxy rule is written and all tcp/udp traffic goes direct.
        if (proxyDomains.isNotEmpty()) {
            val ruleBean = V2rayConfig.RoutingBean.RulesBean(type = "field", domain = proxyDomains, outboundTag = "proxy")
            log.info("parseRule $proxyDomains")
            // Index 0 puts the proxy rule ahead of the catch-all direct rule added below.
            ruleBeans.add(0, ruleBean)
        }

        // Remaining tcp/udp traffic goes direct.
        ruleBeans.add(V2rayConfig.RoutingBean.RulesBean(type = "field", outboundTag = "direct", network = "udp,tcp"))
    }

    /**
     * Append the domain of the currently-selected server so its ping probe is proxied.
     */
    private fun addPingDomain(domains: ArrayList<String>) {
        // A missing or unparsable saved server leaves the list unchanged. Parse errors are
        // printed, not thrown.
        val lastSelectedConfig = PrefStore.ServerPrefs.getSelectServer()
        val selectedServer = try {
            Gson().fromJson(lastSelectedConfig, ServerConfigListBean.ServerConfigBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace(); null
        } ?: run { log.info("addSelectServerPingDomain not select server"); return }

        val serverDomain = DomainUtils.getTopPrivateDomain(selectedServer.pingUrl)
        log.info("addSelectServerPingDomain-host-$serverDomain")
        if (serverDomain.isNotEmpty()) {
            log.info("addSelectServerPingDomain $serverDomain")
            domains.add("domain:$serverDomain")
        }
    }

    /** Drops dokodemo-door inbounds and resolves and stores the SOCKS and HTTP ports. */
    private fun applyInboundPorts(v2rayConfig: V2rayConfig) {
        log.info("parseInboundsPort")
        // An explicit iterator allows removal while looping. Removing inside a for-each would
        // throw ConcurrentModificationException.
        v2rayConfig.inbounds.iterator().apply {
            while (hasNext()) {
                val inbound = next()
                when (inbound.protocol) {
                    "socks" -> {
                        // The resolved port replaces the config's port and is also saved.
                        inbound.port = PortChecker.resolvePort(inbound.protocol, inbound.port)
                        PrefStore.GeneralPrefs.setVpnSocksPort(inbound.port)
                        log.info("parseInboundsPort SOCKS port=${inbound.port}")
                    }
                    "http" -> {
                        inbound.port = PortChecker.resolvePort(inbound.protocol, inbound.port)
                        PrefStore.GeneralPrefs.setVpnHttpPort(inbound.port)
                        log.info("parseInboundsPort HTTP port=${inbound.port}")
                    }
                    "dokodemo-door" -> remove()
                }
            }
        }
    }
}
