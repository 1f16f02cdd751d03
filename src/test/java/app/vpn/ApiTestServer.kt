package app.vpn

import acr.browser.lightning.vpn.repository.entities.ApiDomain
import app.prefs.PrefStore
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * A local HTTPS API server (the certificate the app pins, key from the test's resources) serving
 * the JSON files of src/test/resources/apiserver; the app's stored API domain list is pointed at it.
 */
class ApiTestServer {
    val server = MockWebServer()
    val hits = java.util.concurrent.CopyOnWriteArrayList<String>()
    var apk: ByteArray? = null
    val overrides = java.util.concurrent.ConcurrentHashMap<String, String>()

    private val routes = mapOf(
        "/topvpn/xfreeauth/getXFreeLoginInfo.htm" to "login.json",
        "/topvpn/xfreeconf/getAllXFreeConfig.htm" to "config.json",
        "/topvpn/xfreeconf/getXFreeProxyDomainList.htm" to "proxydomains.json",
        "/topvpn/xfreelink/getXFreeLinkInfoList.htm" to "servers.json",
        "/topvpn/xfreeconf/getXFreeDomainList.htm" to "domains.json",
        "/topvpn/xfreeconf/getXFreeVersionUpdateInfo.htm" to "version.json",
    )

    fun start(): ApiTestServer {
        val ks = KeyStore.getInstance("PKCS12")
        // kept as base64 text: the test resources are filtered, which would break a binary file
        val p12 = java.util.Base64.getMimeDecoder().decode(javaClass.getResourceAsStream("/apiserver/server.p12.b64")!!.readBytes())
        ks.load(p12.inputStream(), "changeit".toCharArray())
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(ks, "changeit".toCharArray())
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(kmf.keyManagers, null, null)
        server.useHttps(ssl.socketFactory, false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                hits.add(path)
                if (path.endsWith(".apk") && apk != null) {
                    return MockResponse().setBody(okio.Buffer().write(apk!!))
                }
                overrides[path]?.let { return MockResponse().setBody(local(it)) }
                val file = routes[path] ?: return MockResponse().setResponseCode(404)
                val text = javaClass.getResourceAsStream("/apiserver/$file")!!.bufferedReader().readText()
                return MockResponse().setBody(local(text))
            }
        }
        server.start()
        val domain = ApiDomain(host(), 1)
        domain.stateType = 1
        domain.ipList = listOf()
        PrefStore.GeneralPrefs.saveApiDomains(listOf(domain))
        return this
    }

    fun host(): String = "127.0.0.1:${server.port}"

    /** The data files name 127.0.0.1:8443 (the API stand-in's port); here they get this server's port. */
    private fun local(text: String) =
        text.replace("127.0.0.1:8443", host()).replace("\\\"port\\\":8443", "\\\"port\\\":${server.port}")

    fun shutdown() = server.shutdown()
}
