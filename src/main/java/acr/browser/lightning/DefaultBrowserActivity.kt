/*
 * Runs the regular, non-incognito browser screen on top of BrowserActivity and adds startup and
 * shutdown work around it. On creation it does one of two things: it shows a fullscreen blocking
 * dialog, or it starts the VPN status check. In both cases it then syncs bookmarks since the last
 * sync time and initializes the video download manager. The first VPN-connected callback may
 * auto-connect, initializes the main HTTP layer and attaches an extra view whenever that layer
 * emits. On destroy it passes false to the proxy helper and unregisters its message receiver.
 */
package acr.browser.lightning

import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.vpn.util.NetUtil
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import app.dialog.FullscreenDialogFragment
import app.prefs.PrefStore
import stat.StatReporter
import ui.ViewAttacher
import logging.Logger
import videodownload.VideoDownloadManager

class DefaultBrowserActivity : BrowserActivity() {

    /**
     * Makes onVpnConnected run its setup only once per activity instance, even if the callback
     * fires again.
     */
    private var serviceCreated = false
    private val logger2 = Logger.getLogger(DefaultBrowserActivity::class.java)
    /**
     * Loads bookmarks changed since the stored sync time on the disk scheduler, then stamps a new
     * sync time and reports the result on the main scheduler.
     */
    private fun syncHistory() {
        bookmarkRepository.loadSince(userPreferences.lastSyncTime)
            .subscribeOn(diskScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess {
                // The timestamp is taken when the result arrives, so the next sync starts from
                // that moment.
                userPreferences.lastSyncTime = System.currentTimeMillis()
                StatReporter.report(it)
            }.subscribe()
    }

    private fun showForbiddenDialog() {
        val tag = "ForbiddenDialog"
        val existing = supportFragmentManager.findFragmentByTag(tag)
        // Does not show a second dialog while one with the same tag is already added.
        if (existing != null && existing.isAdded) return

        FullscreenDialogFragment.newInstance()
            .show(supportFragmentManager, tag)
    }

    override val layoutResource: Int
        get() = R.layout.main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The forbidden state replaces the VPN check; the bookmark sync and download manager init
        // below run either way.
        if(acr.browser.lightning.vpn.InitMainHttp.isForbidden()) {
            showForbiddenDialog()
        } else {
            checkVpnStatus()
        }
        syncHistory()
        VideoDownloadManager.getInstance().init(this)
    }

    override val isIncognitoMode: Boolean
        get() = false

    override fun onDestroy() {
        super.onDestroy()
        V2RayConnectHelper.startVpnWithProxy(this, false)
        V2RayConnectHelper.unregisterMsgReceiver()
    }

    override fun onResume() {
        super.onResume()
        PrefStore.UserPrefs.isIncognito = isIncognitoMode
    }

    override fun onVpnConnected() {
        super.onVpnConnected()
        if (serviceCreated) return
        serviceCreated = true
        logger2.log("onServiceCreated")
        // Connects only when auto-connect is enabled and no VPN transport is already active.
        if(PrefStore.UserPrefs.isVpnAuto()) {
            if(!NetUtil.hasVpnTransport()) {
                V2RayConnectHelper.connectAction(this, true)
            }
        }
        acr.browser.lightning.vpn.InitMainHttp.initAll()
        // Each emission of initLiveData attaches the view to the window's root view; this activity
        // is the lifecycle owner of the observer.
        acr.browser.lightning.vpn.InitMainHttp.initLiveData.observe(this) {
            val toolbarBinding = getViewBinding().root
            val contentRoot = toolbarBinding.rootView as ViewGroup
            ViewAttacher.attach(this, contentRoot)
        }
    }

    companion object {
        /**
         * A null url leaves the intent data unset.
         */
        fun createIntent(
                activity: Activity,
                url: String?
        ): Intent = Intent(
                activity,
                DefaultBrowserActivity::class.java
        ).apply {
            data = url?.let {
                Uri.parse(url)
            }
        }

        fun start(activity: Activity, url: String?) = activity.startActivity(
                createIntent(activity, url)
        )
    }
}
