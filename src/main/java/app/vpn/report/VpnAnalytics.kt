/*
 * Sets up Firebase Analytics, captures the app instance id, and forwards VPN connection, HTTP,
 * ping, TTL, network-check and error events to StatEvents or VpnConnectReporter. The completion
 * listener in initFirebaseAnalytics stores the id and marks Firebase ready. When no install id has
 * been saved yet, it also stores the id and requests user info. A failed or empty id fetch starts
 * a retry chain on the main looper with growing delays, which stops once an install id is stored.
 * The report methods hold no state; they build JSON payloads and choose event names from boolean
 * flags.
 */
package app.vpn.report

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.vpn.InitMainHttp
import acr.browser.lightning.vpn.net.HttpResultCallback
import acr.browser.lightning.vpn.net.XfreeHttpClient
import acr.browser.lightning.vpn.repository.entities.HttpPingResult
import acr.browser.lightning.vpn.repository.entities.NetCheckResult
import acr.browser.lightning.vpn.repository.entities.SsTtlResult
import acr.browser.lightning.vpn.repository.entities.UdpTtlResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.crash.AppBootstrap
import logging.Logger
import app.prefs.PrefStore.GeneralPrefs
import app.stat.StatEvents
import com.alibaba.fastjson.JSONObject
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import deviceid.DeviceIdManager

object VpnAnalytics {
    private val logger = Logger.create(VpnAnalytics::class.java)

    /**
     * Empty until an id fetch succeeds with a non-null result; only this object can write it.
     */
    var appInstanceId: String = ""
        private set // 私有set方法，外部不可设置
    /**
     * Set to true by the first completion of the id fetch, whatever its outcome, or from outside
     * through setFirebaseReady.
     */
    private var firebaseReady: Boolean = false

    fun setFirebaseReady(ready: Boolean) {
        firebaseReady = ready
    }

    /**
     * Created on first use and bound to the main looper, so retry callbacks run on the main
     * thread.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Increases by one for each scheduled retry and is not reset here, so it sets the exponent of
     * the next delay.
     */
    private var retryCount = 0
    /**
     * Prevents a second retry chain from starting; it is cleared only when a refetch succeeds.
     */
    private var retryInstanceId = false

    /**
     * 初始化Firebase Analytics
     * @param context 上下文
     */
    @JvmStatic
    fun initFirebaseAnalytics(context: Context) {
        // 获取Firebase Analytics实例
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Both the user id and the mid property come from DeviceIdManager.getMid; the second call
        // uses the application context.
        firebaseAnalytics.setUserId(DeviceIdManager.getMid(context))
        firebaseAnalytics.setUserProperty("mid", DeviceIdManager.getMid(BrowserApp.appContext))
        // The listener runs asynchronously, so appInstanceId stays empty until it fires.
        firebaseAnalytics.appInstanceId.addOnCompleteListener { task ->
            firebaseReady = true
            if (task.isSuccessful) {
                // A successful task with a null result is treated like a failure and starts a
                // retry.
                task.result?.let {
                    this.appInstanceId = it
                    logger.info("initFirebaseAnalytics result success")
                    logger.info("initFirebaseAnalytics:appInstanceId=$it")
                } ?: run {
                    logger.info("initFirebaseAnalytics:appInstanceId = null")
                    retryInstanceId()
                }

            } else {
                val errorMsg =
                    "initFirebaseAnalytics:appInstanceId:error=${task.exception?.message}:exception${task.exception}"
                logger.info(errorMsg)
                StatEvents.reportKeyValue("fb_appInstanceId_error", errorMsg)
                retryInstanceId()
            }

            // Runs after either branch. If no install id is stored yet, the current appInstanceId
            // is saved and user info is requested; after a failure, that value is whatever
            // appInstanceId holds at that moment.
            if (GeneralPrefs.getFirebaseInstallId().isEmpty()) {
                GeneralPrefs.setFirebaseInstallId(appInstanceId)
                InitMainHttp.requestUserInfos()
            }
        }
        // Kept in AppBootstrap so refetchInstanceId can reach the same instance later through
        // AppBootstrap.getAnalytics.
        AppBootstrap.setAnalytics(firebaseAnalytics) // 保存AppBootstrap
    }

    private fun retryInstanceId() {
        // Only the first failure starts a chain; later calls are ignored while the flag is true.
        if (!retryInstanceId) {
            retryInstanceId = true
            scheduleRetryInstanceId()
        }
    }


