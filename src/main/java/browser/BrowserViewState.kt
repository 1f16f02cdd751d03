package browser

import app.ssl.PageNavigation

/**
 * A change of the browser screen: null fields leave their views as they are.
 */
data class BrowserViewState(
    val isBackEnabled: Boolean? = null,
    val isForwardEnabled: Boolean? = null,
    val displayUrl: String? = null,
    val sslState: PageNavigation? = null,
    val hasWebPage: Boolean? = null,
    val progress: Int? = null,
    val isRefresh: Boolean? = null,
    val isFindInPageShown: Boolean? = null,
    val isProxy: Boolean? = null
)
