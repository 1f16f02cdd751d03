package browserscreen

import android.content.ClipboardManager
import androidx.fragment.app.FragmentActivity
import cleanup.ExitCleanup
import downloadui.DownloadPermissionsHelper
import logging.Logger
import javax.inject.Inject

/** Where the browser screen's actions lead: other screens, the clipboard, downloads, exit. */
class BrowserNavigator @Inject constructor(
    private val activity: FragmentActivity,
    private val clipboardManager: ClipboardManager,
    private val logger: Logger,
    private val downloadPermissionsHelper: DownloadPermissionsHelper,
    private val exitCleanup: ExitCleanup
)