    private fun scheduleRetryInstanceId() {
        // Ends the chain as soon as any install id has been saved.
        if (GeneralPrefs.getFirebaseInstallId().isNotEmpty()) {
            return
        }
        // The delay doubles with each attempt: retryCount 1 gives 2000 ms, 2 gives 4000 ms and 3
        // gives 8000 ms. No attempt limit is applied here.
        retryCount++
        val after = 1000L shl retryCount
        mHandler.postDelayed({
            refetchInstanceId()
        }, after)
    }

    private fun refetchInstanceId() {
        // If AppBootstrap holds no analytics instance, task is null, no listener is added, and no
        // further retry is scheduled.
        val firebaseAnalytics = AppBootstrap.getAnalytics()
        val task = firebaseAnalytics?.appInstanceId
        task?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result?.let {
                    logger.info("retryInstanceId result success")
                    // On success the id is stored and the guard is cleared, so a later failure can
                    // start a new chain.
                    this.appInstanceId = it
                    retryInstanceId = false

                    // Same first-time persistence as in initFirebaseAnalytics, but here it runs
                    // only after a successful fetch.
                    if (GeneralPrefs.getFirebaseInstallId().isEmpty()) {
                        GeneralPrefs.setFirebaseInstallId(appInstanceId)
                        InitMainHttp.requestUserInfos()
                    }

                    logger.info("retryInstanceId:appInstanceId=$it")
                } ?: run {
                    logger.info("retryInstanceId:appInstanceId = null")
                    // A null result or a failed task each schedule the next attempt with a doubled
                    // delay.
                    scheduleRetryInstanceId()
                }
            } else {
                val errorMsg =
                    "retryInstanceId:appInstanceId:error=${task.exception?.message}:exception${task.exception}"
                logger.info(errorMsg)
                scheduleRetryInstanceId()
            }
        }
    }

    /**
     * 上报连接按钮点击事件
     */
    fun reportConnectClick() {
        StatEvents.reportKeyValue("click_connect_vpn", "")
    }

    /**
     * 上报VPN连接结果
     * @param isSuccess 是否连接成功
     */
    fun reportVpnConnectResult(isSuccess: Boolean) {
        // Forwards to VpnConnectReporter, which adds the session id and server details.
        VpnConnectReporter.reportConnectResult(isSuccess)
    }

    fun reportVpnStep(step: String, failMessage: String, isSuccess: Boolean) {
        VpnConnectReporter.reportConnectStep(step, failMessage, isSuccess)
    }

    /**
     * 上报启动VPN成功
     */
    fun reportStartVpnSuccess() {
        // Reports the final step first and then a successful connect result, in that order.
        VpnConnectReporter.reportConnectStep("start_vpn_success", "", true)
        VpnConnectReporter.reportConnectResult(true)
    }

    /**
     * 上报embezzle事件
     */
    fun reportEmbezzle() {
        val eventParams = JSONObject()
        // Sent with an empty parameter object, so only the event name is reported.
        StatEvents.reportRawEvent("embezzle", eventParams)
    }

    /**
     * 上报HTTP下载结果
     * @param flag HTTP标志
     * @param url 请求URL
     * @param result 下载结果
     * @param message 返回消息
     * @param error 错误信息
     * @param time 耗时
     * @param reportInfo 响应信息
     */
    fun reportHttpDownload(
        flag: Int,
        url: String,
        result: HttpResultCallback.HttpDownloaderResult,
        message: String,
        error: String,
        time: Long,
        reportInfo: XfreeHttpClient.ResponseInfo
    ) {
        // Passes everything through unchanged; message parsing and truncation happen in
        // HttpResultReporter.
        HttpResultReporter.reportHttpResult(
            flag,
            url,
            result,
            message,
            error,
            time,
            reportInfo
        )
    }

    /**
     * 上报HTTP Ping结果
     * @param httpPingResult Ping结果对象
     * @param error 错误信息
     * @param isConnect 是否是连接测试
     * @param isTest 是否是测试
     */
    fun reportHttpPing(
        httpPingResult: HttpPingResult,
        error: String?,
        isConnect: Boolean,
        isTest: Boolean = false
    ) {
        // The ping result is nested under value_obj, and error is added only when it is neither
        // null nor empty.
        val eventParams = org.json.JSONObject().apply {
            put("value_obj", HttpPingResultSerializer.toJsonObject(httpPingResult))
            if (!error.isNullOrEmpty()) {
                put("error", error)
            }
        }
        StatEvents.reportKeyValue(getHttpPingEventName(isConnect, isTest), eventParams.toString())
    }

    /**
     * 根据是否是连接并且是测试 生成不同的事件
     */
    private fun getHttpPingEventName(isConnect: Boolean, isTest: Boolean): String {
        // isConnect takes precedence: isConnect true together with isTest true still yields
        // http_ping_connect_result.
        return when {
            isConnect -> "http_ping_connect_result"
            isTest -> "test_http_ping_result"
            else -> "http_ping_result"
        }
    }

    /**
     * 上报Ping汇总信息
     * @param pingNodeCount Ping节点总数
     * @param pingSuccessCount Ping成功数
     * @param pingFailCount Ping失败数
     * @param pingSuccessPer Ping成功率
     * @param isTest 是否是测试
     * @param sessionId 会话ID
     * @param isUdp 是否是UDP Ping
     */
    fun reportPingSummary(
        pingNodeCount: Int,
        pingSuccessCount: Int,
        pingFailCount: Int,
        pingSuccessPer: Float,
        isTest: Boolean,
        sessionId: String,
        isUdp: Boolean
    ) {
        val eventParams = JSONObject().apply {
            put("ping_node_count", pingNodeCount)
            put("ping_success_count", pingSuccessCount)
            put("ping_fail_count", pingFailCount)
            put("ping_success_per", pingSuccessPer)
            put("sessionId", sessionId)
        }
        // Unlike reportHttpPing, this passes the fastjson object as a raw event instead of a
        // string.
        StatEvents.reportRawEvent(getHttpPingAnalyseEventName(isTest, isUdp), eventParams)
    }

    /**
     * 获取Ping分析事件名
     */
    private fun getHttpPingAnalyseEventName(isTest: Boolean, isUdp: Boolean): String {
        // isUdp takes precedence over isTest, so UDP summaries never get the test_ event name.
        return when {
            isUdp -> "udp_ping_analyse"
            isTest -> "test_http_ping_analyse"
            else -> "http_ping_analyse"
        }
    }

    /**
     * 上报SS TTL结果
     * @param ssTtlResult TTL结果对象
     * @param isTest 是否是测试
     */
    fun reportSsTtl(ssTtlResult: SsTtlResult, isTest: Boolean) {
        // Serialized directly with a new Gson, without the value_obj wrapper used for ping and net
        // check results.
        StatEvents.reportKeyValue(
            if (isTest) "test_ss_ttl_result" else "ss_ttl_result",
            Gson().toJson(ssTtlResult)
        )
    }

    /**
     * 上报网络检查结果
     * @param netCheckResult 检查结果对象
     * @param error 错误信息
     */
    fun reportNetCheck(netCheckResult: NetCheckResult, error: String?) {
        // Same shape as reportHttpPing: the result under value_obj plus an optional error.
        val eventParams = org.json.JSONObject().apply {
            put("value_obj", NetCheckResultSerializer.toJsonObject(netCheckResult))
            if (!error.isNullOrEmpty()) {
                put("error", error)
            }
        }
        StatEvents.reportKeyValue("net_check_result", eventParams.toString())
    }

    /**
     * 上报解密错误
     * @param decryptKey 解密密钥
     */
    fun reportDecryptError(decryptKey: String) {
        val eventParams = JSONObject().apply {
            // The decryptKey argument is sent under the error key.
            put("error", decryptKey)
        }
        StatEvents.reportRawEvent("toolkit_decrypt_error", eventParams)
    }

    /**
     * 上报UDP TTL结果
     * @param udpTtlResult TTL结果对象
     */
    fun reportUdpTtl(udpTtlResult: UdpTtlResult) {
        // UDP TTL has no test variant; the event name is always udp_ttl_result.
        StatEvents.reportKeyValue("udp_ttl_result", Gson().toJson(udpTtlResult))
    }

    /**
     * 上报用户ID令牌错误
     * @param error 错误信息
     */
    fun reportUserIdTokenError(error: String) {
        val eventParams = JSONObject().apply {
            put("error", error)
        }
        StatEvents.reportRawEvent("useridtoken_error", eventParams)
    }
}
