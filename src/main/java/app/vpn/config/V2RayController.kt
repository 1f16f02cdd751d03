/*
 * Drives a single shared V2Ray core in proxy-only mode for a VPN service. A service bridge is
 * handed in through setServiceRef, and that call also sets the core's package and native-library
 * paths. startV2ray loads the chosen server's config, registers a broadcast receiver, configures
 * the core and starts its loop. The core calls back through V2RayCallback, and the receiver turns
 * integer-keyed broadcasts into status replies, stop, restart, log and traffic commands. Progress
 * and failures go to the activity as numbered messages or bundles, and these are dropped silently
 * when the bridge is gone.
 */
package app.vpn.config

import acr.browser.lightning.vpn.service.dto.ServerConfig
import acr.browser.lightning.vpn.service.dto.StartServiceParams
import acr.browser.lightning.vpn.service.service.XFreeProxyOnlyService
import acr.browser.lightning.vpn.service.traffic.TrafficCallback
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import app.vpn.AppEnv
import app.vpn.ServerRepository
import app.vpn.ServiceBroadcaster
import app.vpn.V2rayConfigLoader
import com.dalbemex.xlog.Log
import com.tencent.mmkv.MMKV
import go.Seq
import java.lang.ref.SoftReference
import libv2ray.Libv2ray
import libv2ray.V2RayPoint
import libv2ray.V2RayVPNServiceSupportsSet
import logging.Logger
import traffic.TrafficMonitor

object V2RayController {
    /**
     * Held softly, so it can be cleared at any time; callbacks and reports then return early or
     * answer -1 instead of failing.
     */
    private var xserviceRef: SoftReference<VpnServiceBridge>? = null
    private var serverConfig: ServerConfig? = null
    /**
     * Despite the name, this holds System.currentTimeMillis() from the last successful non-test
     * setup, not a count of seconds.
     */
    private var seconds = 0L
    private var trafficRunner: TrafficMonitor? = null
    private val LOG = Logger.forClass(javaClass)
    /**
     * Created once for the whole process with V2RayCallback as its callback target; setServiceRef
     * must run before startV2ray so its package fields and Seq context are set.
     */
    private val v2rayPoint = Libv2ray.newV2RayPoint(V2RayCallback())
    /**
     * Registered only on a non-restart start and unregistered only on a non-forced stop, so it
     * stays registered across a restart.
     */
    private val xReceiver = ActionReceiver()

    private fun closeLogAppender() {
        Log.appenderClose()
    }

    private fun flushLogAppender() {
        Log.appenderFlush()
    }

    // Calls the logger's static setFolder() through reflection
    private fun initLogFolder() {
        LOG.info("initLog")
        // Invokes the no-argument setFolder with the Class object as receiver; if the class or
        // method is absent, the exception reaches onReceive uncaught.
        val loggerClass = Class.forName("com.unlimited.unblock.free.accelerator.top.log.LoggerSpecter")
        loggerClass.getMethod("setFolder").invoke(loggerClass)
    }

    private fun runTrafficStats(trafficStat: TrafficCallback?) {
        // Stops any previous monitor first, so at most one monitor is running at a time.
        trafficRunner?.stop()
        TrafficMonitor(trafficStat).also {
            trafficRunner = it
            it.start()
        }
    }

