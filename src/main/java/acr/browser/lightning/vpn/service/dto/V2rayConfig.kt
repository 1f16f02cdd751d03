/*
 * Fields typed Any? carry config sections these classes don't model; Gson reads them as maps,
 * lists and primitives, numbers as doubles, and writes them back out. Typed beans cover inbounds,
 * outbounds with their servers and TLS names, and routing rules.
 */
package acr.browser.lightning.vpn.service.dto

import com.google.gson.GsonBuilder

/**
 * The v2ray core's JSON config, the parts the app reads or edits. Every constructor parameter has
 * a default, so Gson builds through the no-arg constructor and keeps the defaults.
 */
data class V2rayConfig(
    var log: Any? = null,
    var stats: Any? = null,
    var policy: Any? = null,
    var api: Any? = null,
    var dns: Any? = null,
    var inbounds: ArrayList<InboundBean> = ArrayList(),
    var outbounds: ArrayList<OutboundBean> = ArrayList(),
    var routing: RoutingBean = RoutingBean(),
) {
    data class InboundBean(
        var tag: String? = null,
        var port: Int = 0,
        var protocol: String = "",
        var listen: String? = null,
        var settings: Any? = null,
        var sniffing: SniffingBean? = null,
    ) {
        data class SniffingBean(
            var enabled: Boolean = false,
            var destOverride: ArrayList<String> = ArrayList(),
        )
    }

    data class OutboundBean(
        var tag: String = "",
        var protocol: String = "",
        var settings: OutSettingsBean? = null,
        var streamSettings: StreamSettingsBean? = null,
        var mux: Any? = null,
    ) {
        data class OutSettingsBean(
            var vnext: List<ServerBean>? = null,
            var servers: List<ServerBean>? = null,
        )

        data class ServerBean(
            var address: String? = null,
            var port: Int? = null,
            var password: String? = null,
            var method: String? = null,
            var users: Any? = null,
        )

        data class StreamSettingsBean(
            var network: String? = null,
            var security: String? = null,
            var tlsSettings: TlsSettingsBean? = null,
            var wsSettings: Any? = null,
        )

        data class TlsSettingsBean(
            var serverName: String? = null,
            var allowInsecure: Boolean? = null,
        )

        /**
         * servers is checked first; vnext is used only when servers is null or empty, e.g. an
         * empty servers list with one vnext entry yields that entry.
         */
        private fun firstServer(): ServerBean? =
            settings?.servers?.firstOrNull() ?: settings?.vnext?.firstOrNull()

        /**
         * Null when there are no settings or no server entry; ServerConfig turns that into "".
         */
        val serverAddress: String?
            get() = firstServer()?.address

        val serverPort: Int?
            get() = firstServer()?.port
    }

    data class RoutingBean(
        var domainStrategy: String? = null,
        var rules: ArrayList<RulesBean> = ArrayList(),
    ) {
        /**
         * type and outboundTag default to "" and so are always written; the nullable fields appear
         * only when set.
         */
        data class RulesBean(
            var type: String = "",
            var ip: ArrayList<String>? = null,
            var domain: ArrayList<String>? = null,
            var outboundTag: String = "",
            var port: String? = null,
            var network: String? = null,
        )
    }

    /**
     * Builds a new Gson on each call; HTML escaping is off so characters like < or = stay literal,
     * and null fields are left out because nulls aren't serialized.
     */
    fun toPrettyPrinting(): String = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(this)
}
