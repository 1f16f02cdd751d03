/*
 * Stores a successful config response: the whole bean goes to the config service, and the bookmark
 * list and Android group value go to general preferences.
 */
package acr.browser.lightning.vpn

import acr.browser.lightning.vpn.repository.entities.http.ConfigBean

import app.prefs.PrefStore

import io.reactivex.rxjava3.functions.Consumer

object ConfigSuccessConsumer : Consumer<ConfigBean> {
    override fun accept(t: ConfigBean) {
        // Failed or result-less responses are dropped whole, so the stored bookmarks and group
        // value keep their old contents.
        if (!t.isSuccess) return
        val result = t.result ?: return
        // Skipped when configService resolved to null, but the preference writes below still run.
        InitMainHttp.configService?.setConfig(t)
        PrefStore.GeneralPrefs.saveBookmarks(result.bookmarkList)
        PrefStore.GeneralPrefs.setTgGroupAndroid(result.tgGroupAndroid)
    }
}
