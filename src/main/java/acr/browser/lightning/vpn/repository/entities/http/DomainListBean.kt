/*
 * Models a response that maps domains to IP lists; the outer list and each entry's ipList may be
 * null.
 */
package acr.browser.lightning.vpn.repository.entities.http

class DomainListBean : Rsp() {
    var result: DomainInfoList? = null

    inner class DomainInfoList {
        var domainInfoList: List<Entry>? = null

        inner class Entry {
            var ipList: List<String>? = null
            var domain: String = ""
        }
    }

}
