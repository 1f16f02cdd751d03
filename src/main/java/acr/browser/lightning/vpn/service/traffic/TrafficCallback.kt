/*
 * Receives TrafficStatBean updates; being Serializable lets implementations travel as Intent
 * extras.
 */
package acr.browser.lightning.vpn.service.traffic

import java.io.Serializable

import traffic.TrafficStatBean

interface TrafficCallback : Serializable {
    fun onTraffic(trafficStat: TrafficStatBean)
}
