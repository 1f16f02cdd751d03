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
import acr.browser.lightning.BrowserApp
import app.proxy.ProxyManager
import app.util2.Clock
import com.dalbemex.ToolKit
import com.tencent.mmkv.MMKV
import acr.browser.lightning.vpn.service.service.XFreeProxyOnlyService
import android.content.Intent
import androidx.lifecycle.Observer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import java.util.concurrent.TimeUnit

/** Login, config and the VPN connect from the app's start against the local API server. */
@RunWith(RobolectricTestRunner::class)
class VpnJobsTest {
    private lateinit var api: ApiTestServer
    private val app get() = RuntimeEnvironment.getApplication() as BrowserApp
    private var service: ServiceController<XFreeProxyOnlyService>? = null
    private val states = mutableListOf<Int>()
    private val recorder = Observer<Int> { states.add(it) }

    @Before
    fun setUp() {
        api = ApiTestServer().start()
        // ToolKit's init runs once a process and each test's app is a new one: its start sets the tamper flag
        ToolKit::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        ToolKit.getInstance(app)
        idleUntil { PrefStore.GeneralPrefs.isEmbezzle() }
        // the helper outlives earlier tests' apps: start idle, with no receiver left on an old app
        V2RayConnectHelper.setConnectState(0)
        runCatching { V2RayConnectHelper.unregisterMsgReceiver() }
    }

