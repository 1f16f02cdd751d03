package app.vpn.config

import android.app.Service

/** Access to the running VPN service. */
interface VpnServiceBridge {
    val vpnService: Service
    fun start(configContent: String)
    fun stop()
    /**
     * Takes a raw socket descriptor and returns a success flag.
     */
    fun protect(socket: Int): Boolean
}
