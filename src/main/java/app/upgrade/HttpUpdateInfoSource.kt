/*
 * Fetches version update info through the repository API. A non-null result is saved to
 * UpdateInfoStore and emitted; a null result becomes an error.
 */
package app.upgrade

import acr.browser.lightning.vpn.repository.entities.http.VersionUpdateInfoBean
import app.vpn.api.VpnRepository
import service.ServiceRegistry
import app.crash.AppBootstrap
import io.reactivex.rxjava3.core.Observable
import store.UpdateInfoStore

class HttpUpdateInfoSource : UpdateInfoSource {
    /**
     * Resolved on first use, so AppBootstrap's VPN info must exist by then; if it is null, the !!
     * operator throws.
     */
    private val apiLazy = lazy {
        AppBootstrap.getInstance().getVpnInfo()!!

            .getComponent(ServiceRegistry::class.java)
            .create(VpnRepository::class.java)
    }
    private val mDataSourceHttpApi: VpnRepository
        get() = apiLazy.value

    override fun getUpdateInfo(): Observable<VersionUpdateInfoBean.VersionInfo> {
        return mDataSourceHttpApi.fetchVersionUpdate().flatMap { rsp ->
            val result = rsp.result
            if (result == null) {
                Observable.error(Exception("update info is null"))
            } else {
                UpdateInfoStore.save(result)
                Observable.just(result)
            }
        }
    }
}
