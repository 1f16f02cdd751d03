package traffic

import java.io.Serializable

/** Proxy traffic in bytes: since the last poll, and since the monitor started. */
data class TrafficStatBean(
    var trafficUpCurrent: Long = 0,
    var trafficDownCurrent: Long = 0,
    var trafficUpTotal: Long = 0,
    var trafficDownTotal: Long = 0,
    var serverAddress: String = "",
    var serverPort: Int = 0,
) : Serializable
