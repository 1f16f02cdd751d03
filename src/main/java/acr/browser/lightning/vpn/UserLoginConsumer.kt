/*
 * Handles a user-info response for one API domain. It claims initialization, marks the domain
 * usable and saves the user. It runs the one-time audit and discover setup, starts the follow-up
 * requests, and connects the VPN when auto-connect is on.
 */
package acr.browser.lightning.vpn

import acr.browser.lightning.vpn.repository.entities.ApiDomain
import acr.browser.lightning.vpn.repository.entities.http.UserBean
import acr.browser.lightning.vpn.util.NetUtil
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper

import android.app.Activity

import app.crash.AppBootstrap
import app.prefs.PrefStore
import app.vpn.api.ApiDomainManager

import io.reactivex.rxjava3.functions.Consumer

class UserLoginConsumer(
    private val poll: Boolean,
    private val apiDomain: ApiDomain
) : Consumer<UserBean> {
    override fun accept(t: UserBean) {
        // Polled responses after the first are dropped. A non-polled response always continues,
        // and initialization is claimed before isSuccess is checked.
        if (poll && InitMainHttp.isInitialized) return
        InitMainHttp.isInitialized = true
        ApiDomainManager.getInstance().updateCanUseApiDomain(apiDomain)
        InitMainHttp.setDefaultDiscoverIso(t)
        if (t.isSuccess) {
            PrefStore.UserPrefs.saveUser(t)
        }

        // 监听登录，登录后监听发现
        if (InitMainHttp.initLiveData.value == false) {
            // These steps run only while initLiveData is false, so the first processed response
            // decides audit state and discover URL; setting it true last keeps them from
            // repeating.
            InitMainHttp.updateAuditState(t)
            InitMainHttp.initDiscover2(t)
            InitMainHttp.initLiveData.value = true
        }

        // 以下接口请求必须成功登录后才走后面的流程
        InitMainHttp.initRequests()

        // 登录成功，再去连接
        val activity: Activity? = AppBootstrap.currentActivity
        // Connects only with a current activity, auto-connect enabled, and NetUtil.hasVpnTransport
        // returning false.
        if (activity != null
            && PrefStore.UserPrefs.isVpnAuto()
            && !NetUtil.hasVpnTransport()
        ) {
            V2RayConnectHelper.connectAction(activity)
        }

    }
}