    /**
     * The native core calls these hooks; in the Long-returning ones 0 means success and -1 means
     * no bridge or a thrown failure.
     */
    private class V2RayCallback : V2RayVPNServiceSupportsSet {
        override fun onEmitStatus(p0: Long, p1: String?): Long {
            LOG.info("onEmitStatus $p1")
            return 0L
        }
        /**
         * In test mode it answers 0 without touching the service; otherwise it starts the bridge
         * with s and records the start time.
         */
        override fun setup(s: String, isTest: Boolean): Long {
            getServiceRef()?.get()?.let { service ->
                return if (!isTest) {
                    try {
                        service.start(s)
                        seconds = System.currentTimeMillis()
                        0
                    } catch (e: Exception) {
                        LOG.error(Logger.stackTraceString(e))
                        -1
                    }
                } else {
                    0
                }
            }
            // Reached only when the reference is null or has been cleared.
            return -1
        }
        override fun prepare(): Long {
            return 0L
        }
        override fun shutdown(isTest: Boolean): Long {
            getServiceRef()?.get()?.let { service ->
                LOG.info("shutdown ${Logger.stackTraceString(Throwable())}")
                return if (!isTest) {
                    try {
                        service.stop()
                        0
                    } catch (e: Exception) {
                        LOG.error(Logger.stackTraceString(e))
                        -1
                    }
                } else {
                    0
                }
            }
            return -1
        }
        override fun protect(socketPort: Long): Long {
            // Maps a protect result of true to 0 and false to 1; a missing bridge also yields 0.
            return getServiceRef()?.get()?.protect(socketPort.toInt())?.let { if (it) 0L else 1L } ?: 0
        }
        override fun connectVpnFail(step: String, failMessage: String) {
            LOG.info("connectVpnFail:error:$step:$failMessage")
            reportStep(step, failMessage)
        }
        override fun panicTrace(error: String, stack: String) {
            LOG.info("panicTrace:error:$error:$stack")
            // Without both a bridge and its service the report is dropped; otherwise error and
            // stack go out as a bundle with code 51.
            val bridge = getServiceRef()?.get() ?: return
            val service = bridge.vpnService ?: return
            val bundle = Bundle()
            bundle.putString("error", error)
            bundle.putString("stack", stack)
            ServiceBroadcaster.sendActivityBundle(service, 51, bundle)
        }
        override fun userIdTokenEmpty(message: String) {
            LOG.info("userIdTokenEmpty  $message")
            reportError(message)
        }

        override fun userIdTokenError(error: String) {
            LOG.info("userIdTokenError  $error")
            reportError(error)
        }

        // 日志打印
        override fun log(log: String?) {
            LOG.info(log)
        }

    }