    @After
    fun tearDown() {
        V2RayConnectHelper.getConnectStateLiveData().removeObserver(recorder)
        // the helper outlives the test's app: leave it stopped and without a receiver on this app
        if (service != null) {
            V2RayConnectHelper.startVpnWithProxy(app, false)
            idleUntil { V2RayConnectHelper.isVpnStopped() }
        }
        V2RayConnectHelper.unregisterMsgReceiver()
        api.shutdown()
        utils.ProxyUtils().reset() // the proxy properties are process-wide: leave none for other tests
    }

    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            runService()
            Thread.sleep(50)
        }
    }

    /** The system's part for the VPN service: it starts when the app starts it, is destroyed once it stopped itself. */
    private fun runService() {
        shadowOf(app).nextStartedService?.let { intent ->
            service = (service ?: Robolectric.buildService(XFreeProxyOnlyService::class.java, intent).create())
                .also { it.withIntent(intent).startCommand(0, 1) }
        }
        service?.takeIf { shadowOf(it.get()).isStoppedBySelf }?.let { it.destroy(); service = null }
    }

    /** A connect goes through the tamper check only once the test clears its flag (MMKV "CONFIG"). */
    private fun clearEmbezzle() =
        MMKV.mmkvWithID("CONFIG", MMKV.MULTI_PROCESS_MODE, AppEnv.AppEnvHelper.getCryptKey()).encode("embezzle", false)

    /** A local node: answers the TTL check (GET) and the ping through the proxy (HEAD) as told. */
    private fun node(check: MockResponse, ping: MockResponse) = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (request.method == "HEAD") ping else check
        }
        start()
    }

    /** A ping server answering five pings, set as the pingUrl of the API server's server list. */
    private fun pingServer() = MockWebServer().apply {
        start()
        repeat(5) { enqueue(MockResponse()) }
        val servers = this@VpnJobsTest.javaClass.getResourceAsStream("/apiserver/servers.json")!!.bufferedReader().readText()
        api.overrides["/topvpn/xfreelink/getXFreeLinkInfoList.htm"] =
            servers.replace("\"pingUrl\":\"http://127.0.0.1:8443/ping\"", "\"pingUrl\":\"${url("/ping")}\"")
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
        val ping = pingServer()
        InitMainHttp.initAll()
        idleUntil { PrefStore.ServerPrefs.loadServerList().isNotEmpty() }
        clearEmbezzle()
        app.proxyVPNHelper.startVpnConnection()
        idleUntil { V2RayConnectHelper.isVpnStarted() }
        assertTrue(V2RayConnectHelper.isVpnStarted())
        assertTrue(ping.requestCount > 0)
        assertEquals("/ping", ping.takeRequest().path)
        // the browser's proxy now points at the core's local HTTP inbound, and is cleared after a stop
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"))
        V2RayConnectHelper.startVpnWithProxy(app, false)
        idleUntil { V2RayConnectHelper.isVpnStopped() }
        assertTrue(V2RayConnectHelper.isVpnStopped())
        assertEquals(null, System.getProperty("http.proxyHost"))
        ping.shutdown()
    }

    @Test
    fun aConnectBeforeTheServerListWasEverRequestedFetchesItAndConnects() {
        val ping = pingServer()
        // no login has run, so nothing requested the server list yet
        V2RayConnectHelper.getServerListState().value = 0
        clearEmbezzle()
        app.proxyVPNHelper.startVpnConnection()
        idleUntil { V2RayConnectHelper.isVpnStarted() }
        assertTrue(V2RayConnectHelper.isVpnStarted())
        ping.shutdown()
    }

    @Test
    fun tamperCheckStaysInForceOnConnect() {
        V2RayConnectHelper.connectAction(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(app).nextStartedService)
        assertTrue(!V2RayConnectHelper.isVpnStarting())
    }

    @Test
    fun perSiteProxyKeepsOnlyTheListedDomains() {
        val proxy = ProxyManager(utils.ProxyUtils())
        proxy.addProxyHost("https://www.example.org/page")
        assertTrue(proxy.isProxyDomain("https://news.example.org/"))
        assertTrue(!proxy.isProxyDomain("https://other.test/"))
        proxy.removeProxyHost("https://www.example.org/page")
        assertTrue(!proxy.isProxyDomain("https://www.example.org/"))
    }

    @Test
    fun noNetworkLeavesTheConnectIdle() {
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        clearEmbezzle()
        V2RayConnectHelper.connectAction(app)
        assertEquals(0, V2RayConnectHelper.getConnectStateLiveData().value)
    }

    @Test
    fun aServerWhosePingFailsGivesWayToTheNext() {
        val a = node(MockResponse(), MockResponse().setResponseCode(500).setHeadersDelay(2500, TimeUnit.MILLISECONDS))
        val b = node(MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS), MockResponse())
        val servers = JSONObject(javaClass.getResourceAsStream("/apiserver/servers.json")!!.bufferedReader().readText())
        val base = servers.getJSONArray("result").getJSONObject(0).toString()
        fun server(id: Int, at: MockWebServer) = JSONObject(base).put("resourceID", id)
            .put("checkUrl", at.url("/check").toString()).put("pingUrl", at.url("/ping").toString())
        api.overrides["/topvpn/xfreelink/getXFreeLinkInfoList.htm"] =
            servers.put("result", JSONArray().put(server(1, a)).put(server(2, b))).toString()
        InitMainHttp.initAll()
        idleUntil { PrefStore.ServerPrefs.loadServerList().size == 2 }
        clearEmbezzle()
        V2RayConnectHelper.getConnectStateLiveData().observeForever(recorder)
        app.proxyVPNHelper.startVpnConnection()
        idleUntil { V2RayConnectHelper.isVpnStarted() }
        assertEquals(listOf(0, 5, 1, 3), states)
        assertEquals(2, V2RayConnectHelper.getCurrentServerConfig()!!.resourceID)
        // each node: its TTL check (GET), then its ping through the core (HEAD)
        assertEquals(listOf("GET", "HEAD"), List(a.requestCount) { a.takeRequest().method })
        assertEquals(listOf("GET", "HEAD"), List(b.requestCount) { b.takeRequest().method })
        a.shutdown()
        b.shutdown()
    }

    @Test
    fun anEmptyServerListThatIsStillFreshEndsIdle() {
        PrefStore.ServerPrefs.saveServerList(mutableListOf())
        PrefStore.GeneralPrefs.saveServerListRequestTime(Clock.currentTime())
        clearEmbezzle()
        V2RayConnectHelper.getConnectStateLiveData().observeForever(recorder)
        app.proxyVPNHelper.startVpnConnection()
        idleUntil { V2RayConnectHelper.isVpnStopped() }
        assertEquals(0, states.last())
    }

    @Test
    fun aStartAskedByTheOtherProcessConnectsInTheMainOne() {
        val browser = Robolectric.buildActivity(acr.browser.lightning.DefaultBrowserActivity::class.java).setup()
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        clearEmbezzle()
        V2RayConnectHelper.getConnectStateLiveData().observeForever(recorder)
        // the main process's own start (sent while another VPN is up) is not answered
        app.sendBroadcast(Intent("action_start_v2ray").putExtra("main_process", true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), states)
        app.sendBroadcast(Intent("action_start_v2ray"))
        shadowOf(Looper.getMainLooper()).idle()
        // the connect starts (5), and ends at once here for want of a network
        assertEquals(listOf(0, 5, 0), states)
        browser.destroy()
    }

    @Test
    fun aProxyRestartAskedBetweenStatesRunsOnceTheStateSettles() {
        V2RayConnectHelper.setConnectState(1)
        app.proxyVPNHelper.startProxy()
        assertTrue(app.proxyVPNHelper.isVpnPending())
        V2RayConnectHelper.setConnectState(3)
        assertTrue(!app.proxyVPNHelper.isVpnPending())
        // the restart stops the service (key 4); its destroy then reconnects
        val sent = shadowOf(app).broadcastIntents.last { it.action == "com.v2ray.ang.action.service" }
        assertEquals(4, sent.getIntExtra("key", 0))
        V2RayConnectHelper.startVpnWithProxy(app, false)
        V2RayConnectHelper.setConnectState(0)
    }
}
