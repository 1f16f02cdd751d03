/*
 * Models a response whose result holds a plain list of domain strings.
 */
package acr.browser.lightning.vpn.repository.entities.http

class ProxyDomainListBean: Rsp() {
    var result: Result? = null
    inner class Result{
        var domainList:List<String> = listOf()
    }
}
