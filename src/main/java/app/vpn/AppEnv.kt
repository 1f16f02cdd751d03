/*
 * Central helper object that reads DNS server lists from an encrypted multi-process MMKV settings
 * store, checks whether any package from a fixed list is installed, validates IPv4 and IPv6 host
 * strings, makes dashless UUIDs, reads asset text and routes a DNS-mode change to the service or
 * the activity. The settings store is opened lazily with getDeviceId() as its crypt key, so MMKV
 * must be initialized through AppEnvHelper.initialize before either DNS getter runs.
 */
package app.vpn

import acr.browser.lightning.BrowserApp
import android.content.Context
import com.dalbemex.ToolKit
import com.tencent.mmkv.MMKV
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.util.UUID

object AppEnv {

    /**
     * Opened on first access in multi-process mode, with the device id as the encryption key.
     */
    private val settingStoreLazy = lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE, getDeviceId()) }
    private val settingStore
        get() = settingStoreLazy.value

    private val mainStoreLazy = lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE, getDeviceId()) }

    private val openSockets = ArrayList<Socket>()

    /**
     * Checked in this order by hasTrustedPackage and getFirstTrustedPackage, so the first
     * installed entry wins.
     */
    private val trustedPackages = listOf(
        "org.telegram.messenger",
        "org.telegram.messenger.web",
        "com.lizard.tg.live.d"
    )

    /**
     * A prefix match only: any entry starting with https, tcp or quic passes with no further
     * validation.
     */
    private fun hasProtocolPrefix(server:String): Boolean {
        return server.startsWith("https") || server.startsWith("tcp") || server.startsWith("quic")
    }
    fun getDomesticDnsServers(): List<String> {
        val servers: MutableList<String> = mutableListOf<String>()
        val serverString: String =
            settingStore?.decodeString("pref_domestic_dns") ?: "223.5.5.5"
        val serverList = serverString.split(",")
        for (server in serverList) {
            if (isIpAddress(server) || hasProtocolPrefix(server)) {
                servers.add(server)
            }
        }
        if (servers.isEmpty()) {
            return listOf("223.5.5.5")
        }
        return servers
    }


    /**
     * Same parsing and filtering as getDomesticDnsServers, applied to pref_remote_dns with its own
     * default.
     */
    fun getRemoteDnsServers(): List<String> {
        val servers: MutableList<String> = mutableListOf<String>()
        var serverString: String =
                settingStore?.decodeString("pref_remote_dns") ?: "1.1.1.1"
        val serverList = serverString.split(",")
        for (server in serverList) {
            if (isIpAddress(server) || hasProtocolPrefix(server)) {
                servers.add(server)
            }
        }
        if (servers.isEmpty()) {
            return listOf("1.1.1.1")
        }
        return servers
    }



    /**
     * getPackageInfo throws when the package is absent, and any exception is logged and reported
     * as not installed.
     */
    fun isPackageInstalled(packageName: String): Boolean {
        return try {
            val packageManager = BrowserApp.getApp().packageManager
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun hasTrustedPackage(): Boolean {
        for (packageName in trustedPackages) {
            if (isPackageInstalled(packageName)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns an empty string when none of the listed packages is installed.
     */
    fun getFirstTrustedPackage(): String {
        for (packageName in trustedPackages) {
            if (isPackageInstalled(packageName)) {
                return packageName
            }
        }
        return ""

    }

    /**
     * Falls back to an empty string when the ToolKit key is null. The same value serves as the
     * MMKV crypt key.
     */
    fun getDeviceId(): String {
        return ToolKit.getInstance(BrowserApp.getApp()).acceleratorKey ?: ""
    }


    /**
     * The one MMKV crypt key; every store of every process is opened with it.
     */
    fun getCryptKey(): String = getDeviceId()

    /**
     * Thin facade over AppEnv. Its initialize must run before either lazy MMKV store is first
     * touched.
     */
    object AppEnvHelper {
        fun initialize(context: Context) {
            MMKV.initialize(context)
        }

        fun getCryptKey(): String = AppEnv.getCryptKey()

        fun packageName(context: Context): String = context.packageName

        // Both ids are fresh 32-character hex strings from generateUuid.
        fun newGuid(): String = generateUuid()

        fun createSessionId(): String = generateUuid()
    }

    // 生成UUID
    fun generateUuid(): String {
        try {
            return UUID.randomUUID().toString().replace("-", "")
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


    fun isValidHost(text:String): Boolean {
        return try {
            var host = text
            // 排除空或空白字符串
            if (host.isEmpty() || host.isBlank()) {
                return false
            }
            if (host.indexOf("/")>0) {
                val c = host.split("/")
                if (c.size==2) {
                    if (c[1].toInt() > 0) {
                        host = c[0]
                    }
                }
            }

            host = if (host.startsWith("::ffff:") && host.contains('.')) {
                // IPv4-mapped IPv6 address
                host.drop(7)
            } else if (host.startsWith("[::ffff:") && host.contains('.')) {
                // IPv4-mapped IPv6 address
                host.drop(8).replace("]", "")
            } else {
                host
            }

            // Exactly four dot-separated parts are treated as IPv4, and anything else goes to the
            // IPv6 check unchanged.
            val rt = host.split('.')
            if (rt.size==4) {
                if (rt[3].indexOf(":")>0) {
                    host = host.substring(0, host.indexOf(":"))
                }
                return isIpv4Address(host)
            }
            return isIpv6Address(host)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isIpv4Address(ipv4:String) : Boolean {
        // IPv4 地址的正则表达式
        val ipv4Regex = Regex(
            """^([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])$"""
        )
        return ipv4Regex.matches(ipv4)
    }

    fun isIpv6Address(host:String) : Boolean {
        var ipv6 = host
        // Strips the brackets and everything after the last "]", so "[::1]:53" becomes "::1".
        if (ipv6.indexOf("[")==0 && ipv6.lastIndexOf("]")>0) {
            ipv6 = ipv6.drop(1).dropLast(ipv6.length-ipv6.lastIndexOf("]"))
        }
        val ipv6Regex = Regex("""^((?:[0-9A-Fa-f]{1,4}))?((?::[0-9A-Fa-f]{1,4}))*::((?:[0-9A-Fa-f]{1,4}))?((?::[0-9A-Fa-f]{1,4}))*|((?:[0-9A-Fa-f]{1,4}))((?::[0-9A-Fa-f]{1,4})){7}$""")
        return ipv6Regex.matches(ipv6)
    }

    fun isIpAddress(host:String) : Boolean {
        return isIpv4Address(host) || isIpv6Address(host)

    }

    fun getAppDataDir(context:Context) : String {
        // Removes every "files" substring from the files directory path, so ".../pkg/files"
        // becomes ".../pkg/".
        return context.filesDir.toString().replace("files","")
    }

    @Throws(IOException::class)
    fun readAssetText(context: Context, fileName: String): String {
        var inputStream: InputStream? = null
        var bufferedReader: BufferedReader? = null
        // The reader is closed before the stream. An IOException from open or read still
        // propagates after this cleanup.
        return try {
            inputStream = context.assets.open(fileName)
            bufferedReader = inputStream.bufferedReader()
            bufferedReader.readText()
        } finally {
            bufferedReader?.close()
            inputStream?.close()
        }
    }

    /**
     * Sends the change to the service if it is running and to the activity otherwise, using a
     * different message code for each.
     */
    fun applyDnsMode(context: Context) {
        if (ServiceBroadcaster.isServiceRunning(context)) {
            ServiceBroadcaster.sendServiceMessage(context, 4, "")
        } else {
            ServiceBroadcaster.sendActivityMessage(context, 47, "")
        }
    }
}
