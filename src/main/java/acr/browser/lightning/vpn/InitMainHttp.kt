/*
 * Coordinates the VPN client's startup network requests and keeps the state they produce. initAll
 * fetches remote config and then asks every known API domain for user info. Each response goes to
 * a UserLoginConsumer, which records the winning domain, sets audit state and discover URL through
 * this object, flips initLiveData and calls initRequests. initRequests fires the config,
 * server-list, domain-list and proxy-domain requests, each observed on the main thread and handed
 * to a matching success and error consumer pair. initAll and initRequests both return early when
 * forbidden is true.
 */
package acr.browser.lightning.vpn

import acr.browser.lightning.vpn.repository.entities.ApiDomain
import acr.browser.lightning.vpn.repository.entities.http.UserBean
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper

import app.vpn.api.ApiDomainManager
import app.vpn.api.VpnRepository
import app.vpn.api.VpnUrlProvider
import app.crash.AppBootstrap
import app.prefs.PrefStore
import app.remoteconfig.RemoteConfigManager
import service.ServiceRegistry
import app.util2.DeviceInfo2

import androidx.lifecycle.MutableLiveData

import logging.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import config.BuildFlags

object InitMainHttp {
    internal val LOG: Logger = Logger.forClass(InitMainHttp::class.java)

    // 初始化标识。
    internal var isInitialized: Boolean = false

    // 审核状态缓存，避免多处重复读取偏好。
    private var auditState: AuditState = AuditState.UNINIT

    // UI 订阅的可观察状态。
    val initLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Resolved once on first access; if the VPN info is absent then, null is cached and
     * ConfigSuccessConsumer skips storing the config.
     */
    val configService by lazy { AppBootstrap.getVpnInfo()?.getComponent(VpnUrlProvider::class.java) }

    // 是否被禁止
    private val forbidden by lazy(ForbiddenCheck())

    /**
     * Looked up once through the service registry; when the VPN info or the registry is missing,
     * null is kept and every request method below does nothing because of the safe calls.
     */
    private val httpApi: VpnRepository? by lazy {
        val registry = AppBootstrap.getVpnInfo()?.getComponent(ServiceRegistry::class.java) ?: return@lazy null
        registry.getService(VpnRepository::class.java)
    }
    /**
     * The check runs once, on the first read of forbidden, so later changes to BuildFlags or the
     * network country are not seen. Example: flag off and network ISO cn give true for the rest of
     * the process.
     */
    fun isForbidden() = forbidden

    private fun onProxyDomainListCompleted() {
        LOG.info("requestProxyDomainList() onCompleted")
    }

