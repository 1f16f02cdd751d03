/*
 * Drives the VPN connect flow in the app. It picks a server: either the saved choice, or the
 * fastest one after TTL tests over a fetched or cached list. It stores that server's V2Ray config
 * in encrypted multi-process MMKV, checks the proxy endpoint with a socket ping, and then asks the
 * service to start. Progress is an integer in connectState (0 stopped, 1 connecting, 3 started, 4
 * stopping, 5 starting), driven mostly by broadcasts that msgReceiver gets from the service.
 * Server-list requests and TTL tests report through LiveData that forever-observers watch and then
 * detach from. After the core comes up, an HTTP ping confirms the link, and on failure another
 * tested server may be tried.
 */
package acr.browser.lightning.vpn.v2ray

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.vpn.repository.entities.TtlConnectBean
import acr.browser.lightning.vpn.repository.entities.http.ServerConfigListBean
import acr.browser.lightning.vpn.service.dto.EConfigType
import acr.browser.lightning.vpn.service.dto.ServerConfig
import acr.browser.lightning.vpn.service.dto.StartServiceParams
import acr.browser.lightning.vpn.service.dto.V2rayConfig
import acr.browser.lightning.vpn.service.dto.V2rayConfigBean
import acr.browser.lightning.vpn.service.traffic.TrafficCallback
import acr.browser.lightning.vpn.util.NetUtil
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.vpn.api.VpnRepository
import com.alibaba.fastjson.JSONObject
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import app.crash.AppBootstrap
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import service.ServiceRegistry
import app.prefs.PrefStore
import utils.ProxyUtils
import app.vpn.report.VpnAnalytics
import app.vpn.report.VpnConnectReporter
import app.stat.AcceleratorManager
import traffic.TrafficStatBean
import app.util2.Clock
import app.util2.DateUtils
import app.util2.TtlTester
import app.util2.UserIdentity
import app.vpn.ServerRepository
import app.vpn.ServiceBroadcaster
import app.vpn.config.V2RayController
import java.util.concurrent.CopyOnWriteArrayList

object V2RayConnectHelper {
    private val LOG = Logger.getLogger(V2RayConnectHelper::class.java)
    /**
     * Working list of candidate servers. startConnectFlow clears it and updateServerList swaps in
     * whatever list the prefs return, so it starts as a CopyOnWriteArrayList but may not stay one.
     */
    private var serverList: MutableList<ServerConfigListBean.ServerConfigBean> =
        CopyOnWriteArrayList()

    /**
     * Encrypted multi-process store that holds each server's raw config JSON under the guid from
     * ServerRepository; the declared type is nullable and every write uses a safe call, so a null
     * store skips the write.
     */
    private val serverRawStore: MMKV? by lazy {
        MMKV.mmkvWithID("SERVER_RAW", MMKV.MULTI_PROCESS_MODE, V2RayController.getCryptKey())
    }

