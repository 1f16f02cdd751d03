package app.di2

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.ThemableBrowserActivity
import acr.browser.lightning.settings.activity.ThemeAbleSettingsActivity
import acr.browser.lightning.settings.fragment.RootSettingsFragment
import acr.browser.lightning.settings.fragment.SummarySettingFragment
import acr.browser.lightning.device.ScreenSize
import acr.browser.lightning.vpn.v2ray.V2rayDomainManager
import app.ssl.SslCertificateProvider
import acr.browser.lightning.ssl.SslWarningPreferences
import adblock.AdBlocker
import adblock.BloomFilterAdBlocker
import adblock.NoOpAdBlocker
import allowlist.AllowListModel
import allowlistdb.AllowListRepository
import android.app.Application
import android.content.Context
import app.buildinfo.BuildInfo
import app.factory.FileHostsDataSource
import app.proxy.ProxyManager
import hosts.AssetsHostsDataSource
import hosts.HostsDataSourceProvider
import hosts.UrlHostsDataSource
import hostsdb.HostsRepository
import hostsdb.HostsRepositoryInfo
import hostsparser.HostsFileParser
import io.reactivex.rxjava3.core.Single
import logging.Logger
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import java.io.File
import bookmarkdb.BookmarkDatabase
import acr.browser.lightning.download.DownloadHandler
import android.app.DownloadManager
import app.dialog.DialogFactory
import downloaddb.DownloadsDatabase
import historydb.HistoryDatabase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import preference.UserPreferences
import utils.ProxyUtils

/**
 * The application graph wired by hand while AppComponent2 can't be built yet (most of the classes
 * it names are still missing). Same scoping as AppComponent2: one ProxyUtils, ProxyManager and
 * UserPreferences per graph.
 */
class AppGraph private constructor(
    private val application: Application,
    private val buildInfo: BuildInfo
) : ApplicationComponent {

    private val module = AppModule()
    private val applicationProvider = dagger.internal.InstanceFactory.create(application)

    private val proxyUtils by lazy { ProxyUtils() }
    private val proxyStateManager by lazy { ProxyManager(proxyUtils) }
    val userPreferences by lazy {
        preference.UserPreferences_Factory.create(UserPreferencesFactory.create(module, applicationProvider),
            { ScreenSize(ContextFactory.provideContext(module, application)) }).get()
    }
    val bookmarkDatabase by lazy { BookmarkDatabase(application) }
    val historyDatabase by lazy { HistoryDatabase(application) }
    val downloadsDatabase by lazy { DownloadsDatabase(application) }
    val diskScheduler: Scheduler by lazy { IoSchedulerFactory.provideIoScheduler(module) }
    val databaseScheduler: Scheduler by lazy { ComputationSchedulerFactory.provideComputationScheduler(module) }
    val networkScheduler: Scheduler by lazy { CoreRxFactory.provideCoreRx(module) }
    val mainScheduler: Scheduler by lazy { MainSchedulerFactory.provideMainScheduler(module) }
    val lightningDialogBuilder by lazy { DialogFactory.newInstance() }
    val downloadHandler by lazy {
        DownloadHandler(application.getSystemService(DownloadManager::class.java), databaseScheduler, mainScheduler,
            Logger.getLogger(DownloadHandler::class.java))
    }

    override fun activityComponentBuilder(): ActivityComponent.Builder = ActivityGraph.builder(this)

    private val adBlockLogger by lazy { Logger.getLogger("AdBlock") }
    val bloomFilterAdBlocker by lazy {
        BloomFilterAdBlocker(adBlockLogger, HostsDataSourceProvider(userPreferences,
            AssetsHostsDataSource(application.assets, HostsFileParser(adBlockLogger), adBlockLogger),
            object : FileHostsDataSource.Factory {
                override fun create(file: File) = FileHostsDataSource(adBlockLogger, file)
            },
            object : UrlHostsDataSource.Factory {
                override fun create(url: HttpUrl) = UrlHostsDataSource(url, Single.fromCallable { OkHttpClient() }, adBlockLogger)
            }),
            HostsRepository(application), HostsRepositoryInfo(application.getSharedPreferences("ad_block_settings", Context.MODE_PRIVATE)),
            application, userPreferences, databaseScheduler, mainScheduler)
    }
    private val noOpAdBlocker by lazy { NoOpAdBlocker() }
    private val allowList by lazy { AllowListModel(AllowListRepository(application), databaseScheduler, adBlockLogger) }

    override fun adBlocker(): AdBlocker = if (userPreferences.isAdBlockEnabled) bloomFilterAdBlocker else noOpAdBlocker

    override fun allowListModel(): AllowListModel = allowList

    private val sslWarnings by lazy { SslCertificateProvider.createCertificate() }

    override fun sslWarningPreferences(): SslWarningPreferences = sslWarnings

    override fun inject(app: BrowserApp) {
        app.proxyVPNHelper = proxyStateManager
    }

    override fun inject(activity: ThemableBrowserActivity) {
        activity.userPreferences = userPreferences
    }

    override fun inject(controller: V2rayDomainManager) {
        controller.viewModel = proxyStateManager
    }

    override fun inject(activity: ThemeAbleSettingsActivity) {
        activity.userPreferences = userPreferences
    }

    override fun inject(fragment: RootSettingsFragment) {
        fragment.userPreferences = userPreferences
    }

    override fun inject(fragment: SummarySettingFragment) {
        fragment.userPreferences = userPreferences
    }

    private class GraphBuilder : ApplicationComponent.Builder {
        private var application: Application? = null
        private var buildInfo: BuildInfo? = null

        override fun application(application: Application) = apply { this.application = application }

        override fun appModule(buildInfo: BuildInfo) = apply { this.buildInfo = buildInfo }

        override fun build(): ApplicationComponent = AppGraph(
            checkNotNull(application) { "application must be set" },
            checkNotNull(buildInfo) { "buildInfo must be set" }
        )
    }

    companion object {
        @JvmStatic
        fun builder(): ApplicationComponent.Builder = GraphBuilder()
    }
}
