/*
 * Models a configuration response whose optional result holds bookmarks, a string and three
 * optional timeout groups named Ss, Udp and Http.
 */
package acr.browser.lightning.vpn.repository.entities.http

class ConfigBean: Rsp() {
    var result: Result? = null

    /**
     * Being an inner class, a Result can only be created with an enclosing ConfigBean instance.
     */
    inner class Result {
        var bookmarkList: List<Bookmark> = mutableListOf()
        var tgGroupAndroid: String = ""
        /**
         * All three timeout groups are nullable, so readers must handle a missing group.
         */
        var ssTtlTimeout: SsTtlTimeout ? = null
        var udpTtlTimeout: UdpTtlTimeout ? = null
        var httpTtlTimeout: HttpTtlTimeout ? = null

        inner class Bookmark {
            var title: String = ""
            var url: String = ""
        }

        inner class SsTtlTimeout {
            var timeoutWrite: Float = 0.0F
            var timeoutRead: Float = 0.0F
            var timeoutConnect: Float = 0.0F
        }

        inner class UdpTtlTimeout {
            var timeoutWrite: Float = 0.0F
            var timeoutRead: Float = 0.0F
        }

        /**
         * Unlike the Float timeouts above, these are Long values, and all default to 0 when unset.
         */
        inner class HttpTtlTimeout {
            var timeoutWrite: Long = 0L
            var timeoutRead: Long = 0L
            var timeoutConnect: Long = 0L
        }
    }
}
