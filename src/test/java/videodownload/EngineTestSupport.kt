/*
 * Shared setup for tests of the video download engine. server serves a fixed byte clip at two
 * speeds. startEngine clears the engine's static singletons by reflection and marks the network
 * validated, then initialises a new manager and creates the download service. runUntil pumps the
 * main looper and forwards started-service intents to that service, so startEngine must run before
 * runUntil.
 */
package videodownload

import acr.browser.lightning.download.video.VideoDownloadService
import android.content.Context
import com.google.android.exoplayer2.offline.DownloadService
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Starts the video engine on a fresh app (the engine's singletons are per process) against a local server. */
object EngineTestSupport {
    /**
     * 300,000 bytes cycling through 0 to 250, so a misplaced or repeated range shows up as a
     * mismatch.
     */
    val clip = ByteArray(300_000) { (it % 251).toByte() }

    /**
     * clip is sent at 100,000 bytes per 100 ms, about 0.3 s in all, while slow sends 10,000 per
     * 100 ms and takes about 3 s, long enough to pause mid-download.
     */
    fun server() = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                when (request.path) {
                    "/v/clip.mp4" -> MockResponse().setBody(Buffer().write(clip)).throttleBody(100_000, 100, java.util.concurrent.TimeUnit.MILLISECONDS)
                    "/v/slow.mp4" -> MockResponse().setBody(Buffer().write(clip)).throttleBody(10_000, 100, java.util.concurrent.TimeUnit.MILLISECONDS)
                    else -> MockResponse().setResponseCode(404)
                }
        }
        start()
    }

    fun startEngine(app: Context): VideoDownloadManager {
        // Nulling these static fields makes the next access build them again for this test's
        // application.
        for (f in listOf("databaseProvider", "cache", "downloadManager", "downloadNotificationHelper")) {
            DownloadUtils::class.java.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
        // The manager's instance and DownloadService's helper map are cleared as well, so nothing
        // from an earlier application remains.
        VideoDownloadManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (DownloadService::class.java.getDeclaredField("downloadManagerHelpers").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        // The engine downloads only on a validated network.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        return VideoDownloadManager.getInstance().also {
            it.init(app)
            // Lets the restore of saved entries finish first, as it does long before a user acts.
            shadowOf(Looper.getMainLooper()).idle()
            service = Robolectric.buildService(VideoDownloadService::class.java).create().get()
        }
    }

    private lateinit var service: VideoDownloadService

    /** Runs posted work and hands the download service the intents the app sent it. */
    fun runUntil(done: () -> Boolean) {
        var id = 0
        val end = System.currentTimeMillis() + 30_000
        // Stops when done returns true or after 30 seconds, whichever comes first; a timeout does
        // not fail here and is left to the caller's assertions.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            var intent: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            while (intent != null) {
                if (intent.component?.className == VideoDownloadService::class.java.name) {
                    // Each intent gets a new start id, and intents for other services are drained
                    // and dropped.
                    service.onStartCommand(intent, 0, ++id)
                }
                intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            }
            // The sleep lets the download threads make progress between looper passes.
            Thread.sleep(20)
        }
    }
}
