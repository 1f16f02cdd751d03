package traffic

import acr.browser.lightning.vpn.service.traffic.TrafficCallback
import app.vpn.config.V2RayController
import java.util.Timer
import kotlin.concurrent.timer

/**
 * Polls the core's proxy traffic counters every [periodMs] and hands each reading to the callback.
 */
class TrafficMonitor(private val callback: TrafficCallback?, private val periodMs: Long = 10_000L) {
    private var timer: Timer? = null
    private var upTotal = 0L
    private var downTotal = 0L

    fun start() {
        stop()
        timer = timer("TrafficMonitor", true, periodMs, periodMs) { refresh() }
    }

    @Synchronized
    fun refresh() {
        val point = V2RayController.getV2rayPoint()
        val up = point.queryStats("proxy", "uplink")
        val down = point.queryStats("proxy", "downlink")
        upTotal += up
        downTotal += down
        val outbound = V2RayController.getServerConfig()?.proxyOutbound
        callback?.onTraffic(
            TrafficStatBean(up, down, upTotal, downTotal, outbound?.serverAddress ?: "", outbound?.serverPort ?: 0)
        )
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }
}
