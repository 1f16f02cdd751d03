package app.proxy

import logging.Logger
import java.io.IOException
import java.net.DatagramSocket
import java.net.ServerSocket

object PortChecker {
    private val logger = Logger.forClass(javaClass)

    // A port counts as available only if both a TCP and a UDP socket can bind to it.
    private fun isPortAvailable(port: Int): Boolean {
        logger.log("isPortAvailable $port")
        var serverSocket: ServerSocket? = null
        return try {
            // The TCP socket stays open while the UDP bind is tried, and the finally block closes
            // it on every path.
            serverSocket = ServerSocket(port)
            // A failed UDP bind throws a SocketException, which is an IOException, so the port
            // reports unavailable.
            val datagramSocket = DatagramSocket(port)
            try {
                datagramSocket.close()
            } catch (ignored: Exception) {
            }
            true
        } catch (e: IOException) {
            logger.log("isPortAvailable ${e.message}")
            false
        } finally {
            try {
                serverSocket?.close()
            } catch (ignored: Exception) {
            }
        }
    }

    // Keeps the requested port if free, otherwise walks down from the top of the port range in steps of 3.
    fun resolvePort(protocol: String, port: Int): Int {
        logger.log("checkOrChangePort $port")
        if (isPortAvailable(port)) {
            return port
        }

        // The starting points differ by one, so the two walks never meet: http tries 65535, 65532,
        // ... and others try 65534, 65531, ...
        var candidatePort = if (protocol == "http") 65535 else 65534
        while (!isPortAvailable(candidatePort) && candidatePort > port) {
            candidatePort -= 3
        }

        // Falls back to the requested port once the walk passes below it.
        return if (candidatePort >= port) candidatePort else port
    }
}
