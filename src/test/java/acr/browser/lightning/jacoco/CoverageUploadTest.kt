/*
 * Checks the coverage upload. It zips the execution data, posts it as a multipart form to the
 * configured URL, and removes the local files after a response with status 200. setUp starts the
 * agent runtime in-process and points the upload at MockWebServer. The test then reads the request
 * and polls the data folder until it is empty.
 */
package acr.browser.lightning.jacoco

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/** The coverage upload zips the execution data and posts it to a local server. */
@RunWith(RobolectricTestRunner::class)
class CoverageUploadTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // jacoco's agent runtime (test class path), started in-process with no output of its own
        val options = Class.forName("org.jacoco.agent.rt.internal_aeaf9ab.core.runtime.AgentOptions")
        val opts = options.getConstructor().newInstance()
        options.getMethod("setOutput", String::class.java).invoke(opts, "none")
        Class.forName("org.jacoco.agent.rt.internal_aeaf9ab.Agent").getMethod("getInstance", options).invoke(null, opts)
        server.start()
        // Must run after server.start(), because the port is only known once the server is
        // listening.
        JacocoHelper.setUploadUrl("http://127.0.0.1:${server.port}/api/upload")
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun startUploadPostsTheFormAndDeletesTheFilesOnStatus200() {
        server.enqueue(MockResponse().setBody("{\"status\":200}"))
        val app = RuntimeEnvironment.getApplication()
        CoverageUploadStarter.startUpload(app)
        shadowOf(Looper.getMainLooper()).idle()
        // Waits up to 20 seconds for the post to arrive. A null result fails the test through !!.
        val request = server.takeRequest(20, TimeUnit.SECONDS)!!
        val body = request.body.readUtf8()
        assertTrue(body.contains("name=\"upload-file\""))
        assertTrue(body.contains("release-xfree-0-8-0-stable"))
        val ec = File(app.getExternalFilesDir("jacoco"), "ec")
        val deadline = System.currentTimeMillis() + 10_000
        // The files go away some time after the response, so the folder is polled for up to 10
        // seconds. A missing folder also counts as empty.
        while ((ec.listFiles()?.isNotEmpty() == true) && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(ec.listFiles().isNullOrEmpty())
    }
}
