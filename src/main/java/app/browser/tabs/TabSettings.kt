package app.browser.tabs

/**
 * Per-tab settings.
 */
data class TabSettings(val isDesktopMode: Boolean, val isIncognito: Boolean, val textZoom: Int)
