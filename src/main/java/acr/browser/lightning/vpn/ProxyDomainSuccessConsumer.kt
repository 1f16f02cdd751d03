/*
 * Adds each proxy domain from a successful response to general preferences one by one; nothing
 * here removes earlier entries.
 */
package acr.browser.lightning.vpn

import acr.browser.lightning.vpn.repository.entities.http.ProxyDomainListBean

import app.prefs.PrefStore

import io.reactivex.rxjava3.functions.Consumer

object ProxyDomainSuccessConsumer : Consumer<ProxyDomainListBean> {
    override fun accept(t: ProxyDomainListBean) {
        // A failed response, a null result or a null list adds nothing.
        if (!t.isSuccess) return
        val result = t.result ?: return
        val list = result.domainList ?: return
        for (domain in list) {
            PrefStore.GeneralPrefs.addProxyDomain(domain)
        }
    }
}
