/*
 * Sets up process-wide app services and tracks which process is running. init() sets up ToolKit,
 * MMKV, log appenders, a ServiceManager and its component, log config and a default crash handler.
 * In the main process it also adds activity and process lifecycle tracking, connects the referrer
 * and reports WebView features. It then starts Fresco, runs Firebase setup on a background thread
 * and stores a channel id. getProcessName caches the current process name, and that name drives
 * every is…Process check. vpnManager and logger stay null until init() runs, so the service and
 * logging calls do nothing before then.
 */
package app.crash

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.vpn.BaseFragmentActivity
import acr.browser.lightning.vpn.log.LoggerSpecter
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.component.ComponentManager
import app.component.ServiceManager
import app.crash2.CrashReporter
import app.prefs.PrefStore
import app.referrer.ReferrerManager
import app.util2.KeyValueStore
import app.vpn.AppEnv
import app.vpn.ServiceBroadcaster
import app.vpn.report.VpnAnalytics
import com.dalbemex.ToolKit
import com.dalbemex.xlog.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import image.FrescoControllerBuilder
import channel.ChannelManager
import logging.Logger
import logging.LogManager
import appender.ConsoleAppender
import appender.FileAppender
import config.BuildFlags
import logconfig.AppLogConfig

object AppBootstrap {

    private var processName: String = ""
    private var logger: Logger? = null
    private var lifecycleCallbacks: ActivityLifecycleTracker? = null
    private var analytics: FirebaseAnalytics? = null
    private var vpnManager: ServiceManager? = null

    /**
     * Writes the channel only when the key is absent, so the first stored value is kept on later
     * launches.
     */
    private fun ensureChannelId() {
        if (!KeyValueStore.getInstance().contains("channel_id")) {
            KeyValueStore.getInstance().putString("channel_id", ChannelManager.getInstance().getChannel())
        }
    }

    /**
     * Volatile so a write from onBackground or onForeground is seen by isForeground readers on
     * other threads. Starting as true means the first onForeground does not start a VPN
     * connection.
     */
    @Volatile
    private var mAppOnForeground = true

    private fun flushAndCloseLogs() {
        flushLogs()
        closeLogs()
    }

    /**
     * Flushes the xlog appender. In the main process it also sends service message 48 with an
     * empty payload through ServiceBroadcaster.
     */
    @JvmStatic
    fun flushLogs() {
        Log.appenderFlush()
        if (isMainProcess) {
            ServiceBroadcaster.sendServiceMessage(BrowserApp.getApp(), 48, "")
        }
    }

    @JvmStatic
    fun getInstance(): AppBootstrap {
        return this
    }

    /**
     * Runs initFirebase on a new thread, so init() returns without waiting for it. Nothing joins
     * the thread.
     */
    private fun initInBackground() {
        Thread {
            initFirebase()
        }.start()
    }

    /**
     * FirebaseApp is initialized before CrashReporter.init(), in that order, within the same
     * branch.
     */
    private fun initFirebase() {
        if (!isMainProcess) {
            FirebaseApp.initializeApp(BrowserApp.getApp())
            CrashReporter.init()
        }
    }

    /**
     * 初始化 MMKV
     */
    private fun initMmkv() {
        MMKV.initialize(BrowserApp.getApp())
        if (BuildFlags.isDebug) {
            MMKV.setLogLevel(MMKVLogLevel.LevelInfo)
        } else {
            MMKV.setLogLevel(MMKVLogLevel.LevelNone)
        }
    }

    /**
     * 初始化 ToolKit
     */
    private fun initToolKit() {
        // The listener defers PrefStore and AppEnv setup until ToolKit invokes it. init()
        // continues without waiting for that.
        ToolKit.getInstance(BrowserApp.getApp()).setListener {
            initDeferredModules()
        }
    }

    private fun initDeferredModules() {
        PrefStore.GeneralPrefs.setEmbezzle()
        AppEnv.AppEnvHelper.initialize(BrowserApp.getApp())
    }

    /**
     * 设置日志输出（Console 或 File）
     */
    private fun setupLoggers() {
        // The appender kind is chosen once from LoggerSpecter, and the normal and error channels
        // get the same kind.
        if (LoggerSpecter.isConsoleLogOpen()) {
            LogManager.addAppender(ConsoleAppender())
            LogManager.addErrorAppender(ConsoleAppender())
        } else {
            LogManager.addAppender(
                FileAppender()
            )
            LogManager.addErrorAppender(
                FileAppender()
            )
        }
    }

    @JvmStatic
    val isForeground: Boolean
        get() = mAppOnForeground

    /**
     * Return whether or not the current process is Incognito Mode process.
     */
    @JvmStatic
    val isIncognitoProcess: Boolean
        get() {
            val processName = getProcessName()
            // Needs the exact ":incognito" suffix on the package name. An empty name from a failed
            // lookup gives false.
            return !TextUtils.isEmpty(processName) && processName == BrowserApp.getApp().packageName + ":incognito"
        }

    /**
     * Return whether or not the current process is main process.
     */
    @JvmStatic
    val isMainProcess: Boolean
        get() {
            val processName = getProcessName()

            return !TextUtils.isEmpty(processName) && processName == BrowserApp.getApp().packageName
        }

    @JvmStatic
    val isXpnProcess: Boolean
        get() {
            val processName = getProcessName()
            StringBuilder().append("isXpnProcess: ").append(processName)
            return !TextUtils.isEmpty(processName) && processName == BrowserApp.getApp().packageName + ":xfreexpnservice"
        }

