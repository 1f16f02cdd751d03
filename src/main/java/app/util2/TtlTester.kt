/*
 * Measures how fast VPN resources answer and reports each measurement and a per-run summary to
 * VpnAnalytics. runTtlTests starts one TCP-side test and one UDP DNS test per config on IO
 * coroutines. TCP results are added to ttlConnectResults on the main thread, which drives the
 * action LiveData from 1 to 2 and back to 0 on the first success or once every test has finished.
 * UDP results collect in udpTtlResults. Both paths use 9999 as the failure value. runHttpPing and
 * testSocketPing are separate single checks: a HEAD request through the connected V2Ray HTTP
 * inbound, and a plain TCP connect.
 */
package app.util2

import acr.browser.lightning.vpn.net.OkHttpFactory
import acr.browser.lightning.vpn.net.RequestHeaders
import acr.browser.lightning.vpn.repository.entities.HttpPingResult
import acr.browser.lightning.vpn.repository.entities.NetCheckResult
import acr.browser.lightning.vpn.repository.entities.SsTtlResult
import acr.browser.lightning.vpn.repository.entities.TtlConnectBean
import acr.browser.lightning.vpn.repository.entities.UdpTtlResult
import acr.browser.lightning.vpn.repository.entities.http.ServerConfigListBean
import acr.browser.lightning.vpn.service.dto.EConfigType
import acr.browser.lightning.vpn.service.dto.ServerConfig
import acr.browser.lightning.vpn.service.dto.V2rayConfig
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import androidx.lifecycle.MutableLiveData
import app.crash.AppBootstrap
import app.dns.CustomDns
import app.vpn.api.VpnUrlProvider
import app.vpn.report.VpnAnalytics
import app.vpn.report.VpnConnectReporter
import com.google.gson.Gson
import logging.Logger
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import speeder.ServerInfo
import speeder.SpeedTestConfig
import speeder.SpeedTestResult
import speeder.Speeder
import speeder.UserInfo
import speeder.DNSLookupResult

/**
 * HTTP/SS/UDP TTL 测量、资源可用性检测、以及 Connect 阶段的链式触发。
 */
object TtlTester {

    private val LOG = Logger.getLogger(TtlTester::class.java)

    private val ttlState: Lazy<MutableLiveData<Int>> = lazy { MutableLiveData(0) }
    /**
     * Starts at 0. The code here only writes 2 and then 0 straight after it, so main-thread
     * observers see 2 as a finish signal. onConnectResult only acts while some caller has set the
     * value to 1.
     */
    private val actionState: Lazy<MutableLiveData<Int>> = lazy { MutableLiveData(0) }
    fun getActionState(): MutableLiveData<Int> = actionState.value

    // 连接后 TTL 测试结果
    val ttlConnectResults = CopyOnWriteArrayList<TtlConnectBean>()
    // UDP 测试结果
    val udpTtlResults = CopyOnWriteArrayList<Int>()

    /**
     * Shared client for beans without a check-domain IP, built on first use. Volatile, so a client
     * stored by one IO coroutine is visible to the others.
     */
    @Volatile
    private var httpClient: OkHttpClient? = null

    // 配置 holder 懒加载
    private val configLookup = lazy {
        // Resolved once, on first access. If AppBootstrap has no VPN info this yields null, and
        // every timeout lookup below falls back to its default.
        AppBootstrap.getVpnInfo()?.getComponent(VpnUrlProvider::class.java)
    }

    /**
     * Both 2xx and 3xx count as success. Redirects are not followed (see buildHttpClient), so a
     * 302 is timed as a successful answer.
     */
    private fun isSuccessCode(code: Int): Boolean = code in 200..399

    private fun hasCheckDomain(bean: ServerConfigListBean.ServerConfigBean): Boolean {
        val ip = bean.checkDomainIP
        return ip != null && ip.isNotEmpty()
    }

    private fun getConfigHolder(): VpnUrlProvider? = configLookup.value

    /**
     * A bean with a check-domain IP gets a fresh client on every call, because its resolver is
     * built from that bean. The cached client keeps the CustomDns of whichever bean first created
     * it.
     */
    private fun getHttpClient(bean: ServerConfigListBean.ServerConfigBean): OkHttpClient {
        if (hasCheckDomain(bean)) {
            return buildHttpClient(bean)
        }
        if (httpClient != null) return httpClient!!
        return buildHttpClient(bean).also { httpClient = it }
    }