    // 请求服务器列表，成功时更新缓存。
    private fun requestServerList() {
        // State 1 marks the list as loading; the completion callback or ServerListErrorConsumer
        // moves it to 2.
        V2RayConnectHelper.getServerListState().value = 1
        httpApi?.fetchServerConfigList("")?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            ServerListSuccessConsumer,
            ServerListErrorConsumer
        ) { onServerListCompleted() }
    }

    private fun onServerListCompleted() {
        LOG.info("onCompleted")
        V2RayConnectHelper.getServerListState().value = 2
    }

    fun setAuditState(auditState: AuditState) {
        // Writes the preference first and then the in-memory cache, so getAuditState returns the
        // new value without reading preferences.
        PrefStore.UserPrefs.setAuditState(auditState)
        InitMainHttp.auditState = auditState
    }

    // 按轮询或优先域名请求用户信息。
    fun requestUserInfos(poll: Boolean = false) {
        LOG.info("userIDAndToken")
        // Polling sends one request per stored domain at once. UserLoginConsumer ignores polled
        // responses once isInitialized is true, so only the first response delivered on the main
        // thread is processed. Without polling, only the domain currently marked usable is asked.
        if (poll) {
            for (apiDomain in ApiDomainManager.getInstance().loadApiDomains()) {
                requestUserInfo(true, apiDomain)
            }
        } else {
            requestUserInfo(false, ApiDomainManager.getInstance().apiDomainCanUse)
        }
    }

    fun initRequests() {
        // UserLoginConsumer calls this after each response it processes, so these four requests
        // can run more than once per process.
        if (forbidden) {
            LOG.info("initHttpApiRequest isForbidden")
            return
        }

        // 不要在App启动时请求，等用户登录完后再请求
        requestConfig()

        // The requests do not wait for each other; their results arrive on the main thread in any
        // order.
        requestServerList()

        requestDomainList()

        requestProxyDomainList2()
    }

    // 优先返回缓存值，其次回退到偏好。
    fun getAuditState(): AuditState {
        // UNINIT means nothing was set in this process, so the persisted value is returned without
        // filling the cache.
        if (auditState == AuditState.UNINIT) {
            return PrefStore.UserPrefs.getAuditState()
        }
        return auditState
    }

    fun initAll() {
        if (forbidden) {
            LOG.info("initHttpApiRequest isForbidden=$forbidden")
            return
        }
        // 在请求用户信息之前，请求一下配置。
        RemoteConfigManager.fetchConfig()
        // Responses are observed on the main thread, so when initAll runs there this reset happens
        // before any response arrives, and initDiscover2 may then store a fresh URL.
        requestUserInfos(true)
        // 先重置掉，首次进来时，重新获取下
        PrefStore.GeneralPrefs.setDiscoverUrl("")
    }

    /**
     * Each request gets its own consumer carrying the poll flag and the domain, so the response
     * that is processed can mark that domain usable.
     */
    private fun requestUserInfo(poll: Boolean, apiDomain: ApiDomain) {
        httpApi?.fetchUser(apiDomain)?.
        observeOn(AndroidSchedulers.mainThread())?.subscribe(
            UserLoginConsumer(poll, apiDomain),
            UserErrorConsumer
        ) { onUserInfoCompleted() }
    }

    private fun onUserInfoCompleted() {
        LOG.info("onCompleted")
    }

    // 默认仅中国 ISO 可进入发现流。
    internal fun setDefaultDiscoverIso(userBean: UserBean?) {
        // 只能国内用
        if (BuildFlags.enabled) {
            // Any server-supplied ISO list is replaced, so initDiscover2 matches only a network
            // ISO of cn; with the flag off, the list is left as received.
            val list = listOf("cn")
            userBean?.result?.discoverIsoList = list
        }
    }

    // 根据用户信息更新审核状态。
    internal fun updateAuditState(bean: UserBean) {
        setAuditState(if (bean.auditing()) AuditState.AUDITING else AuditState.NON_AUDIT)
    }

    internal fun initDiscover2(bean: UserBean) {
        LOG.info("initDiscover() auditing=${bean.auditing()} isForbidden=$forbidden")
        // 先判断是否是审核状态，如果不是审核状态再去设置Url，否则不设置
        val result = bean.result
        // Nothing is written while auditing, while forbidden, without a result, or when the URL or
        // ISO list is null or empty; the value initAll cleared then stays empty.
        if (!bean.auditing() && !forbidden && result != null) {
            val discoverUrl = result.discoverUrl
            if (discoverUrl.isNullOrEmpty()) return
            val list = result.discoverIsoList ?: return
            if (list.isEmpty()) return

            // 当前手机所在的国家/地区 ISO 国家代码（美国 us）
            val networkCountryIso = DeviceInfo2.getNetworkCountryIso()

            // Example: list [us, cn] with network ISO cn stores the URL on the second entry and
            // stops; with ISO jp nothing is stored.
            for (s in list) {
                if (s == networkCountryIso) { // cn
                    PrefStore.GeneralPrefs.setDiscoverUrl(discoverUrl)
                    return
                }
            }
        }
    }

    private fun requestConfig() {
        httpApi?.fetchConfig()?.
        observeOn(AndroidSchedulers.mainThread())?.subscribe(
            ConfigSuccessConsumer,
            ConfigErrorConsumer
        ) { onConfigCompleted() }
    }

    private fun onConfigCompleted() {
        LOG.info("onCompleted")
    }

    // 拉取并存储最新的域名列表。
    private fun requestDomainList() {
        httpApi?.fetchDomainList()?.
        observeOn(AndroidSchedulers.mainThread())?.
        subscribe(
            DomainListSuccessConsumer,
            DomainListErrorConsumer
        ) { onDomainListCompleted() }
    }

    private fun onDomainListCompleted() {
        LOG.info("onCompleted")
    }

    private fun requestProxyDomainList2() {
        httpApi?.fetchProxyDomainList()?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            ProxyDomainSuccessConsumer,
            ProxyDomainErrorConsumer
        ) { onProxyDomainListCompleted() }
    }

    // 审核状态。
    enum class AuditState {
        /**
         * Default of the cache, meaning the preference must be read instead.
         */
        UNINIT,
        AUDITING,
        NON_AUDIT
    }

}
