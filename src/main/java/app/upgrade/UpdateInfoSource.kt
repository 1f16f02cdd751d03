/*
 * Source of version update info, delivered as an RxJava Observable.
 */
package app.upgrade

import acr.browser.lightning.vpn.repository.entities.http.VersionUpdateInfoBean
import io.reactivex.rxjava3.core.Observable

interface UpdateInfoSource {
    fun getUpdateInfo(): Observable<VersionUpdateInfoBean.VersionInfo>
}