    private fun buildHttpClient(bean: ServerConfigListBean.ServerConfigBean): OkHttpClient {
        val builder = OkHttpClient.Builder()
        applyTlsConfig(builder, bean)
        builder.followRedirects(false)
        builder.followSslRedirects(false)
        // Timeouts are in milliseconds from the remote httpTtlTimeout config. The defaults are
        // 3000 for connect and 2000 for read and write. Retries are disabled below, so each
        // measurement is a single attempt.
        builder.connectTimeout(getConfigHolder()?.config?.result?.httpTtlTimeout?.timeoutConnect ?: 3000L, TimeUnit.MILLISECONDS)
        builder.readTimeout(getConfigHolder()?.config?.result?.httpTtlTimeout?.timeoutRead ?: 2000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(getConfigHolder()?.config?.result?.httpTtlTimeout?.timeoutWrite ?: 2000L, TimeUnit.MILLISECONDS)
        builder.retryOnConnectionFailure(false)
        return builder.build()
    }

    private fun applyTlsConfig(builder: OkHttpClient.Builder, bean: ServerConfigListBean.ServerConfigBean) {
        builder.dns(CustomDns(bean))
        builder.connectionSpecs(OkHttpFactory.DEFAULT_CONNECTION_SPECS)
        builder.sslSocketFactory(OkHttpFactory.getSslFactory(), OkHttpFactory.x509TrustManager)
    }

    private fun applyProxy(builder: OkHttpClient.Builder): Pair<Boolean, String> {
        val bean = V2RayConnectHelper.getCurrentServerConfig()
            ?: return Pair(false, "serverConfig = null")
        val v2rayConfig = V2RayConnectHelper.getServerRawStoreConfig(bean.resourceID)
            ?: return Pair(false, "v2rayServerConfigBean = null")
        val fullConfig = v2rayConfig.fullConfig ?: return Pair(false, "v2rayServerConfigBean.fullConfig = null")
        // 取第一个 http 协议的 inbound 作为本地代理
        for (inbound in fullConfig.inbounds) {
            if ("http" != inbound.protocol) continue
            val listen = inbound.listen ?: ""
            val port = inbound.port
            if (listen.isNotEmpty() && port >= 0) {
                builder.proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress(listen, port)))
                return Pair(true, "proxy:$listen:$port")
            } else {
                return Pair(false, "proxy listener error :$listen:$port")
            }
        }
        return Pair(false, "inbound not http protocol")
    }

    /**
     * Returns null unless all three SS timeouts are present and nonzero; a null config is passed
     * straight through to Speeder.runTestSpeed.
     */
    private fun buildSsSpeedConfig(): SpeedTestConfig? {
        val connect = getConfigHolder()?.config?.result?.ssTtlTimeout?.timeoutConnect ?: 0f
        val write = getConfigHolder()?.config?.result?.ssTtlTimeout?.timeoutWrite ?: 0f
        val read = getConfigHolder()?.config?.result?.ssTtlTimeout?.timeoutRead ?: 0f
        LOG.info("createSsTtlConfig $connect $write $read")
        return if (connect != 0f && write != 0f && read != 0f) {
            SpeedTestConfig(connect.toDouble(), write.toDouble(), read.toDouble())
        } else null
    }

    private fun buildUdpSpeedConfig(): SpeedTestConfig? {
        val write = getConfigHolder()?.config?.result?.udpTtlTimeout?.timeoutWrite ?: 0f
        val read = getConfigHolder()?.config?.result?.udpTtlTimeout?.timeoutRead ?: 0f
        LOG.info("createSsTtlConfig $write $read")
        return if (write != 0f && read != 0f) {
            // Connect timeout is fixed at 0.0, and only the write and read values gate whether a
            // config is built.
            SpeedTestConfig(0.0, write.toDouble(), read.toDouble())
        } else null
    }

    // ── 上报逻辑 ──

    private fun reportTtlResults(
        ttlList: List<Int>,
        maglier: Boolean = false,
        tag: String = "",
        reportDirectly: Boolean = false,
    ) {
        // Any value equal to 9999 counts as a failure and every other value as a success. Example:
        // [120, 9999, 340, 9999] gives sCount 2, fCount 2, ttlPer 0.5. An empty list would make
        // ttlPer NaN (0f/0), but runTtlTests returns before reporting when its list is empty.
        var sCount = 0
        var fCount = 0
        for (ttl in ttlList) {
            if (ttl == 9999) {
                fCount++
            } else {
                sCount++
            }
        }
        val ttlPer = sCount.toFloat() / ttlList.size
        LOG.info("reportTtlResultPer list size" + ttlList.size + " sCount=" + sCount + " fCount=" + fCount + " ttlPer=" + ttlPer)
        VpnAnalytics.reportPingSummary(
            ttlList.size,
            sCount,
            fCount,
            ttlPer,
            maglier,
            tag,
            reportDirectly,
        )
    }

    // ── 连接结果处理 ──

    private fun onConnectResult(
        ttl: Int,
        localServerConfigList: List<ServerConfigListBean.ServerConfigBean>,
    ) {
        // Must run on the main thread because LiveData.setValue needs it; runTtlTests calls it
        // from Dispatchers.Main. The first non-9999 result posts 2 then 0, and later results then
        // find 0 and are ignored. If results keep failing, checkAllConnected finishes the action
        // on the last one.
        if (getActionState().value == 1) {
            if (ttl != 9999) {
                // 首个非失败结果
                LOG.info("testSpeedAction: isConnect result")
                getActionState().setValue(2)
                getActionState().setValue(0)
            } else {
                checkAllConnected(localServerConfigList)
            }
        }
    }

    private fun checkAllConnected(localServerConfigList: List<ServerConfigListBean.ServerConfigBean>) {
        // 全部测试完成时结束
        if (ttlConnectResults.size == localServerConfigList.size) {
            getActionState().setValue(2)
            getActionState().setValue(0)
        }
    }

    // ── 三种 TTL 测量 ──

    private fun runHttpTtl(
        localServerConfig: ServerConfigListBean.ServerConfigBean,
        maglier: Boolean,
        tag: String,
    ): Int {
        // Sends a GET to checkUrl with the common headers. The ttl is OkHttp's response-received
        // time minus request-sent time, so connect and TLS setup are not counted. Example: sent at
        // 1000 and received at 1180 gives 180. On a non-success code or an exception, ttl stays
        // 9999.
        var response: Response? = null
        var error = ""
        var ttl = 9999
        try {
            val requestBuilder = Request.Builder()
            RequestHeaders.addCommonHeaders(requestBuilder)
            val request: Request = requestBuilder.url(localServerConfig.checkUrl).build()
            response = getHttpClient(localServerConfig).newCall(request).execute()
            if (response != null && isSuccessCode(response.code)) {
                ttl = (response.receivedResponseAtMillis - response.sentRequestAtMillis).toInt()
                error = ""
            } else {
                error = response.toString()
            }
            LOG.info("httpTtl:okhttp url=" + localServerConfig.checkUrl + ";ttl=" + ttl)
        } catch (e: Exception) {
            LOG.error("httpTtl:error " + localServerConfig.resourceID + " " + Logger.stackTrace(e))
            error = e.toString()
        }
        // Reported even after an exception, with code 0 and ttl 9999. The reported URL is checkUrl
        // with checkDomainIP appended when that IP is present.
        VpnAnalytics.reportHttpPing(
            HttpPingResult(
                localServerConfig.checkUrl + if (hasCheckDomain(localServerConfig)) localServerConfig.checkDomainIP else "",
                if (response != null) response.code else 0,
                ttl,
                localServerConfig.resourceServeAreaID,
                localServerConfig.resourceProvider ?: "",
                tag,
                localServerConfig.resourceID,
            ),
            error,
            false,
            maglier,
        )
        // Closed only after reporting, and only when execute returned. This releases the
        // connection back to the client.
        response?.close()
        return ttl
    }

    /**
     * Parses the bean's app config JSON into a V2rayConfig and takes the address, password, method
     * and TLS name from it, then runs Speeder's speed test against checkUrl. On success it returns
     * the wall-clock time since t1, which includes the JSON parsing. It returns 9999 on an error,
     * and also when there is neither an error nor a response.
     */
    private fun runSsTtl(
        localServerConfig: ServerConfigListBean.ServerConfigBean,
        maglier: Boolean,
        tag: String,
    ): Int {
        var statusCode = 0
        var errno = 9999
        var startLine = ""
        var rawError = ""
        var errorCause = ""
        val t1 = System.currentTimeMillis()
        val serverConfig = ServerConfig.create(EConfigType.CUSTOM)
        val gson = Gson()
        serverConfig.fullConfig = gson.fromJson(localServerConfig.config?.app?.config, V2rayConfig::class.java)
        val a = serverConfig.v2rayPointDomainAndPort
        val p = serverConfig.password
        val m = serverConfig.method
        val u = localServerConfig.checkUrl
        val tls = serverConfig.tlsServerName
        val info = ServerInfo(m, p, a, tls)
        val testConfig = buildSsSpeedConfig()
        val result: SpeedTestResult = Speeder.runTestSpeed(u, info, UserInfo(UserIdentity.getStoredLong(), UserIdentity.getDeviceId()), testConfig)
        val err = result.getErr()
        if (err != null) {
            // The error message is non-null asserted. The status code and first line are still
            // recorded when a response came back alongside the error.
            rawError = result.getErr()!!.message!!
            if (result.getErr()!!.cause != null && result.getErr()!!.cause!!.message != null) {
                errorCause = result.getErr()!!.cause!!.message!!
            }
            if (result.getResp() != null) {
                startLine = result.getResp()!!.firstLine
                statusCode = result.getResp()!!.statusCode.toInt()
            }
        } else {
            if (result.getResp() != null) {
                LOG.info("ssTTl success a:$a")
                val t2 = System.currentTimeMillis() - t1
                errno = t2.toInt()
                startLine = result.getResp()!!.firstLine
                statusCode = result.getResp()!!.statusCode.toInt()
            }
        }
        VpnAnalytics.reportSsTtl(
            SsTtlResult(
                u,
                statusCode,
                errno,
                startLine,
                a,
                rawError,
                errorCause,
                localServerConfig.resourceServeAreaID,
                localServerConfig.resourceProvider ?: "",
                tag,
            ),
            maglier,
        )
        return errno
    }

    /**
     * Looks up the top private domain of pingUrl through the server via Speeder, sending the query
     * to the config's dnsAddress with ":53" appended. The ttl is the wall time including config
     * parsing, or 9999 when the lookup returns an error. Every outcome is logged and reported.
     */
    private fun runUdpTtl(localServerConfig: ServerConfigListBean.ServerConfigBean, tag: String): Int {
        var ttl: Int
        var errorMsg: String
        var errorCause: String
        val now = System.currentTimeMillis()
        val serverConfig = ServerConfig.create(EConfigType.CUSTOM)
        val gson = Gson()
        serverConfig.fullConfig = gson.fromJson(localServerConfig.config?.app?.config, V2rayConfig::class.java)
        val a = serverConfig.v2rayPointDomainAndPort
        val p = serverConfig.password
        val m = serverConfig.method
        val key = DomainUtils.getTopPrivateDomain(localServerConfig.pingUrl)
        val name = serverConfig.tlsServerName
        val dns = serverConfig.dnsAddress + ":53"
        val info = ServerInfo(m, p, a, name)
        val config = buildUdpSpeedConfig()
        val result: DNSLookupResult = Speeder.runUDPDNSLookup(key, dns, info, config)
        if (result.getErr() != null) {
            ttl = 9999
            errorMsg = result.getErr()!!.message!!
            // The cause message falls back to an empty string when either the cause or its message
            // is null.
            errorCause = if (result.getErr()!!.cause != null) result.getErr()!!.cause!!.message ?: "" else ""
        } else {
            ttl = (System.currentTimeMillis() - now).toInt()
            errorMsg = ""
            errorCause = ""
        }
        val udpTtlResult = UdpTtlResult(
            key,
            result.getResp(),
            ttl,
            dns,
            errorMsg,
            errorCause,
            tag,
            localServerConfig.resourceServeAreaID,
            localServerConfig.resourceProvider ?: "",
            a,
            localServerConfig.resourceID,
        )
        LOG.info("udpTtl " + udpTtlResult)
        VpnAnalytics.reportUdpTtl(udpTtlResult)
        return ttl
    }

    // ── HTTP 握手测试 ──

    fun runHttpPing(localServerConfig: ServerConfigListBean.ServerConfigBean?): Pair<Int, String> {
        // Sends a HEAD request to pingUrl through the local HTTP inbound of the currently
        // connected V2Ray server, with 5-second timeouts. If the proxy cannot be set up it returns
        // (9999, reason) without reporting. A null config gives the URL "", which OkHttp rejects
        // by throwing. The catch turns that into ttl 9999 with the exception text as the error.
        var ttl = 9999
        var error = ""
        var response: Response? = null
        try {
            val proxyClientBuilder = OkHttpClient.Builder()
            val hasProxy = applyProxy(proxyClientBuilder)
            if (hasProxy.first) {
                LOG.info("proxy success:" + hasProxy.second)
            } else {
                return Pair(ttl, hasProxy.second)
            }
            val proxyClient = proxyClientBuilder
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build()
            val requestBuilder = Request.Builder()
                .head()
            val request: Request = requestBuilder.url(localServerConfig?.pingUrl ?: "").build()
            response = proxyClient.newCall(request).execute()
            if (response != null && isSuccessCode(response.code)) {
                ttl = (response.receivedResponseAtMillis - response.sentRequestAtMillis).toInt()
                error = ""
            } else {
                error = response.toString()
            }
        } catch (e: Exception) {
            LOG.error("httpTtlConnect:error" + Logger.stackTrace(e))
            error = e.toString()
        }
        // The tag is the connect session id and the last flag is true, unlike the false passed by
        // runHttpTtl. The current proxy address is attached to the report.
        VpnAnalytics.reportHttpPing(
            HttpPingResult(
                localServerConfig?.pingUrl ?: "",
                if (response != null) response.code else 0,
                ttl,
                localServerConfig?.resourceServeAreaID ?: 0,
                localServerConfig?.resourceProvider ?: "",
                VpnConnectReporter.getSessionId(),
                localServerConfig?.resourceID ?: 0,
                V2RayConnectHelper.getProxyAddressAndPort().first,
            ),
            error,
            true,
        )
        response?.close()
        return Pair(ttl, error)
    }

    // ── Socket 连通测试 ──

    fun testSocketPing(hostName: String, port: Int): Pair<Int, String> {
        // Times only the TCP connect, with a 5-second timeout. On failure, ttl stays 9999 and the
        // error is the exception text. Both outcomes are reported as a net check.
        LOG.info("hostname=$hostName")
        var ttl: Int = 9999
        var error = ""
        try {
            val socket = Socket()
            val start = System.currentTimeMillis()
            socket.connect(InetSocketAddress(hostName, port), 5000)
            ttl = (System.currentTimeMillis() - start).toInt()
            socket.close()
            LOG.info("testSpeedSocket:hostname=$hostName:$port:time=$ttl)")
            error = ""
        } catch (e: Exception) {
            LOG.error(Logger.stackTrace(e))
            error = e.toString()
        }
        VpnAnalytics.reportNetCheck(NetCheckResult(hostName, port, ttl), error)
        return Pair(ttl, error)
    }

    // ── Action 类型方法 ──

    fun runTtlTests(localServerConfigList: List<ServerConfigListBean.ServerConfigBean>) {
        // Clears both shared lists before starting, so results are counted only for this run's
        // list. An empty list sends the finish signal at once and reports nothing. Otherwise each
        // config gets two independent IO coroutines, so a config's TCP and UDP results may finish
        // in any order.
        ttlConnectResults.clear()
        udpTtlResults.clear()
        val tag = VpnConnectReporter.getSessionId()
        if (localServerConfigList.isEmpty()) {
            LOG.info("ttlConnectAction:list empty")
            getActionState().setValue(2)
            getActionState().setValue(0)
            return
        }
        // TCP ttl
        for (localServerConfig in localServerConfigList) {
            GlobalScope.launch(Dispatchers.IO) {
                // protocolType 1 takes the SS path through Speeder; any other value takes the
                // plain HTTP check.
                val ttl = if (localServerConfig.protocolType == 1) {
                    TtlTester.runSsTtl(localServerConfig, false, tag)
                } else {
                    TtlTester.runHttpTtl(localServerConfig, false, tag)
                }
                LOG.info("ttlConnectAction:" + ttl)
                // Adding the result and checking the size both happen on the main thread, so they
                // run one after another. That means exactly one callback sees the full count and
                // sends the summary.
                launch(Dispatchers.Main) {
                    ttlConnectResults.add(TtlConnectBean(localServerConfig.resourceID, ttl))
                    onConnectResult(ttl, localServerConfigList)
                    if (TtlTester.ttlConnectResults.size == localServerConfigList.size) {
                        val ttlList = ArrayList<Int>()
                        for (result in TtlTester.ttlConnectResults) {
                            ttlList.add(result.ttl)
                        }
                        // Re-reads the session id at report time rather than using the tag
                        // captured at the start of the run.
                        reportTtlResults(ttlList, false, VpnConnectReporter.getSessionId())
                    }
                }
            }
        }
        // UDP ttl
        for (localServerConfig in localServerConfigList) {
            GlobalScope.launch(Dispatchers.IO) {
                val ttl = TtlTester.runUdpTtl(localServerConfig, tag)
                // The add and the size check run under one lock, so only the coroutine that adds
                // the last result sees true.
                val udpFull = synchronized(udpTtlResults) { udpTtlResults.add(ttl); udpTtlResults.size == localServerConfigList.size }
                LOG.info("mUdpTtlList ttl " + ttl)
                if (udpFull) {
                    // reportDirectly is true here, while the TCP summary uses the default false;
                    // maglier stays false in both.
                    reportTtlResults(udpTtlResults, tag = tag, reportDirectly = true)
                }
            }
        }
    }

}
