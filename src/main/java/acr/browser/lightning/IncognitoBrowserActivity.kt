/*
 * Runs the incognito browser screen with a forced dark theme and the incognito layout, and reports
 * incognito mode as true. It connects the video download IPC channel after super.onCreate and
 * disconnects it before super.onDestroy. On VPN connection it also notifies the tabs presenter.
 */
package acr.browser.lightning

import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.download.video.ipc.VideoDownloadIPCManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.prefs.PrefStore
import logging.Logger

class IncognitoBrowserActivity : BrowserActivity() {

    private val logger3 = Logger.getLogger(IncognitoBrowserActivity::class.java)

    override val themeOverride: Int?
        get() = R.style.Theme_DarkTheme

    override val layoutResource: Int
        get() = R.layout.incognito

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkVpnStatus()
        attachVideoIpc()
    }

    override val isIncognitoMode: Boolean
        get() = true

    override fun onDestroy() {
        VideoDownloadIPCManager.disconnect()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Writes the flag on each resume, so the shared store reflects whichever browser activity
        // was resumed last.
        PrefStore.UserPrefs.isIncognito = isIncognitoMode
    }

    override fun onVpnConnected() {
        super.onVpnConnected()
        tabsPresenter.onConnected()
    }

    private fun attachVideoIpc() {
        VideoDownloadIPCManager.connect(this)
    }

    companion object {
        /**
         * url defaults to null, in which case no data uri is set.
         */
        fun createIntent(activity: Activity, url: String? = null): Intent =
                Intent(activity, IncognitoBrowserActivity::class.java).apply {
                    data = url?.let(Uri::parse)
                }

        fun start(activity: Activity, url: String?) =
                activity.startActivity(createIntent(activity, url))
    }
}
