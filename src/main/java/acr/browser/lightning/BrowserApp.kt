package acr.browser.lightning

import android.app.Application
import android.content.Context

/**
 * The application: holds the one app instance that the rest of the code reaches through the
 * companion under its several names.
 */
class BrowserApp : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: BrowserApp

        /** True in the process that owns VideoDownloadManager (the default one). */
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

        @get:JvmName("application")
        val application: Application get() = app

        @get:JvmName("appContextValue")
        val appContext: Context get() = app
    }
}
