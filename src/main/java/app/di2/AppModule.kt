/*
 * Turns the Application and a BuildInfo into the objects the graph shares: system services, RxJava
 * schedulers, SharedPreferences files, HTTP clients, page readers and scripts, and a tagged
 * logger. Each method only builds or looks up its value and the module keeps no state of its own,
 * so how often each runs is up to the graph that calls it. The two OkHttpClient providers return
 * cached Singles: the client is built on the first subscription, and every later subscriber gets
 * that same instance.
 */
package app.di2

import acr.browser.lightning.device.BuildType
import android.app.Application
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.view.inputmethod.InputMethodManager
import app.api.ApiService
import app.buildinfo.BuildInfo
import bookmarkpage.BookmarkPageReader
import deviceid.DeviceIdManager
import homepage.HomePageReader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import js.InvertPageJs
import js.TextReflowJs
import listpage.ListPageReader
import logging.Logger
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The application module: what the app/di2 factories provide (system services, schedulers, the
 * three SharedPreferences, the HTTP clients, the logger).
 */
class AppModule {

    /**
     * Returns applicationContext, which outlives every activity.
     */
    fun provideContext(application: Application): Context = application.applicationContext

    fun provideAssetManager(application: Application): AssetManager = application.assets

    /**
     * Each system-service provider casts getSystemService's result to the expected manager type,
     * so a null service fails the cast with an exception instead of returning null.
     */
    fun provideClipboardManager(application: Application): ClipboardManager =
        application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun provideDownloadManager(application: Application): DownloadManager =
        application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun provideInputMethodManager(application: Application): InputMethodManager =
        application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun provideNotificationManager(application: Application): NotificationManager =
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Disk work. */
    fun provideIoScheduler(): Scheduler = Schedulers.io()

    /** Database work: one thread, so writes stay in order. */
    fun provideComputationScheduler(): Scheduler = Schedulers.single()

    /** Network work. */
    fun provideCoreRx(): Scheduler = Schedulers.io()

    /**
     * Android's main looper, for work that touches views.
     */
    fun provideMainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    /**
     * Each preferences provider opens its own private file by the name in the call; the same name
     * always yields the same SharedPreferences, so all callers share its values.
     */
    fun provideUserPreferences(application: Application): SharedPreferences =
        application.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun provideSettingsPreferences(application: Application): SharedPreferences =
        application.getSharedPreferences("developer_settings", Context.MODE_PRIVATE)

    fun provideSessionPreferences(application: Application): SharedPreferences =
        application.getSharedPreferences("ad_block_settings", Context.MODE_PRIVATE)

    fun provideDeviceId(application: Application): String = DeviceIdManager.getMid(application)

    /**
     * Debug builds log under the tag Browser-debug, every other build type under Browser.
     */
    fun provideNotifier(buildInfo: BuildInfo): Logger =
        Logger.forTag(if (buildInfo.buildType == BuildType.DEBUG) "Browser-debug" else "Browser")

    /** Search suggestions may be a day stale. */
    fun provideCacheControl(): CacheControl = CacheControl.Builder().maxStale(1, TimeUnit.DAYS).build()

    /** The suggestions request factory, with the suggestions cache control. */
    fun provideApiService(cacheControl: CacheControl): ApiService = ApiService(cacheControl)

    /** The suggestions client, with a response cache, made once off the main thread. */
    fun provideOkHttpClient(application: Application): Single<OkHttpClient> = Single.fromCallable {
        // The response cache lives in the suggestion_responses folder of the cache dir, capped at
        // 5L * 1024 * 1024 = 5,242,880 bytes.
        OkHttpClient.Builder()
            .cache(Cache(File(application.cacheDir, "suggestion_responses"), 5L * 1024 * 1024))
            .build()
    }.cache()

    /**
     * Each reader and script provider returns a new instance on every call.
     */
    fun provideCache(): HomePageReader = HomePageReader()

    fun provideImageLoader(): BookmarkPageReader = BookmarkPageReader()

    fun provideLocalStore(): ListPageReader = ListPageReader()

    fun provideStorage(): TextReflowJs = TextReflowJs()

    fun provideVault(): InvertPageJs = InvertPageJs()

    /** The hosts-file client. */
    fun provideRxOkHttpClient(application: Application): Single<OkHttpClient> =
        Single.fromCallable { OkHttpClient() }.cache()
}
