/*
 * Starts the app process. onCreate stores this instance in the companion, runs AppBootstrap,
 * builds the dependency graph with a release BuildInfo, fills the injected fields and then gives
 * ProxyUtils to V2RayConnectHelper. Every accessor in the companion returns that one stored
 * instance. onStart and onStop pass foreground and background changes on to AppBootstrap.
 */
package acr.browser.lightning

import acr.browser.lightning.device.BuildType
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import android.app.Application
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.buildinfo.BuildInfo
import app.crash.AppBootstrap
import app.di2.AppComponent2
import app.di2.ApplicationComponent
import app.proxy.ProxyManager
import bookmarkdb.BookmarkDatabase
import io.reactivex.rxjava3.core.Scheduler
import logging.Logger
import proxy.ProxyRuleManager
import utils.ApplicationHelper
import utils.ProxyUtils
import javax.inject.Inject

/**
 * The application: holds the one app instance that the rest of the code reaches through the
 * companion under its several names.
 */
class BrowserApp : Application(), DefaultLifecycleObserver {

    @Inject
    lateinit var applicationHelper: ApplicationHelper

    @Inject
    lateinit var bookmarkRepository: BookmarkDatabase

    @Inject
    lateinit var databaseScheduler: Scheduler

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var buildInfo: BuildInfo

    @Inject
    lateinit var proxyRuleManager: ProxyRuleManager

    @Inject
    lateinit var proxyUtils: ProxyUtils

    /** The proxy state manager of the graph. */
    @Inject
    lateinit var proxyVPNHelper: ProxyManager

    lateinit var applicationComponent: ApplicationComponent
        private set

    override fun onCreate() {
        super<Application>.onCreate()
        // This is stored before the steps below, so anything they run that calls a companion
        // accessor gets this instance instead of an uninitialized-property error.
        app = this
        AppBootstrap.init()
        // Until this line runs, the flag keeps its default of true, so code that reads it earlier
        // treats the process as the main one.
        isSniffProcess = AppBootstrap.isMainProcess
        // BuildType.RELEASE is fixed here for every build, and per BuildType that choice picks the
        // logger.
        applicationComponent = AppComponent2.builder()
            .application(this)
            .appModule(BuildInfo(BuildType.RELEASE))
            .build()
        // This fills the @Inject fields above. They are lateinit, so reading any of them before
        // this line throws.
        applicationComponent.inject(this)
        // This needs the injected proxyUtils, so it must stay after inject.
        V2RayConnectHelper.setProxyUtils(proxyUtils)
    }

    /** The process came to the foreground (AppBootstrap registers this app as the observer). */
    override fun onStart(owner: LifecycleOwner) {
        AppBootstrap.onForeground()
    }

    override fun onStop(owner: LifecycleOwner) {
        AppBootstrap.onBackground()
    }

    companion object {
        /**
         * Set only in onCreate. Each accessor below throws UninitializedPropertyAccessException if
         * it is called before then.
         */
        private lateinit var app: BrowserApp

        /** True in the process that owns VideoDownloadManager (the main one); onCreate sets it. */
        @JvmStatic
        var isSniffProcess: Boolean = true

        @JvmStatic
        fun getApp(): BrowserApp = app

        @JvmStatic
        fun getInstance(): BrowserApp = app

        @JvmStatic
        fun instance(): BrowserApp = app

        @JvmStatic
        fun appInstance(): BrowserApp = app

        @JvmStatic
        fun getContext(): Context = app

        @JvmStatic
        fun getAppContext(): Context = app

        @JvmStatic
        fun getApplicationLink(): Application = app

        /**
         * Java callers see this getter as application() on the companion object, not
         * getApplication().
         */
        @get:JvmName("application")
        val application: Application get() = app

        @get:JvmName("appContextValue")
        val appContext: Context get() = app
    }
}
