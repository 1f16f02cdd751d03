/*
 * Reads and writes each setting straight through the injected SharedPreferences: every getter asks
 * it with a fixed key and default, and every setter writes one value with apply, which updates
 * memory at once and disk in the background. Nothing is cached here, so a value written through
 * another editor of the same preferences is seen on the next read. The status bar default depends
 * on the screen size, and the theme is stored as its int code.
 */
package preference

import acr.browser.lightning.AppTheme
import acr.browser.lightning.device.ScreenSize
import android.content.SharedPreferences
import javax.inject.Inject

/**
 * The user's browser settings, kept in the user SharedPreferences (the one class for the
 * preference/preferences/settings/app.settings/app.preferences importers).
 */
class UserPreferences @Inject constructor(
    private val preferences: SharedPreferences,
    private val screenSize: ScreenSize
) {
    /** Light, Dark or Black, stored by its [AppTheme.value]. */
    var theme: AppTheme
        get() {
            // An unset key reads as the light theme's code.
            val code = preferences.getInt(THEME, AppTheme.LIGHT.value)
            // A stored code that no AppTheme carries falls back to LIGHT instead of throwing.
            return AppTheme.values().firstOrNull { it.value == code } ?: AppTheme.LIGHT
        }
        set(value) = preferences.edit().putInt(THEME, value.value).apply()

    /** Tints the status bar with the page colour; on by default except on large screens. */
    var isStatusBarTinted: Boolean
        get() = preferences.getBoolean(STATUS_BAR_TINT, !screenSize.isLargeScreen())
        set(value) = preferences.edit().putBoolean(STATUS_BAR_TINT, value).apply()

    var textReflow: Boolean
        get() = preferences.getBoolean(TEXT_REFLOW, false)
        set(value) = preferences.edit().putBoolean(TEXT_REFLOW, value).apply()

    var fullScreen: Boolean
        get() = preferences.getBoolean(FULL_SCREEN, true)
        set(value) = preferences.edit().putBoolean(FULL_SCREEN, value).apply()

    var isAdBlockEnabled: Boolean
        get() = preferences.getBoolean(AD_BLOCK, false)
        set(value) = preferences.edit().putBoolean(AD_BLOCK, value).apply()

    var isIncognito: Boolean
        get() = preferences.getBoolean(INCOGNITO, false)
        set(value) = preferences.edit().putBoolean(INCOGNITO, value).apply()

    /**
     * Stored as a raw int: any value is accepted and returned unchanged.
     */
    var downloadSortType: Int
        get() = preferences.getInt(DOWNLOAD_SORT, 0)
        set(value) = preferences.edit().putInt(DOWNLOAD_SORT, value).apply()

    /** When bookmarks were last synced (ms); 0 means never. */
    var lastSyncTime: Long
        get() = preferences.getLong(LAST_SYNC, 0L)
        set(value) = preferences.edit().putLong(LAST_SYNC, value).apply()

    /** The home page: "about:home", "about:bookmarks" or a URL. */
    var currentUrl: String
        get() = preferences.getString(HOME_PAGE, "about:home") ?: "about:home"
        set(value) = preferences.edit().putString(HOME_PAGE, value).apply()

    /** Hosts source: 0 disabled, 1 local file, 2 remote url. */
    var sourceType: Int
        get() = preferences.getInt(HOSTS_SOURCE, 0)
        set(value) = preferences.edit().putInt(HOSTS_SOURCE, value).apply()

    /**
     * Null when nothing was ever stored under this key.
     */
    var localPath: String?
        get() = preferences.getString(HOSTS_LOCAL_FILE, null)
        set(value) = preferences.edit().putString(HOSTS_LOCAL_FILE, value).apply()

    var remoteUrl: String?
        get() = preferences.getString(HOSTS_REMOTE_FILE, null)
        set(value) = preferences.edit().putString(HOSTS_REMOTE_FILE, value).apply()

    /**
     * These strings are the stored names; changing one leaves the old value unread, and the getter
     * returns its default.
     */
    private companion object {
        const val THEME = "Theme"
        const val STATUS_BAR_TINT = "statusBarTint"
        const val TEXT_REFLOW = "textreflow"
        const val FULL_SCREEN = "fullscreen"
        const val AD_BLOCK = "AdBlock"
        const val INCOGNITO = "incognito"
        const val DOWNLOAD_SORT = "downloadSortType"
        const val LAST_SYNC = "lastSyncTime"
        const val HOME_PAGE = "home"
        const val HOSTS_SOURCE = "hostsSource"
        const val HOSTS_LOCAL_FILE = "hostsLocalFile"
        const val HOSTS_REMOTE_FILE = "hostsRemoteFile"
    }
}
