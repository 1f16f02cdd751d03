package browsertab

import android.app.Activity
import app.browser.tabs.VideoPresenter
import javax.inject.Inject

/** Loads a URL into a new tab; made through its Factory. */
class UrlInitializer @Inject constructor(
    private val activity: Activity,
    private val startPageInitializer: VideoPresenter
) {
    /** Made by UrlInitializer_Factory_Impl. */
    interface Factory {
        fun create(): UrlInitializer
    }
}
