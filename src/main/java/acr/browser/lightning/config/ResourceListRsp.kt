package acr.browser.lightning.config

import acr.browser.lightning.vpn.repository.entities.http.Rsp

import androidx.annotation.Keep

/**
 * Http Rsp carrying the resource list config.
 */
@Keep
data class ResourceListRsp(
    var result: ConfigBean? = null
) : Rsp()
