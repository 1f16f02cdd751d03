/*
 * Runs the V2Ray core from a plain Service rather than a VPN. onCreate registers the service with
 * V2RayController and starts AcceleratorManager, each start command hands its intent to
 * V2RayController.startV2ray, and stop, low memory and onDestroy all stop V2Ray. The bridge method
 * start does nothing here.
 */
package acr.browser.lightning.vpn.service.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import java.lang.ref.SoftReference

import app.stat.AcceleratorManager

import app.vpn.ServiceBroadcaster

import app.vpn.config.V2RayController
import app.vpn.config.VpnServiceBridge

class XFreeProxyOnlyService : Service(), VpnServiceBridge {

    private fun initCore() {
        AcceleratorManager.start()
    }

    override fun stop() {
        V2RayController.stopV2ray()
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        // A SoftReference lets the controller reach the service without keeping it from being
        // garbage collected.
        V2RayController.setServiceRef(SoftReference<VpnServiceBridge>(this@XFreeProxyOnlyService))
        initCore()
    }

    override fun onDestroy() {
        super.onDestroy()
        V2RayController.stopV2ray()
        // Tells the activity side, with code 47, that the service has gone.
        ServiceBroadcaster.sendActivityMessage(vpnService.application, 47, "")
    }

    override fun onLowMemory() {
        stop()
        super.onLowMemory()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayController.startV2ray(intent)
        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun protect(socket: Int): Boolean {
        // Reports success for every socket without doing anything with it.
        return true
    }

    override fun start(parameters: String) {
    }

    override val vpnService: Service
        get() = this
}
