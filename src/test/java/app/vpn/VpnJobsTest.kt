package app.vpn

import acr.browser.lightning.vpn.InitMainHttp
import acr.browser.lightning.vpn.v2ray.V2RayConnectHelper
import android.os.Looper
import app.prefs.PrefStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 11: login and config from the app's start against the local API server. */
@RunWith(RobolectricTestRunner::class)
class VpnJobsTest {
    private lateinit var api: ApiTestServer

    @Before
    fun setUp() {
        api = ApiTestServer().start()
    }

    @After
    fun tearDown() {
        api.shutdown()
        utils.ProxyUtils().reset() // the proxy properties are process-wide: leave none for other tests
    }

    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun loginThenConfigAndListsAreFetchedAndStored() {
        InitMainHttp.initAll()
        idleUntil { PrefStore.GeneralPrefs.getProxyDomains().isNotEmpty() && PrefStore.ServerPrefs.loadServerList().isNotEmpty() }
        assertEquals(10001L, PrefStore.UserPrefs.getUserId())
        assertEquals(true, InitMainHttp.initLiveData.value)
        assertTrue(PrefStore.GeneralPrefs.getProxyDomains().contains("example.com"))
        assertEquals(1, PrefStore.ServerPrefs.loadServerList().first().resourceID)
        assertTrue(api.hits.contains("/topvpn/xfreeconf/getXFreeDomainList.htm"))
    }

    @Test
    fun connectTestsServersStartsTheCoreAndPingsThroughTheLocalProxy() {
        val ping = okhttp3.mockwebserver.MockWebServer()
        ping.start()
        repeat(5) { ping.enqueue(okhttp3.mockwebserver.MockResponse()) }
        val servers = javaClass.getResourceAsStream("/apiserver/servers.json")!!.bufferedReader().readText()
        api.overrides["/topvpn/xfreelink/getXFreeLinkInfoList.htm"] =
            servers.replace("\"pingUrl\":\"http://127.0.0.1:8443/ping\"", "\"pingUrl\":\"http://127.0.0.1:${ping.port}/ping\"")
        InitMainHttp.initAll()
        idleUntil { PrefStore.ServerPrefs.loadServerList().isNotEmpty() }
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // connectAction is refused once the tamper ("embezzle") flag is set (next test), which this
        // build's stand-in for ToolKit's native init does; the flow behind it is driven the way connectAction does
        V2RayConnectHelper.registerMsgReceiver()
        V2RayConnectHelper.startConnectFlow(activity)
        var service: acr.browser.lightning.vpn.service.service.XFreeProxyOnlyService? = null
        idleUntil {
            val intent = shadowOf(app).nextStartedService
            if (intent != null && service == null) {
                service = org.robolectric.Robolectric.buildService(
                    acr.browser.lightning.vpn.service.service.XFreeProxyOnlyService::class.java, intent
                ).create().startCommand(0, 1).get()
            }
            V2RayConnectHelper.isVpnStarted()
        }
        assertTrue(V2RayConnectHelper.isVpnStarted())
        assertTrue(ping.requestCount > 0)
        assertEquals("/ping", ping.takeRequest().path)
        // the browser's proxy now points at the core's local HTTP inbound
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"))
        V2RayConnectHelper.startVpnWithProxy(app, false)
        idleUntil { V2RayConnectHelper.isVpnStopped() }
        ping.shutdown()
    }

    @Test
    fun tamperCheckStaysInForceOnConnect() {
        PrefStore.GeneralPrefs.setEmbezzle() // what the ToolKit callback does
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        V2RayConnectHelper.connectAction(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(app).nextStartedService)
        assertTrue(!V2RayConnectHelper.isVpnStarting())
    }

    @Test
    fun perSiteProxyKeepsOnlyTheListedDomains() {
        val proxy = app.proxy.ProxyManager(utils.ProxyUtils())
        proxy.addProxyHost("https://www.example.org/page")
        assertTrue(proxy.isProxyDomain("https://news.example.org/"))
        assertTrue(!proxy.isProxyDomain("https://other.test/"))
        proxy.removeProxyHost("https://www.example.org/page")
        assertTrue(!proxy.isProxyDomain("https://www.example.org/"))
    }

    @Test
    fun noNetworkLeavesTheConnectIdle() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        V2RayConnectHelper.startConnectFlow(app)
        assertEquals(0, V2RayConnectHelper.getConnectStateLiveData().value)
    }
}
