package browsertab

import android.app.Activity
import app.browser.tabs.VideoPresenter
import logging.Logger
import preference.UserPreferences
import javax.inject.Inject

/** Makes the tabs' web views for this activity (private mode or not). */
class WebViewFactory @Inject constructor(
    private val activity: Activity,
    private val logger: Logger,
    private val userPreferences: UserPreferences,
    private val startPageInitializer: VideoPresenter,
    private val privateMode: Boolean
)