    /**
     * Dispatches on the int extra "key"; a broadcast without it reads as 0 and matches no branch,
     * so screen and user-present actions are ignored here.
     */
    private class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val bridge = getServiceRef()?.get() ?: return
            when (intent?.getIntExtra("key", 0)) {
                1 -> {
                    // Answers a status query with 42 if the core is running and 12 if not.
                    if (getV2rayPoint().isRunning) {
                        ServiceBroadcaster.sendActivityMessage(bridge.vpnService, 42, "")
                    } else {
                        ServiceBroadcaster.sendActivityMessage(bridge.vpnService, 12, "")
                    }
                }
                4 -> {
                    // Sends 46 before calling stop on the bridge.
                    ServiceBroadcaster.sendActivityMessage(bridge.vpnService, 46, "")
                    bridge.stop()
                }
                5 -> restartService(intent)
                48 -> flushLogAppender()
                49 -> closeLogAppender()
                50 -> initLogFolder()
                53 -> {
                    // A missing bundle or entry gives a null callback, which is still passed on to
                    // a new TrafficMonitor.
                    val trafficStat = intent?.getBundleExtra("bundle")?.getSerializable("traffic_stat") as TrafficCallback?
                    startTraffic(trafficStat)
                }
            }
        }
    }

    fun getCryptKey(): String = AppEnv.getCryptKey()

    fun getServerConfig(): ServerConfig? {
        return serverConfig
    }

    fun getServiceRef(): SoftReference<VpnServiceBridge>? {
        return xserviceRef
    }

    fun getV2rayPoint(): V2RayPoint {
        return v2rayPoint
    }

    /**
     * Passing null, or a reference whose service or context is gone, only replaces the reference
     * and leaves the core's paths unchanged.
     */
    fun setServiceRef(xservice: SoftReference<VpnServiceBridge>?) {
        xserviceRef = xservice
        xservice?.get()?.vpnService?.applicationContext?.let {
            v2rayPoint.packageName = AppEnv.AppEnvHelper.packageName(it)
            // The trailing slash is appended, so the core receives a directory path.
            v2rayPoint.packageCodePath = it.applicationInfo.nativeLibraryDir + "/"
            Seq.setContext(it)
        }
    }

    /**
     * Params travel as the "start_service_params" extra, which startV2ray reads back from the same
     * intent.
     */
    fun startService(context: Context, params: StartServiceParams?) {
        val service = Intent(context.applicationContext, XFreeProxyOnlyService::class.java)
        if (params != null) {
            service.putExtra("start_service_params", params)
        }
        context.startService(service)
    }

    /**
     * Each check that fails reports a startV2rayPoint step with its reason and then sends 32. For
     * example, a blank SELECTED_SERVER gives step "guid == null", then 32, and the core is left
     * untouched.
     */
    fun startV2ray(intent: Intent?, isRestart: Boolean = false) {
        reportStep("startV2rayPoint", "start_v2ray")
        val bridge = xserviceRef?.get()
        val service = bridge?.vpnService
        if (service == null) {
            reportStep("startV2rayPoint", "service == null")
            reportStartFailure(null)
            return
        }
        val guid = mainStore?.decodeString("SELECTED_SERVER")
        LOG.info("guid$guid")
        if (guid.isNullOrBlank()) {
            reportStep("startV2rayPoint", "guid == null")
            reportStartFailure(service)
            return
        }
        val config = ServerRepository.getServerConfig(guid)
        if (config == null) {
            reportStep("startV2rayPoint", "config == null")
            reportStartFailure(service)
            return
        }
        val params = intent?.getParcelableExtra<StartServiceParams>("start_service_params")
        LOG.info("v2ray isRunning ${v2rayPoint.isRunning}  v2ray ${v2rayPoint.hashCode()} thread${Thread.currentThread()}")
        // When the core is already running, the whole block is skipped and the call ends reporting
        // "v2rayPoint.running" plus 32.
        if (!v2rayPoint.isRunning) {
            val result = V2rayConfigLoader.load(service, guid)
            if (!result.isSuccess) {
                reportStep("startV2rayPoint", "V2rayConfig status = false")
                reportStartFailure(service)
                return
            }
            // A restart skips registration because the forced stop before it left the receiver
            // registered; registering it again would add a second registration.
            if (!isRestart) {
                try {
                    val filter = IntentFilter("com.v2ray.ang.action.service")
                    filter.addAction(Intent.ACTION_SCREEN_ON)
                    filter.addAction(Intent.ACTION_SCREEN_OFF)
                    filter.addAction(Intent.ACTION_USER_PRESENT)
                    // The flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts
                    // from other apps away from the receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        service.registerReceiver(xReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                    } else {
                        service.registerReceiver(xReceiver, filter)
                    }
                } catch (e: Exception) {
                    LOG.error(Logger.stackTraceString(e))
                    reportStep("startV2rayPoint", "registerReceiver error ${e.message}")
                }
            }
            v2rayPoint.configureFileContent = V2rayConfigParser.buildConfig(result.content())
            v2rayPoint.domainName = config.v2rayPointDomainAndPort
            serverConfig = config
            v2rayPoint.enableLocalDNS = settingStore?.decodeBool("pref_local_dns_enabled") ?: false
            v2rayPoint.forwardIpv6 = settingStore?.decodeBool("pref_forward_ipv6") ?: false
            v2rayPoint.proxyOnly = true
            // Credentials are applied only when userId is nonzero and the token is non-empty;
            // otherwise the values already on the shared core stay in place.
            if (params != null) {
                if (params.userId == 0L) {
                    LOG.info("startServiceParams userid = 0")
                } else if (params.userToken.isEmpty()) {
                    LOG.info("startServiceParams userToken = null")
                } else {
                    v2rayPoint.userId = params.userId
                    v2rayPoint.userToken = params.userToken
                }
            }
            try {
                // Exceptions are only logged; success is judged afterwards by isRunning, which
                // selects 42 or a failure report.
                v2rayPoint.runLoop(isRestart)
            } catch (e: Exception) {
                LOG.error(Logger.stackTraceString(e))
                reportStep("startV2rayPoint", "runloop ${Logger.stackTraceString(e)}")
            }
            if (v2rayPoint.isRunning) {
                ServiceBroadcaster.sendActivityMessage(service, 42, "")
            } else {
                reportStep("startV2rayPoint", "v2rayPoint.isRunning = false")
                reportStartFailure(service)
            }
            return
        }
        reportStep("startV2rayPoint", "v2rayPoint.running")
        reportStartFailure(service)
    }

    /**
     * A forced stop skips the 41 notice and the unregistering, and restartService relies on this.
     */
    fun stopV2ray(isForced: Boolean = false) {
        // Runs before the bridge checks, so traffic monitoring stops even when the bridge is gone.
        stopTrafficStats()
        val bridge = xserviceRef?.get() ?: return
        val service = bridge.vpnService ?: return
        if (v2rayPoint.isRunning) {
            try {
                LOG.info("stopV2rayPoint ${v2rayPoint.hashCode()}")
                v2rayPoint.stopLoop(isForced)
            } catch (e: Exception) {
                LOG.error(Logger.stackTraceString(e))
            }
        }
        if (!isForced) {
            ServiceBroadcaster.sendActivityMessage(service, 41, "")
            try {
                service.unregisterReceiver(xReceiver)
            } catch (e: Exception) {
                LOG.error(Logger.stackTraceString(e))
            }
        }
    }

    /**
     * The forced stop keeps the receiver registered, and the restart start then leaves
     * registration alone.
     */
    private fun restartService(intent: Intent?) {
        // 重启前先停止
        stopV2ray(true)
        startV2ray(intent, true)
    }

    /**
     * Sends step and failMessage as a bundle with code 52, and does nothing if the bridge or its
     * service is missing.
     */
    fun reportStep(step: String, failMessage: String) {
        val bridge = xserviceRef?.get() ?: return
        val service = bridge.vpnService
        if (service != null) {
            Bundle().let {
                it.putString("step", step)
                it.putString("failMessage", failMessage)
                ServiceBroadcaster.sendActivityBundle(service, 52, it)
            }
        }
    }

    private fun reportError(error: String) {
        val bridge = xserviceRef?.get() ?: return
        val service = bridge.vpnService
        if (service != null) {
            Bundle().let {
                it.putString("error", error)
                // Error text from the core's token callbacks goes out with code 54.
                ServiceBroadcaster.sendActivityBundle(service, 54, it)
            }
        }
    }

    private fun reportStartFailure(service: Service?) {
        // The service may be null here, because the first check in startV2ray calls this without
        // one.
        ServiceBroadcaster.sendActivityMessage(service, 32, "")
    }

    private fun stopTrafficStats() {
        // Refreshes and then stops the current monitor, then clears the field so the next traffic
        // command creates a new one.
        if (trafficRunner != null) {
            trafficRunner?.refresh()
            trafficRunner?.stop()
            trafficRunner = null
        }
    }

    private fun startTraffic(trafficStat : TrafficCallback?){
        runTrafficStats(trafficStat)
    }

    /**
     * Opened lazily on first use in multi-process mode, encrypted with the app's crypt key, and
     * shared with other processes that open the same ID.
     */
    private val mainStore: MMKV? by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE, AppEnv.AppEnvHelper.getCryptKey()) }

    private val settingStore: MMKV? by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE, AppEnv.AppEnvHelper.getCryptKey()) }

}