    /**
     * setupLoggers runs before initLogger, so the created logger has appenders. The ServiceManager
     * is built before initLogger, but its component is created afterwards.
     */
    fun init() {
        initToolKit()

        initMmkv()

        setupLoggers()

        vpnManager = ServiceManager()
        initLogger()


        vpnManager?.createComponent()


        AppLogConfig.getInstance().configure(BrowserApp.getApp(), isMainProcess)

        // Replaces the default uncaught-exception handler for every thread of this process.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler()
        )

        if (isMainProcess) {
            registerLifecycleCallbacks(ActivityLifecycleTracker())
            // The process lifecycle observer registered here is the application object, not
            // AppBootstrap.
            ProcessLifecycleOwner.get().lifecycle.addObserver(BrowserApp.getApp())
            ReferrerManager.connect(BrowserApp.getApp())

            WebViewFeatureReporter.reportFeatures()



        }

        FrescoControllerBuilder.initialize(BrowserApp.getApp())

        initInBackground()
        ensureChannelId()
    }

    /**
     * Keeps the tracker so that currentActivity can read its activity later.
     */
    fun registerLifecycleCallbacks(callbacks: ActivityLifecycleTracker) {
        this.lifecycleCallbacks = callbacks
        BrowserApp.getApp().registerActivityLifecycleCallbacks(callbacks)
    }

    fun setAnalytics(analytics: FirebaseAnalytics) {
        this.analytics = analytics
    }

    /**
     * Logs are flushed and closed before the service is torn down and the process is killed, so
     * buffered entries are written first.
     */
    fun exitProcess() {
        flushAndCloseLogs()
        destroyService()

        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    /**
     * Closes the appender. In the main process it also sends service message 49 with an empty
     * payload.
     */
    fun closeLogs() {
        Log.appenderClose()
        if (isMainProcess) {
            ServiceBroadcaster.sendServiceMessage(BrowserApp.getApp(), 49, "")
        }
    }

    /**
     * If init() has not run, vpnManager is null and both calls are skipped.
     */
    fun onActivityCreate(activity: BaseFragmentActivity) {
        logger?.log("createService" + getProcessName())

        vpnManager?.attachActivity(activity)
        vpnManager?.ensureStarted(activity)
    }

    fun destroyService() {
        logger?.log("destroyService")
        vpnManager?.destroyService()
    }

    /**
     * When the field is unset, this triggers VpnAnalytics setup but still returns the field as it
     * stands. The result stays null unless setAnalytics has been called.
     */
    fun getAnalytics(): FirebaseAnalytics? {
        if (analytics == null) {
            VpnAnalytics.initFirebaseAnalytics(BrowserApp.getApp())
        }
        return analytics
    }

    val currentActivity: Activity?
        get() {
            // A null tracker means registerLifecycleCallbacks never ran, which only happens
            // outside the main process or before init(). That case is logged as a warning.
            if (lifecycleCallbacks == null) {
                logger?.warn("mActivityLifecycleCallbacks == null")
                return null
            }
            return lifecycleCallbacks?.activity
        }

    /**
     * Only a successful lookup is cached. An empty result from a failure or no match is not
     * stored, so the next call searches again. A null process list throws inside the try and
     * yields "".
     */
    fun getProcessName(): String {
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        try {
            val pid = Process.myPid()
            val am = BrowserApp.getApp()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (process in am.runningAppProcesses) {
                if (pid == process.pid) {
                    processName = process.processName
                    return process.processName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return ""
    }

    fun getPackageName3(): String {
        return BrowserApp.getApp().packageName
    }

    fun getVpnInfo(): ComponentManager? {
        // Returns null while init() has not created the ServiceManager.
        return if (vpnManager != null) vpnManager?.getComponent() else null
    }

    /** Whether the proxy mode is on (the proxy state of the app's ProxyManager). */
    @JvmStatic
    fun isProxyEnabled(): Boolean = BrowserApp.getApp().proxyVPNHelper.proxyState.value == true

    fun getVpnManager(): ServiceManager? {
        return vpnManager
    }

    /**
     * Scans running processes for the package name plus ":xfreexpnservice" and returns that pid.
     * It prints each process it checks, and returns 0 when there is no match or no
     * ActivityManager.
     */
    fun getXpnPid(): Int {
        val activityManager =
            BrowserApp.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null) {
            for (processInfo in activityManager.runningAppProcesses) {
                println("Process Name: " + processInfo.processName + ", PID: " + processInfo.pid)
                if (BrowserApp.getApp().packageName + ":xfreexpnservice" == processInfo.processName) {
                    return processInfo.pid
                }
            }
        }
        return 0
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        // Flushing on stop writes buffered logs while the app is in the background.
        mAppOnForeground = false
        logger?.log("mAppOnForeground false")
        flushLogs()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        // Only a start that follows a recorded stop asks proxyVPNHelper to reconnect.
        if (!mAppOnForeground) {
            // 后台切换前台连接
            BrowserApp.getApp().proxyVPNHelper.startVpnConnection()
        }
        mAppOnForeground = true
        logger?.log("mAppOnForeground true")
        flushLogs()
    }

    fun initLogger() {
        // The logger is created before the log folder is set, and its first entry records the
        // process name.
        logger = Logger.create("AcceleratorApplication")
        LoggerSpecter.setFolder()

        logger?.log("logger has inited!!! getToneName = %s ", getProcessName())
    }

}
