/*
 * Checks that re-sniffing a download runs the rule script that the resource manager delivers for
 * the page's address. The test encodes a script with the activity's private xorCipher, zips it,
 * serves the zip from MockWebServer, and saves a config whose entry names the file, its MD5 and
 * its URL. Once the manager reports the file ready, the private resniffEntry loads the page into
 * the hidden WebView. A progress of 100 then makes the activity load the decoded script followed
 * by the rule's start call.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppIds
import acr.browser.lightning.config.ConfigBean
import acr.browser.lightning.config.ConfigRule
import acr.browser.lightning.config.XtConfig
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.vpn.repository.entities.ApiDomain
import android.os.Looper
import android.webkit.WebView
import app.config.ConfigComponentImpl
import app.config.ConfigManager
import app.prefs.PrefStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ReSniffRulesTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun reSniffRunsTheRuleScriptResourceManagerHandsIt() {
        // the API stays local: its only domain is a closed local port
        PrefStore.GeneralPrefs.saveApiDomains(listOf(ApiDomain("127.0.0.1:1", 1).apply { stateType = 2; ipList = listOf() }))
        val activity = Robolectric.buildActivity(VideoDownloadManagerActivity::class.java).setup().get()
        // the rule file is stored encoded, with the app's own cipher
        val script = "window.resniffMarker = 42;"
        val cipher = VideoDownloadManagerActivity::class.java.getDeclaredMethod("xorCipher", String::class.java).apply { isAccessible = true }
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("rs.js")); it.write((cipher.invoke(activity, script) as String).toByteArray()) }
        }.toByteArray()
        // Lowercase hex of the zip's MD5, two characters per byte, so 32 characters. It serves as
        // both the expected checksum and the zip's file name in the URL.
        val md5 = MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) }
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(okio.Buffer().write(zip)))
        server.start()
        try {
            val rule = ConfigRule(homePage = "/rspage/", detailsPage = "rspage/item", deatilsPageStartJs = "start('replaceUrl', replaceFrom)")
            val xt = XtConfig("rs.js", md5, server.url("/$md5.zip").toString(), rule)
            ConfigManager.saveConfig(ConfigBean(null, listOf(xt)))
            val manager = ConfigComponentImpl.resourceManager
            manager.init()
            val end = System.currentTimeMillis() + 5000
            // Polls for up to five seconds because the zip is fetched and checked off the test
            // thread. Both the ready file and the exact list must be in place before going on.
            while ((manager.getReadyXtFile(xt) == null || manager.getXtList() != listOf(xt)) && System.currentTimeMillis() < end) Thread.sleep(20)

            // The path /rspage/item/7 contains the rule's detailsPage, rspage/item.
            val pageUrl = "http://127.0.0.1:${server.port}/rspage/item/7"
            val entry = VideoDownloadEntry("Old", pageUrl, "v7", "http://127.0.0.1:${server.port}/v/old.mp4", null, null, 1L, "id-rs", null, null, null)
            VideoDownloadManagerActivity::class.java.getDeclaredMethod("resniffEntry", VideoDownloadEntry::class.java)
                .apply { isAccessible = true }.invoke(activity, entry)
            val page = activity.findViewById<WebView>(AppIds.wv_sniff)
            assertEquals(pageUrl, shadowOf(page).lastLoadedUrl)
            // the page finishes loading: the rules for its address run in it
            shadowOf(page).webChromeClient.onProgressChanged(page, 100)
            val end2 = System.currentTimeMillis() + 5000
            // Idles the main looper on each turn so work posted back from other threads reaches
            // the WebView, and stops as soon as the loaded URL changes.
            while (shadowOf(page).lastLoadedUrl == pageUrl && System.currentTimeMillis() < end2) { Thread.sleep(20); idle() }
            // The expected load shows the placeholders filled in. After the script and a newline,
            // replaceUrl becomes the quoted page address and replaceFrom becomes 1.
            assertEquals("$script\nstart('$pageUrl', 1)", shadowOf(page).lastLoadedUrl)
        } finally {
            server.shutdown()
        }
    }
}