    /**
     * Settings store that saveV2rayConfigPrefs fills with DNS, routing and IPv6 keys, opened with
     * the same crypt key and process mode as serverRawStore.
     */
    private val settingStore: MMKV? by lazy {
        MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE, V2RayController.getCryptKey())
    }

    /**
     * Resource ID of the server being connected; only setCurrentServerAndSave assigns it, and
     * getCurrentServerConfig resolves it against serverList.
     */
    private var currentServerId = 0
    /**
     * Seeded lazily from getVpnStateCode, so it starts at 3 if the service is already running and
     * 0 otherwise; every isVpn* check and the connect guard read this value.
     */
    private val connectState: MutableLiveData<Int> by lazy {
        MutableLiveData(getVpnStateCode())
    }

    fun getConnectStateLiveData(): MutableLiveData<Int> {
        return connectState
    }

    /**
     * Starts false so the key 55 toggle in msgReceiver always has a value to invert.
     */
    val vpnEnabledLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    /**
     * Resolved on first use from the bootstrap component registry; both lookups are asserted with
     * !!, so a missing component throws NullPointerException on first access.
     */
    private val serviceProvider: VpnRepository by lazy {
        val componentManager = AppBootstrap.getInstance().getVpnInfo()!!
        val component = componentManager.getComponent(ServiceRegistry::class.java)!!
        (component as ServiceRegistry).createApi(VpnRepository::class.java)
    }

    private val vpnServiceHolder: V2rayDomainManager by lazy { V2rayDomainManager() }

    private fun getConfigDetail(
        serverConfigBean: ServerConfigListBean.ServerConfigBean
    ): ServerConfigListBean.ServerConfigBean.Config.ConfigDetail? {
        // Only the app variant of the config is read; a bean without config yields null, which
        // createOrUpdateServer treats as a reason to store nothing.
        return serverConfigBean.config?.app
    }

    /**
     * 将 ServerConfigBean 转换为 ServerConfig 并保存到 MMKV 中
     */
    private fun createOrUpdateServer(serverConfigBean: ServerConfigListBean.ServerConfigBean) {
        // Builds a CUSTOM server whose full V2Ray config is parsed from the detail JSON, keeps the
        // raw JSON under the returned guid, records the bean as the selected server and writes its
        // settings; a missing detail leaves every store untouched.
        val serverConfig = ServerConfig.create(EConfigType.CUSTOM)
        serverConfig.remarks = serverConfigBean.linkName
        val detail = getConfigDetail(serverConfigBean)
        if (detail == null) {
            LOG.info("createOrUpdateServer:serverConfig==null id =" + serverConfigBean.resourceID)
            return
        }

        serverConfig.fullConfig = Gson().fromJson(
            detail.config, V2rayConfig::class.java
        )
        // The config is keyed by the resource ID string, which getProxyAddressAndPort and
        // getServerRawStoreConfig use to read it back.
        val guid = ServerRepository.saveServerConfig(
            serverConfigBean.resourceID.toString(), serverConfig
        )

        serverRawStore?.encode(guid, detail.config)
        PrefStore.ServerPrefs.saveSelectServer(Gson().toJson(serverConfigBean))
        saveV2rayConfigPrefs(detail.v2rayConfig)
    }

    private fun saveV2rayConfigPrefs(v2InrayConfigJson: String) {
        // An empty settings JSON falls back to a default V2rayConfigBean, so the four keys are
        // rewritten on each call and values from a previous server do not linger.
        val v2rayConfig = if (v2InrayConfigJson.isNotEmpty()) {
            Gson().fromJson(
                v2InrayConfigJson, V2rayConfigBean::class.java
            )
        } else V2rayConfigBean()

        settingStore?.encode("pref_local_dns_enabled", v2rayConfig.enableLocalDns)
        settingStore?.encode("pref_routing_mode", v2rayConfig.routingMode)
        settingStore?.encode("pref_forward_ipv6", v2rayConfig.forwardIpv6)
        settingStore?.encode("pref_dns_server", v2rayConfig.vpnDnsServer)
    }

    private var receiverRegistered = false
    /**
     * Server-list request state: 0 before any request, 1 while one is in flight, 2 once it ended
     * in success or error; autoSelectServer branches on it and onServerListStateChanged waits for
     * 2.
     */
    private val serverListRequestState: MutableLiveData<Int> by lazy {
        MutableLiveData(0)
    }

    fun getServerListState(): MutableLiveData<Int> {
        return serverListRequestState
    }

    /**
     * Set by enableProxyAndStart so that handleServiceDestroyed kills the process from getXpnPid
     * once, after the service is gone.
     */
    private var needKillProcess = false

    fun getProxyAddressAndPort(): Pair<String, Int> {
        // Resolves the endpoint in two lookups: bean by currentServerId, then stored ServerConfig
        // by that bean's resource ID. Any missing piece returns ("", 0), which
        // connectVpnSocketTtlAction reports as a bad address.
        val serverConfigBean = getCurrentServerConfig()
        if (serverConfigBean == null) {
            LOG.info("serverConfigBean = null")
            return Pair("", 0)
        }
        val serverConfig = ServerRepository.getServerConfig(
            serverConfigBean.resourceID.toString()
        )
        if (serverConfig == null) {
            LOG.info("serverConfig = null")
            return Pair("", 0)
        } else {
            val proxyOutbound = serverConfig.proxyOutbound
            if (proxyOutbound == null) {
                LOG.info("proxyOutbound = null")
                return Pair("", 0)
            }
            return Pair(
                proxyOutbound.serverAddress ?: "",
                proxyOutbound.serverPort ?: 0
            )
        }
    }

    /**
     * 根据服务器 id 获取 ServerConfig
     */
    fun getServerRawStoreConfig(serverId: Int): ServerConfig? {
        return ServerRepository.getServerConfig(serverId.toString())
    }

    fun getVpnStateCode(): Int {
        // Only the running check is used, so a restart of this process restores 3 or 0 and never
        // an intermediate state.
        return if (ServiceBroadcaster.isServiceRunning(BrowserApp.getContext())) 3 else 0
    }

    /**
     * Optional helper reset on connect, start failure, stop and service destroy; those calls are
     * skipped while it is unset.
     */
    private var proxyUtils: ProxyUtils? = null

    fun setProxyUtils(proxyUtils: ProxyUtils) {
        this.proxyUtils = proxyUtils
        LOG.info("jdoe setProxyUtils $proxyUtils")
    }

    /**
     * 创建启动 VPN 所需的参数
     */
    private fun createStartServiceParams(): StartServiceParams {
        val startServiceParams = StartServiceParams(
            UserIdentity.getDeviceId(), UserIdentity.getStoredLong()
        )

        return startServiceParams
    }

    /**
     * 启动 VPN 第二步，开始测速逻辑
     */
    private fun startV2raySecondStep(
        context: Context, serverConfig: ServerConfigListBean.ServerConfigBean,
        autoSelect: Boolean = false
    ) {
        // Marks the chosen server's TTL entry with state 1, so processConnectVpnFail, which only
        // retries entries still in state 0, does not pick it again after a failed HTTP ping.
        val results = TtlTester.ttlConnectResults
        for (result in results) {
            if (result.resourceId == serverConfig.resourceID) {
                result.state = 1
                break
            }
        }

        // A fresh Throwable captures the caller's stack, which is reported as the step message to
        // show which path started this connect.
        val stackTraceString = Logger.getStackTraceString(Throwable())
        logConnectStep("startV2raySecondStep", stackTraceString)
        // Must run before the socket test, because it sets currentServerId and stores the config
        // that getProxyAddressAndPort reads.
        setCurrentServerAndSave(serverConfig)

        connectVpnSocketTtlAction(context, autoSelect)
    }

    fun getCurrentServerConfig(): ServerConfigListBean.ServerConfigBean? {
        return PrefStore.ServerPrefs.findServerInListByResourceId(currentServerId, serverList)
    }

    private fun requestServerListAsync() {
        // State 1 marks the request in flight. The error callback sets 2 directly and the
        // completion callback sets it through onRequestCompleted; a failed or null result saves
        // nothing but still ends in 2.
        getServerListState().setValue(1)
        serviceProvider.fetchServerConfigList("")
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ result: ServerConfigListBean ->
                if (result.isSuccess) {
                    val servers = result.result
                    if (servers != null) {
                        PrefStore.GeneralPrefs.saveServerListRequestTime(Clock.currentTime())
                        PrefStore.ServerPrefs.saveServerList(
                            servers as MutableList<ServerConfigListBean.ServerConfigBean>
                        )
                    }
                }
            }, {
                LOG.error(Logger.getStackTraceString(it))
                getServerListState().setValue(2)
            }, {
                onRequestCompleted()
            })
    }

    /**
     * 自动选择/测速逻辑失败时记录步骤并发送消息
     */
    private fun logAutoServerFailure(errorMsg: String) {
        LOG.info(errorMsg)
        logConnectStep("connect_vpn_auto_server_step:", errorMsg)
        sendAutoServerMessage()
    }

    private fun setCurrentServerAndSave(serverBean: ServerConfigListBean.ServerConfigBean) {
        // The ID is set before storing, so it changes even when createOrUpdateServer returns early
        // for a bean without config.
        currentServerId = serverBean.resourceID
        createOrUpdateServer(serverBean)
    }

    /**
     * 连接 vpn httpping 测试失败
     */
    private fun connectHttpPingStep(
        coroutineScope: CoroutineScope,
        errorMsg: String
    ) {
        LOG.info(errorMsg)
        logConnectStep("connect_vpn_http_ping_step:", errorMsg)
        connectVpnFail(coroutineScope)
    }

    /**
     * 连接 vpn socket 测速失败
     */
    private fun connectSocketTtlStep(
        errorMsg: String, coroutineScope: CoroutineScope
    ) {
        LOG.info(errorMsg)
        logConnectStep("connect_vpn_socket_ttl_step:", errorMsg)
        connectVpnFail(coroutineScope)
    }

    private fun processConnectVpnFail(
        coroutineScope: CoroutineScope, httpResult: Pair<Int, String>
    ) {
        // The fallback applies only when no server was chosen (saved selection below 0); with a
        // chosen server, the HTTP failure goes straight to the failure message.
        val connectResult = if (isServerIdUnset()) {
            val results = CopyOnWriteArrayList<TtlConnectBean>()
            val connectResults = TtlTester.ttlConnectResults
            for (result in connectResults) {
                // Candidates are entries not yet tried (state 0) whose TTL test did not fail
                // (9999). Example: A(ttl 40, state 1), B(80, 0), C(9999, 0) leave only B.
                if (result.state == 0 && result.ttl != 9999) {
                    results.add(result)
                }
            }
            if (results.isNotEmpty()) {
                LOG.info("processConnectVpnFail list not empty size " + results.size)
                val list: MutableList<TtlConnectBean> = ArrayList(results)
                if (list.size > 1) {
                    // Ascending TTL puts the fastest untried server at list[0]. Example: B(80) and
                    // D(60) put D first.
                    list.sortWith(Comparator { t, t2 -> t.ttl.compareTo(t2.ttl) })
                }
                val connectBean = list[0]
                LOG.info("processConnectVpnFail fastId " + connectBean.resourceId)
                var result: ServerConfigListBean.ServerConfigBean? = null
                // The TTL entry is matched back to its bean in serverList; if none matches, result
                // stays null and the failure path runs.
                for (bean in serverList) {
                    if (bean.resourceID == connectBean.resourceId) {
                        result = bean
                        break
                    }
                }
                result
            } else {
                LOG.info("processConnectVpnFail fast list empty")
                null
            }
        } else {
            null
        }

        if (connectResult != null) {
            LOG.info("processConnectVpnFail " + connectResult.linkName)
            // Passing autoSelect true makes the socket step send service message 5 instead of
            // calling V2RayController.startService.
            startV2raySecondStep(
                BrowserApp.getContext(), connectResult, true
            )
        } else {
            LOG.info("processConnectVpnFail not nextline")
            connectHttpPingStep(coroutineScope, "fail : ${httpResult.second}")
        }
    }

    private fun connectVpnSocketTtlAction(context: Context, autoSelect: Boolean) {
        // Runs on IO because the socket ping blocks; the follow-up service call is switched back
        // to Main.
        GlobalScope.launch(Dispatchers.IO) {
            LOG.info("connect_vpn_socket_ttl:mCurrentServerId=:$currentServerId")
            val pair = getProxyAddressAndPort()
            if (pair.first.isEmpty()) {
                // An empty address and a zero port both come from the fallback pair in
                // getProxyAddressAndPort.
                connectSocketTtlStep("address=null", this)
            } else if (pair.second == 0) {
                connectSocketTtlStep("port=null", this)
            } else {
                val socketResult = TtlTester.testSocketPing(pair.first, pair.second)
                LOG.info("connect_vpn_socket_ttl:socket_result=$socketResult")
                // A first value of 9999 is the failure marker from testSocketPing; any other value
                // counts as a reachable endpoint.
                if (socketResult.first == 9999) {
                    connectSocketTtlStep("connect_fail: " + socketResult.second, this)
                } else {
                    launch(Dispatchers.Main) {
                        if (autoSelect) {
                            ServiceBroadcaster.sendServiceMessage(context, 5, "")
                        } else {
                            V2RayController.startService(context, createStartServiceParams())
                        }
                    }
                }
            }
        }
    }

    fun registerMsgReceiver() {
        // The flag makes repeated calls from connectAction do nothing and is cleared by
        // unregisterMsgReceiver.
        if (receiverRegistered) {
            return
        }
        receiverRegistered = true
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(
            BrowserApp.getContext(),
            msgReceiver,
            IntentFilter("com.v2ray.ang.action.activity"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    fun unregisterMsgReceiver() {
        // Unregistering is refused in any state but stopped, so the receiver keeps listening until
        // the service reports it is down.
        if (!isVpnStopped()) {
            return
        }
        if (receiverRegistered) {
            receiverRegistered = false
            BrowserApp.getContext().unregisterReceiver(msgReceiver)
        }
    }

    /**
     * 连接 vpn
     * @param autoStart 为 true 且本地服务器列表为空时不连接
     */
    fun connectAction(context: Context, autoStart: Boolean = false) {
        // This check comes first, so a flagged install never registers the receiver or changes
        // state.
        if (PrefStore.GeneralPrefs.isEmbezzle()) {
            VpnAnalytics.reportEmbezzle()
            return
        }
        if (autoStart) {
            // An auto start proceeds only when a stored server list exists.
            val loadServerList = PrefStore.ServerPrefs.loadServerList()
            if (loadServerList.isNullOrEmpty()) {
                return
            }
        }
        registerMsgReceiver()
        // A connect is ignored while starting (5), connecting (1) or stopping (4); from started
        // (3) or stopped (0) a new connect begins.
        if (isVpnStarting() || isVpnConnecting() || isVpnStopping()) {
            LOG.info("connectAction:ing")
            return
        }
        LOG.info("connectAction")
        // Setting 5 here is what makes a second tap during the flow hit the guard above.
        setConnectState(5)
        proxyUtils?.reset()
        VpnAnalytics.reportConnectClick()
        startConnectFlow(context)
    }

    fun startConnectFlow(context: Context) {
        // Drops candidates from a previous attempt; only the auto-select paths reload the list via
        // updateServerList.
        serverList.clear()
        if (!NetUtil.isNetworkAvailableNotifying(true)) {
            // no network
            setConnectState(0)
            return
        }
        val lastServerId = PrefStore.ServerPrefs.getServerNetSelect()
        // A saved selection of 0 or below means auto-select. A saved ID whose bean is gone is
        // reset to -1, which isServerIdUnset also treats as no choice.
        if (lastServerId <= 0) {
            autoSelectServer()
            return
        }
        val bean = PrefStore.ServerPrefs.findServerByResourceId(lastServerId)
        if (bean == null) {
            PrefStore.ServerPrefs.setServerNetSelect(-1)
            autoSelectServer()
            return
        }

        sendRequestServerListMessage()

        startV2raySecondStep(context, bean)
    }

    /**
     * Kept as a field so onTtlFastest can remove the same instance it added.
     */
    private val ttlStateObserver = Observer<Int> { state ->
        onTtlStateChanged(state)
    }

    private fun onTtlStateChanged(state: Int?) {
        // Only state 2 from TtlTester counts as completion; other values leave the observer
        // attached.
        if (state == 2) {
            LOG.info("mTtlStateObserver")
            onTtlFastest()
        }
    }

    private fun onTtlFastest() {
        // Detached first, so a later 2 from another test run cannot pick a server twice; a null
        // bean means a refetch or a failure report has already run.
        TtlTester.getActionState().removeObserver(ttlStateObserver)
        val serverBean = autoSelectServerTtlComplete(serverList)
        if (serverBean != null) {
            startV2raySecondStep(BrowserApp.getContext(), serverBean)
        }
    }

    /**
     * 自动选择服务器测速流程
     */
    private fun autoSelectServer() {
        // A list fetched within the configured interval is reused from prefs, skipping the
        // request-state handling below.
        if (DateUtils.isWithinMinutes(
                PrefStore.GeneralPrefs.getServerListRequestTimeLast(),
                PrefStore.GeneralPrefs.getServerListIntervalTime()
            )
        ) {
            LOG.info("autoSelectServer:isWithInInterval")
            updateServerList()
            startTtlSelection()
            return
        }
        // State 0 starts the request and state 1 only sends the UI message; serverListObserver
        // starts ttl selection once the state reaches 2. State 2 with an empty list requests again.
        when (getServerListState().value) {
            0 -> {
                sendRequestServerListMessage()
                requestServerListAsync()
                // observeForever delivers the current value at once; that value is 1 after
                // requestServerListAsync, so nothing happens until completion sets 2.
                getServerListState().observeForever(serverListObserver)
            }
            1 -> {
                LOG.info("autoSelectServer:sRequestServerListState = ing")
                sendRequestServerListMessage()
                getServerListState().observeForever(serverListObserver)
            }
            2 -> {
                if (serverList.isEmpty()) {
                    sendRequestServerListMessage()
                    requestServerListAsync()
                    getServerListState().observeForever(serverListObserver)
                    return
                }
                updateServerList()
                autoSelectServerTtlStep()
            }
        }
    }

    /**
     * 测速全部失败时重新请求服务器列表，成功后重新测速
     */
    private fun requestServerListFallback() {
        // Passes the session ID where requestServerListAsync passes an empty string, and leaves
        // serverListRequestState alone, so no serverListObserver is triggered.
        serviceProvider.fetchServerConfigList(VpnConnectReporter.getSessionId())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ service: ServerConfigListBean ->
                if (service.isSuccess) {
                    val results = service.result
                    if (results.isNullOrEmpty()) {
                        logAutoServerFailure("select fast ttl all fail retry server list empty")
                    } else {
                        PrefStore.GeneralPrefs.saveServerListRequestTime(Clock.currentTime())
                        PrefStore.ServerPrefs.saveServerList(
                            service.result as MutableList<ServerConfigListBean.ServerConfigBean>
                        )
                        // A successful refetch reruns the TTL step on the new list; if every TTL
                        // fails again, autoSelectServerTtlComplete calls this function again.
                        updateServerList()
                        autoSelectServerTtlStep()
                    }
                } else {
                    logAutoServerFailure("select fast ttl all fail retry server list error")
                }
            }, {
                LOG.error(Logger.getStackTraceString(it))
                logAutoServerFailure("select fast ttl all fail retry server list error")
            }, {
                onFallbackCompleted()
            })
    }

    private fun onRequestCompleted() {
        LOG.info("onCompleted")
        // On success this is the only way to reach state 2, which releases serverListObserver.
        getServerListState().setValue(2)
    }

    /**
     * Unlike onRequestCompleted, it leaves the request state as it is.
     */
    private fun onFallbackCompleted() {
        LOG.info("onCompleted")
    }

    private val serverListObserver = Observer<Int> { state ->
        onServerListStateChanged(state)
    }

    private fun onServerListStateChanged(state: Int?) {
        if (state == 2) {
            LOG.info("mRequestServerListObserver:STATE_COMPLETE")
            updateServerList()
            startTtlSelection()
        }
    }

    private fun updateServerList() {
        // Replaces the reference rather than filling the old list, so an IO coroutine already
        // iterating the old list keeps its own view.
        serverList = PrefStore.ServerPrefs.loadServerList()
    }

    /**
     * An empty list, fetched or stored, reports an auto-select failure instead of testing, and the
     * connect ends idle (no service was started to report its stop).
     */
    private fun startTtlSelection() {
        // The observer is removed before testing, so a later change of request state cannot start
        // a second selection.
        getServerListState().removeObserver(serverListObserver)
        if (serverList.isNotEmpty()) {
            autoSelectServerTtlStep()
        } else {
            logAutoServerFailure("serverList = null")
            setConnectState(0)
        }
    }

    /**
     * The broadcast is sent on every call; the LiveData is only updated when the state actually
     * changes. Once it settles (stopped or started), a proxy restart asked in between runs.
     */
    fun setConnectState(state: Int) {
        // Only the main process broadcasts the state; any process still updates its own LiveData
        // below.
        if (AppBootstrap.isMainProcess) {
            val intent = Intent()
            intent.setAction("action_v2ray_connect_state")
            intent.putExtra("CONNECT_STATE", state)
            BrowserApp.getContext().sendBroadcast(intent)
        }
        // Example: old 5 and new 1 updates the value; a second call with 1 returns early without
        // touching the proxy helper.
        if (getConnectStateLiveData().value != null) {
            val oldState: Int? = getConnectStateLiveData().value
            if (oldState != null && oldState == state) {
                return
            }
            getConnectStateLiveData().setValue(state)
            val proxyManager = BrowserApp.getApp().proxyVPNHelper
            // A pending proxy start waits for a settled state: it runs on the change to 0 or 3 and
            // never partway through a connect.
            if ((isVpnStopped() || isVpnStarted()) && proxyManager.isVpnPending()) {
                proxyManager.setVpnPending(false)
                proxyManager.startProxy()
            }
        }
    }

    private fun connectVpnFail(coroutineScope: CoroutineScope) {
        // Callers run on IO, so the activity message is sent from Main.
        coroutineScope.launch(Dispatchers.Main) {
            ServiceBroadcaster.sendActivityMessage(
                BrowserApp.getContext(), 32, ""
            )
        }
    }

    /**
     * Reacts to int keys sent on the activity action; a null intent or a missing key gives 0,
     * which matches no branch and does nothing.
     */
    private val msgReceiver = object : BroadcastReceiver() {
        /**
         * 向服务发送流量统计回调
         */
        private fun postServerVpnStartSuccess() {
            // Key 53 hands the service a traffic callback; each sample it reports becomes a
            // trafficStatistics event tagged with the current session ID and proxy mode.
            val bundle = Bundle()
            val callback: TrafficCallback = object : TrafficCallback {
                override fun onTraffic(bean: TrafficStatBean) {
                    val jsonObject = JSONObject()

                    val sessionId = VpnConnectReporter.getSessionId()

                    jsonObject.put("trafficOutboundsUp", bean.trafficUpCurrent)
                    jsonObject.put("trafficOutboundsDown", bean.trafficDownCurrent)
                    jsonObject.put("trafficOutboundsTotalUp", bean.trafficUpTotal)
                    jsonObject.put("trafficOutboundsTotalDown", bean.trafficDownTotal)
                    jsonObject.put("sessionId", sessionId)
                    jsonObject.put("server_address", bean.serverAddress)
                    jsonObject.put("server_port", bean.serverPort)
                    jsonObject.put("select_link", VpnConnectReporter.getProxyModel())

                    AcceleratorManager.sendEvent("trafficStatistics", jsonObject)
                }
            }

            bundle.putSerializable("traffic_stat", callback)

            ServiceBroadcaster.sendServiceMessageWithBundle(
                BrowserApp.getContext(),
                53,
                "",
                bundle
            )
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            val key = intent?.getIntExtra("key", 0)
            if (key != null && key == 11) {
                setConnectState(1)
                LOG.info("onReceive:MSG_STATE_RUNNING")
            } else if (key != null && key == 12) {
                setConnectState(0)
                LOG.info("onReceive:MSG_STATE_NOT_RUNNING")
            } else if (key != null && key == 31) {
                // Start success is the only key that sets 3; the first-connect flag and the domain
                // manager are updated only here.
                setConnectState(3)
                LOG.info("onReceive:MSG_STATE_START_SUCCESS")

                // report vpn start success
                VpnAnalytics.reportStartVpnSuccess()
                ServiceBroadcaster.sendServiceMessage(
                    BrowserApp.getContext(), 43, ""
                )

                postServerVpnStartSuccess()

                PrefStore.GeneralPrefs.markFirstConnectSuccess()

                vpnServiceHolder.onVpnStarted()
            } else if (key != null && key == 42) {
                LOG.info("onReceive:MSG_STATE_V2RAY_SUCCESS")
                // The HTTP ping runs only while connecting (1), so a repeated 42 after start does
                // not test the link again; message 43 is sent either way.
                if (isVpnConnecting()) {
                    VpnAnalytics.reportVpnStep("start_v2ray_success", "", false)
                    testSpeedConnectAction()
                }
                ServiceBroadcaster.sendServiceMessage(
                    BrowserApp.getContext(), 43, ""
                )
            } else if (key != null && key == 32) {
                // A start failure sends service message 4, the same message startVpnWithProxy
                // sends, and resets the proxy helper.
                VpnAnalytics.setFirebaseReady(false)
                ServiceBroadcaster.sendServiceMessage(BrowserApp.getContext(), 4, "")
                LOG.info("onReceive:MSG_STATE_START_FAILURE")
                proxyUtils?.reset()
            } else if (key != null && key == 41) {
                LOG.info("onReceive:MSG_STATE_STOP_SUCCESS")
                proxyUtils?.reset()
            } else if (key != null && key == 45) {
                LOG.info("onReceive:MSG_STATE_ing")
                setConnectState(1)
            } else if (key != null && key == 46) {
                LOG.info("onReceive:MSG_CONNECT_STOP_ING")
                setConnectState(4)
            } else if (key != null && key == 47) {
                LOG.info("onReceive:MSG_SERVICE_DESTROY")
                proxyUtils?.reset()
                // The state goes to 0 before handleServiceDestroyed, so the connectAction it may
                // call passes the in-progress guard.
                setConnectState(0)
                handleServiceDestroyed()
            } else if (key != null && key == 51) {
                // Keys 51, 52 and 54 read a nested "bundle" extra; when it is missing, nothing is
                // reported.
                reportConnectError(intent!!)
            } else if (key != null && key == 52) {
                // report vpn start fail
                val bundle = intent!!.getBundleExtra("bundle")
                bundle?.let {
                    val step = it.getString("step") ?: ""
                    val failMessage = it.getString("failMessage") ?: ""
                    LOG.info("MSG_CONNECT_VPN_FAIL failmsg $failMessage")
                    logConnectStep(step, failMessage)
                }
            } else if (key != null && key == 54) {
                val bundle = intent!!.getBundleExtra("bundle")
                bundle?.let {
                    val error = it.getString("error") ?: ""
                    VpnAnalytics.reportUserIdTokenError(error)
                }
            } else if (key != null && key == 55) {
                // Inverts the flag; since it starts false, the first 55 sets it to true.
                val isEnabled = vpnEnabledLiveData.value
                vpnEnabledLiveData.setValue(!isEnabled!!)
            }
        }
    }

    fun testSpeedConnectAction() {
        GlobalScope.launch(Dispatchers.IO) {
            // Runs the blocking HTTP ping on IO against the current server; its results are posted
            // back on Main.
            connectTestSpeed(getCurrentServerConfig(), this)
        }
    }

    /**
     * Set by startVpnWithProxy; handleServiceDestroyed reconnects only when it is true and then
     * clears it.
     */
    private var proxyRunning = false
    private fun isProxyRunning(): Boolean {
        return proxyRunning
    }

    private fun setProxyRunning(running: Boolean) {
        this.proxyRunning = running
    }

    private fun sendRequestServerListMessage() {
        ServiceBroadcaster.sendActivityMessage(
            BrowserApp.getContext(), 45, ""
        )
    }

    private fun sendAutoServerMessage() {
        ServiceBroadcaster.sendActivityMessage(
            BrowserApp.getContext(), 32, ""
        )
    }

    fun startVpnWithProxy(context: Context, enableProxy: Boolean) {
        // The flag is stored before message 4 goes out, so it is in place when the service-destroy
        // key 47 arrives.
        setProxyRunning(enableProxy)
        ServiceBroadcaster.sendServiceMessage(context, 4, "")
    }

    fun enableProxyAndStart() {
        setProxyRunning(true)
        needKillProcess = true
        startVpnWithProxy(BrowserApp.getContext(), true)
    }

    /**
     * 处理V2Ray服务销毁逻辑
     */
    private fun handleServiceDestroyed() {
        // Only a destroy after a proxy switch reconnects, and a plain stop leaves the VPN off;
        // with no current activity or no network, nothing restarts.
        if (isProxyRunning()) {
            setProxyRunning(false)

            if (needKillProcess) {
                needKillProcess = false
                Process.killProcess(AppBootstrap.getXpnPid())
            }

            val currentActivity = AppBootstrap.currentActivity ?: return
            if (NetUtil.isNetworkAvailable()) {
                connectAction(currentActivity, false)
            }
        }
    }

    fun isVpnStarted(): Boolean {
        // All five checks read the same LiveData, so a null value makes every one return false.
        val currentState = getConnectStateLiveData().value
        return currentState != null && currentState == 3
    }

    fun isVpnConnecting(): Boolean {
        val currentState = getConnectStateLiveData().value
        return currentState != null && currentState == 1
    }

    fun isVpnStopped(): Boolean {
        val currentState = getConnectStateLiveData().value
        return currentState != null && currentState == 0
    }

    fun isVpnStopping(): Boolean {
        val currentState = getConnectStateLiveData().value
        return currentState != null && currentState == 4
    }

    fun isVpnStarting(): Boolean {
        val currentState = getConnectStateLiveData().value
        return currentState != null && currentState == 5
    }

    /**
     * 上报连接步骤事件
     */
    private fun logConnectStep(
        step: String,
        failMessage: String
    ) {
        VpnAnalytics.reportVpnStep(step, failMessage, false)
    }

    private fun reportConnectError(intent: Intent) {
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            val error = bundle.getString("error")
            val stack = bundle.getString("stack")
            Firebase.crashlytics.setCustomKey("error", error ?: "")
            Firebase.crashlytics
                .recordException(Throwable("$error\n$stack"))
        }
    }

    private fun isServerIdUnset(): Boolean {
        // Only a negative saved selection counts as unset, such as the -1 that startConnectFlow
        // writes.
        return PrefStore.ServerPrefs.getServerNetSelect() < 0
    }

    /**
     * 自动选择服务器-TTL 测速
     */
    private fun autoSelectServerTtlStep() {
        LOG.info("autoSelectServerTtlStep:current_ttl_state=${TtlTester.getActionState().value}")
        sendRequestServerListMessage()
        // The state is set to 1 before the tests start and the observer is attached after;
        // observeForever's immediate delivery then sees 1, or 2 if the tests already finished,
        // never a stale 2.
        TtlTester.getActionState().setValue(1)
        TtlTester.runTtlTests(serverList)
        TtlTester.getActionState().observeForever(ttlStateObserver)
    }

    private fun autoSelectServerTtlComplete(
        serverBeans: List<ServerConfigListBean.ServerConfigBean>
    ): ServerConfigListBean.ServerConfigBean? {
        // Takes the lowest TTL among all results, whatever their state. Example: TTLs 120, 45 and
        // 9999 put 45 first; if the lowest is 9999, every test failed and the list is fetched
        // again.
        val tempList: MutableList<TtlConnectBean> = ArrayList(TtlTester.ttlConnectResults)
        if (tempList.size > 1) {
            tempList.sortWith(Comparator { t, t2 ->
                t.ttl.compareTo(t2.ttl)
            })
        }
        val connectResult = tempList[0]
        LOG.info("autoSelectServerTtlComplete fastestId " + connectResult.ttl)
        if (connectResult.ttl == 9999) {
            requestServerListFallback()
            return null
        }
        return findServerById(
            connectResult, serverBeans
        )
    }

    private fun findServerById(
        connectResult: TtlConnectBean,
        serverBeans: List<ServerConfigListBean.ServerConfigBean>
    ): ServerConfigListBean.ServerConfigBean? {
        // If the fastest entry has no matching bean, a failure is reported and null is returned,
        // so no connect starts.
        for (config in serverBeans) {
            if (config.resourceID == connectResult.resourceId) {
                return config
            }
        }
        logAutoServerFailure("select fast server config  null")
        return null
    }

    private fun connectTestSpeed(
        serverConfigBean: ServerConfigListBean.ServerConfigBean?,
        coroutineScope: CoroutineScope
    ) {
        // A first value of 9999 marks HTTP failure and goes to processConnectVpnFail; any other
        // value sends activity message 31 on Main.
        val httpResult = TtlTester.runHttpPing(serverConfigBean)
        LOG.info("testSpeedConnectAction:testSpeedSocket:http_result=$httpResult")
        if (httpResult.first != 9999) {
            coroutineScope.launch(Dispatchers.Main) {
                ServiceBroadcaster.sendActivityMessage(
                    BrowserApp.getContext(), 31, ""
                )
            }
        } else {
            processConnectVpnFail(coroutineScope, httpResult)
        }
    }
}
