/*
 * Models a response listing server entries, each with nested app and global config texts, link,
 * ping and check URLs, a protocol type and resource IDs.
 */
package acr.browser.lightning.vpn.repository.entities.http

class ServerConfigListBean : Rsp() {
    var result: List<ServerConfigBean>? = null

    inner class ServerConfigBean {
        var config: Config? = null
        var linkName: String = ""
        var pingUrl: String = ""
        var protocolType: Int = 0
        var resourceID: Int = 0
        var resourceServeAreaID: Int = 0
        var select: Boolean = false
        var checkUrl: String = ""
        var speed: Int = 9999
        /**
         * These two are nullable, unlike the other strings, so they can hold null even though they
         * start empty.
         */
        var resourceProvider: String ? = ""
        var checkDomainIP: String ? =  ""

        inner class Config {
            var app: ConfigDetail? = null
            var global: ConfigDetail? = null

            inner class ConfigDetail {
                var config: String = ""
                var v2rayConfig: String = ""
            }
        }
    }
}
