/*
 * Declares what the application graph exposes: the SSL warning choices, a builder for the
 * per-activity graph, and one inject overload for each screen, fragment, adapter or helper that
 * gets its dependencies by member injection. Callers obtain the component through InjectorHelper
 * and pass themselves to the matching inject.
 */
package app.di2

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.ThemableBrowserActivity
import acr.browser.lightning.browser.bookmark.XBookmarkActivity
import acr.browser.lightning.browser.bookmark.XBookmarkFolderSelectDialogFragment
import acr.browser.lightning.browser.download.DownloadManagerActivity
import acr.browser.lightning.browser.history.BrowsingHistoryActivity
import acr.browser.lightning.settings.activity.ThemeAbleSettingsActivity
import acr.browser.lightning.settings.fragment.AdBlockSettingsFragment
import acr.browser.lightning.settings.fragment.AdvancedSettingsFragment
import acr.browser.lightning.settings.fragment.BookmarkSettingsFragment
import acr.browser.lightning.settings.fragment.DebugSettingsFragment
import acr.browser.lightning.settings.fragment.DisplaySettingsFragment
import acr.browser.lightning.settings.fragment.GeneralSettingsFragment
import acr.browser.lightning.settings.fragment.PrivacySettingsFragment
import acr.browser.lightning.settings.fragment.RootSettingsFragment
import acr.browser.lightning.settings.fragment.SummarySettingFragment
import acr.browser.lightning.vpn.v2ray.V2rayDomainManager
import acr.browser.lightning.ssl.SslWarningPreferences
import android.app.Application
import app.bookmark.inject.BottomMenuDialogFragment
import app.buildinfo.BuildInfo
import bookmarkdialog.BookmarkEditDialog
import search.SearchEngineSelector
import suggestions.SuggestionsAdapter

/**
 * The application-wide injection graph: what InjectorHelper/di.getInjector hand out.
 */
interface ApplicationComponent {

    /**
     * Takes the Application and a BuildInfo, then build creates the component.
     */
    interface Builder {
        fun application(application: Application): Builder
        fun appModule(buildInfo: BuildInfo): Builder
        fun build(): ApplicationComponent
    }

    /** The SSL warning choices ("don't ask again"). */
    fun sslWarningPreferences(): SslWarningPreferences

    /** The browser screen's graph (BrowserActivity). */
    fun activityComponentBuilder(): ActivityComponent.Builder

    /**
     * Overloads are chosen by the argument's static type, so a subclass passed as its parent type
     * is handled by the parent's overload.
     */
    fun inject(activity: ThemableBrowserActivity)

    fun inject(fragment: XBookmarkFolderSelectDialogFragment)

    fun inject(fragment: DebugSettingsFragment)

    fun inject(fragment: AdBlockSettingsFragment)

    fun inject(activity: DownloadManagerActivity)

    fun inject(fragment: GeneralSettingsFragment)

    fun inject(fragment: RootSettingsFragment)

    /**
     * Non-screen objects, such as this adapter, the v2ray domain manager and the search engine
     * selector, are injected the same way as screens.
     */
    fun inject(adapter: SuggestionsAdapter)

    fun inject(controller: V2rayDomainManager)

    fun inject(activity: XBookmarkActivity)

    /**
     * BrowserApp keeps the built component in applicationComponent, which is where InjectorHelper
     * reads it.
     */
    fun inject(app: BrowserApp)

    fun inject(fragment: BookmarkSettingsFragment)

    fun inject(activity: ThemeAbleSettingsActivity)

    fun inject(fragment: DisplaySettingsFragment)

    fun inject(fragment: SummarySettingFragment)

    fun inject(selector: SearchEngineSelector)

    fun inject(fragment: PrivacySettingsFragment)

    fun inject(dialog: BookmarkEditDialog)

    fun inject(fragment: AdvancedSettingsFragment)

    fun inject(activity: BrowsingHistoryActivity)

    fun inject(fragment: BottomMenuDialogFragment)
}
