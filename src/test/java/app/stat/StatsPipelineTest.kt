/*
 * Checks that StatEvents reach the stats endpoint as form posts whose module field holds a JSON
 * payload. When the endpoint cannot be reached, events are kept in StatisticsCache buffer files,
 * which are later deflated and uploaded as multipart posts. setUp fakes a connected Wi-Fi network
 * and mounted external storage, and keeps start-up API calls local. It also points
 * StatisticsReporter at a MockWebServer whose dispatcher sorts requests into events and uploads,
 * then starts the background components through an activity. Each test follows its event with
 * handleCrashReport and then polls, since delivery happens on other threads.
 */
package app.stat

import acr.browser.lightning.vpn.BaseFragmentActivity
import acr.browser.lightning.vpn.repository.entities.ApiDomain
import acr.browser.lightning.vpn.stat.module.StatisticsCache
import acr.browser.lightning.vpn.stat.module.StatisticsReporter
import acr.browser.lightning.vpn.util.NetUtil
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import app.crash.AppBootstrap
import app.prefs.PrefStore
import com.alibaba.fastjson.JSONObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/** Stat events reach the stats server, or the cache when it is down. */
@RunWith(RobolectricTestRunner::class)
class StatsPipelineTest {
    private val server = MockWebServer()
    /**
     * Parsed JSON of each form post's module field. Copy-on-write lists are used because the
     * dispatcher adds from the server's thread while the test reads.
     */
    private val events = CopyOnWriteArrayList<JSONObject>()
    /**
     * Raw bodies of multipart posts, which carry the deflated cache files.
     */
    private val uploads = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A connected Wi-Fi network is active, so the reporter sees a network from the start.
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // API calls made at start stay on this machine
        PrefStore.GeneralPrefs.saveApiDomains(listOf(ApiDomain("127.0.0.1:9", 1).apply { stateType = 1 }))
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.readUtf8()
                // Multipart bodies are kept whole. Every other request is read as a URL-encoded
                // form and must contain a module field, or first throws.
                if (request.getHeader("Content-Type")!!.startsWith("multipart/form-data")) {
                    uploads.add(body)
                } else {
                    // The module value is URL-decoded before it is parsed as JSON.
                    val module = body.split("&").first { it.startsWith("module=") }.substringAfter("=")
                    events.add(JSONObject.parseObject(URLDecoder.decode(module, "UTF-8")))
                }
                return MockResponse().setBody("{}")
            }
        }
        server.start()
        // The URL is set only after the server starts, because the port is known only then.
        StatisticsReporter.reportUrl = "http://127.0.0.1:${server.port}/livestatistics"
        // from the app's start: a screen starts the background components (StatService installs itself)
        Robolectric.buildActivity(BaseFragmentActivity::class.java).setup().get().checkVpnStatus()
        // until does not fail on timeout, so setUp goes on even if the manager has not started;
        // later asserts would catch that.
        until { AppBootstrap.getVpnManager()!!.isStarted }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Polls for up to 30 s with looper idles and 20 ms sleeps, and returns quietly at the
     * deadline. Callers assert afterwards.
     */
    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A buffer line file, or its deflated zip. */
    private fun text(f: File): String = try {
        // A .zip file is read as a raw deflate stream through InflaterInputStream, not as a zip
        // archive. Any read error gives an empty string, so a file that can't be read yet fails
        // the match and the polling carries on.
        if (f.name.endsWith(".zip")) java.util.zip.InflaterInputStream(f.inputStream()).bufferedReader().readText() else f.readText()
    } catch (e: Exception) {
        ""
    }

    /**
     * The first recorded payload with that evtKey, or null.
     */
    private fun event(key: String) = events.firstOrNull { it.getString("evtKey") == key }

    @Test
    fun eventIsPostedWithDevicePayloadAndCrashFlushWaits() {
        StatEvents.titleBarVpnClick()
        StatEvents.handleCrashReport()
        until { event("title_bar_vpn_click") != null }
        val module = event("title_bar_vpn_click")
        assertNotNull(module)
        // The payload's module field names the stat module the event is filed under.
        assertEquals("accelerator", module!!.getString("module"))
        assertTrue(module.containsKey("mid") && module.containsKey("brand_model") && module.containsKey("value"))
    }

    @Test
    fun plainTextValueIsKeptInThePayload() {
        // The value is plain text rather than JSON and must come through unchanged.
        StatEvents.reportKeyValue("fb_appInstanceId_error", "plain text")
        StatEvents.handleCrashReport()
        until { event("fb_appInstanceId_error") != null }
        assertEquals("plain text", event("fb_appInstanceId_error")!!.getString("value"))
    }

    @Test
    fun networkChangesSendNetStateAndSetTheStatNetType() {
        val application = RuntimeEnvironment.getApplication()
        val cm = shadowOf(application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no networks and no active info, the connectivity broadcast makes the reporter's net
        // type NET_TYPE_NO.
        cm.clearAllNetworks()
        cm.setActiveNetworkInfo(null)
        application.sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        until { StatisticsReporter.getNetType() == NetUtil.NetType.NET_TYPE_NO }
        assertEquals(NetUtil.NetType.NET_TYPE_NO, StatisticsReporter.getNetType())

        val wifi = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        )
        // The Wi-Fi network is registered as well as made active before the broadcast.
        cm.addNetwork(org.robolectric.shadows.ShadowNetwork.newInstance(7), wifi)
        cm.setActiveNetworkInfo(wifi)
        application.sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        until { StatisticsReporter.getNetType() == NetUtil.NetType.NET_TYPE_WIFI }
        StatEvents.handleCrashReport()
        // The value of the net-state-available event names the network type, here containing
        // eWifi.
        until { events.any { it.getString("evtKey") == "net-state-available" && it.getString("value").contains("eWifi") } }
        assertTrue(events.any { it.getString("evtKey") == "net-state-available" && it.getString("value").contains("eWifi") })
    }

    @Test
    fun serverDownCachesTheEventThenTheZipIsUploaded() {
        // The reporter now points at a closed local port, so posting fails and the event is kept
        // in the cache.
        StatisticsReporter.reportUrl = "http://127.0.0.1:9/livestatistics"
        StatEvents.titleBarVpnClick()
        StatEvents.handleCrashReport()
        // the cache keeps the folder it resolved first (a static), which differs between test apps
        val wb = File(StatisticsCache::class.java.getDeclaredField("sBufferDir").apply { isAccessible = true }.get(null) as String)
        var buffer: File? = null
        until {
            // A match needs the cache_buffer_accelerator_ name prefix and text that, inflated if
            // zipped, contains the event key.
            buffer = wb.listFiles()?.firstOrNull { it.name.startsWith("cache_buffer_accelerator_") && text(it).contains("title_bar_vpn_click") }
            buffer != null
        }
        assertNotNull(buffer)

        // Points back at the working server before the upload passes.
        StatisticsReporter.reportUrl = "http://127.0.0.1:${server.port}/livestatistics"
        until {
            // deflate the buffer and send it (a buffer the reporter already deflated waits in wb/ as a zip);
            // a write still holding the buffer's lock makes a pass do nothing, so passes repeat
            StatisticsCache.zipNamedCache("accelerator", "cache_buffer_")
            // Every zip found in the buffer folder is sent. The dispatcher records multipart
            // posts, and these carry a part named file.
            StatisticsCache.uploadFiles(StatisticsCache.listZipFilesIn(wb.path + "/"))
            uploads.isNotEmpty()
        }
        assertTrue(uploads.first().contains("name=\"file\""))
        // Uploaded zips are removed, so the folder ends up with none.
        assertTrue(StatisticsCache.listZipFilesIn(wb.path + "/").isEmpty())
    }
}
