/*
 * Saves the server list from a successful response together with the time it was received.
 */
package acr.browser.lightning.vpn

import acr.browser.lightning.vpn.repository.entities.http.ServerConfigListBean

import app.prefs.PrefStore
import app.util2.Clock

import io.reactivex.rxjava3.functions.Consumer

object ServerListSuccessConsumer : Consumer<ServerConfigListBean> {
    override fun accept(t: ServerConfigListBean) {
        // The request time is stored only when the response succeeded and has a result, so a
        // failed fetch keeps the previous timestamp and list.
        if (!t.isSuccess) return
        val result = t.result ?: return
        PrefStore.GeneralPrefs.saveServerListRequestTime(Clock.currentTime())
        PrefStore.ServerPrefs.saveServerList(result as MutableList<ServerConfigListBean.ServerConfigBean>)
    }
}
