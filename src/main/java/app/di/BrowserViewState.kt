/*
 * Holds the browser screen's display state as one immutable value: URL, security state, load
 * progress, navigation flags and bookmark flags.
 */
package app.di

import app.ssl.PageNavigation
import app.util.Optional
import app.history.UrlEntry

/**
 * Because it is a data class, equality compares all fourteen fields, and copy changes only the
 * fields that are named.
 */
data class BrowserViewState(
    val displayUrl: String,
    val sslState: PageNavigation,
    val isRefresh: Boolean,
    val progress: Int,
    val enableFullMenu: Boolean,
    val themeColor: Optional<Int>,
    val isForwardEnabled: Boolean,
    val isBackEnabled: Boolean,
    val bookmarks: List<UrlEntry>,
    val isBookmarked: Boolean,
    val isBookmarkEnabled: Boolean,
    val isRootFolder: Boolean,
    val isFindInPage: Boolean,
    val isProxy: Boolean
)
