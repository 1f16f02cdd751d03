package browsertab

import android.graphics.Bitmap
import app.browser.tabs.TabChromeClient
import app.browser.tabs.TabWebViewClient
import preference.UserPreferences
import javax.inject.Inject

/** Makes a tab from a web view with its clients, title, user agent and default favicon. */
class TabFactory @Inject constructor(
    private val webViewFactory: WebViewFactory,
    private val userPreferences: UserPreferences,
    private val defaultTabTitle: String,
    private val userAgent: String,
    private val defaultFavicon: Bitmap,
    private val tabWebViewClientFactory: TabWebViewClient.Factory,
    private val tabWebChromeClient: TabChromeClient
)
