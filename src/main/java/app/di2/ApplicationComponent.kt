package app.di2

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.ThemableBrowserActivity
import acr.browser.lightning.settings.activity.ThemeAbleSettingsActivity
import acr.browser.lightning.settings.fragment.RootSettingsFragment
import acr.browser.lightning.settings.fragment.SummarySettingFragment
import acr.browser.lightning.vpn.v2ray.V2rayDomainManager
import acr.browser.lightning.ssl.SslWarningPreferences
import adblock.AdBlocker
import allowlist.AllowListModel
import android.app.Application
import app.buildinfo.BuildInfo

/**
 * The application-wide injection graph: what InjectorHelper/di.getInjector hand out.
 */
interface ApplicationComponent {

    interface Builder {
        fun application(application: Application): Builder
        fun appModule(buildInfo: BuildInfo): Builder
        fun build(): ApplicationComponent
    }

    /** The ad blocker FeatureModule picks: the bloom filter one while ad blocking is on, else the no-op one. */
    fun adBlocker(): AdBlocker

    /** The sites on which ads are allowed. */
    fun allowListModel(): AllowListModel

    /** The SSL warning choices ("don't ask again"). */
    fun sslWarningPreferences(): SslWarningPreferences

    fun inject(app: BrowserApp)

    fun inject(activity: ThemableBrowserActivity)

    fun inject(controller: V2rayDomainManager)

    fun inject(activity: ThemeAbleSettingsActivity)

    fun inject(fragment: RootSettingsFragment)

    fun inject(fragment: SummarySettingFragment)

    /** The browser screen's graph (BrowserActivity). */
    fun activityComponentBuilder(): ActivityComponent.Builder
}
