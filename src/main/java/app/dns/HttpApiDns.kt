/*
 * Resolves API hosts from the IP list that ApiDomainManager holds for each host name, skipping
 * entries that fail to convert. When no list is known or every entry fails, it falls back to the
 * system resolver.
 */
package app.dns

import app.vpn.api.ApiDomainManager
import logging.Logger
import java.net.InetAddress
import okhttp3.Dns

class HttpApiDns : Dns {

    private val logger = Logger.createOnlineDebugLogger(javaClass)
    override fun lookup(hostname: String): List<InetAddress> {


        logger.log("HttpApiDnsCustomUtil:hostname=${hostname}")

        val apiDomain = ApiDomainManager.getInstance().findApiDomainByName(hostname)

        if (apiDomain?.ipList.isNullOrEmpty()) {
            return Dns.SYSTEM.lookup(hostname).toList()
        } else {

            val ipList = arrayListOf<InetAddress>()
            apiDomain?.ipList?.forEach {
                try {
                    ipList += InetAddress.getByName(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // This covers a list whose entries all threw during conversion.
            return ipList.ifEmpty {
                Dns.SYSTEM.lookup(hostname).toList()
            }
        }

    }
}
