/*
 * Passes the domain list from a successful response to ApiDomainManager, which later requests use
 * to pick API domains.
 */
package acr.browser.lightning.vpn

import acr.browser.lightning.vpn.repository.entities.http.DomainListBean

import app.vpn.api.ApiDomainManager

import io.reactivex.rxjava3.functions.Consumer

object DomainListSuccessConsumer : Consumer<DomainListBean> {
    override fun accept(t: DomainListBean) {
        // A failed response, a null result or a null list leaves the stored domains unchanged.
        if (!t.isSuccess) return
        val result = t.result ?: return
        val list = result.domainInfoList ?: return
        ApiDomainManager.getInstance().updateApiDomains(list)
    }
}
