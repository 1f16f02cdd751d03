/*
 * Resolves host names for OkHttp from a server config bean. When the bean has a check-domain IP,
 * every host resolves to that address. Otherwise, a host whose text before ".com" is an IP address
 * resolves to that IP, and any other host goes to the system resolver.
 */
package app.dns

import acr.browser.lightning.vpn.repository.entities.http.ServerConfigListBean
import app.vpn.AppEnv
import logging.Logger
import java.net.InetAddress
import okhttp3.Dns

class CustomDns(private val bean: ServerConfigListBean.ServerConfigBean) : Dns {

    private val logger = Logger.createOnlineDebugLogger(javaClass)
    private val domainSuffix = ".com"
    override fun lookup(hostname: String): List<InetAddress> {

        logger.log("HttpDnsCustomUtil:hostname=${hostname}")
        val checkIp = bean.checkDomainIP

        if (!checkIp.isNullOrEmpty()) {
            logger.log("custom dns domain ip ${bean.checkDomainIP}  ${hostname} ${bean.resourceID}")
            // The configured IP is returned whatever hostname was asked for.
            return InetAddress.getAllByName(bean.checkDomainIP).toList()

        } else {

            // a host such as "<ip>.com" resolves to the ip in front of the suffix
            logger.log("custom dns .com  ${hostname}")
            val domainIndex = hostname.indexOf(domainSuffix)
            return if (domainIndex < 1) {
                Dns.SYSTEM.lookup(hostname)
            } else {
                val ipHostName = hostname.substring(0, domainIndex)
                if (AppEnv.isIpAddress(ipHostName)) {
                    logger.log("lookup:ipHostName=${ipHostName}")
                    InetAddress.getAllByName(ipHostName).toList()
                } else {
                    logger.log("lookup:not ip ${hostname}")
                    Dns.SYSTEM.lookup(hostname)
                }

            }


        }

    }
}
