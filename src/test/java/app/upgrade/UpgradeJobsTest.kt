/*
 * Runs the in-app upgrade against ApiTestServer. version() sets the JSON that the server returns
 * for the version query. checkUpgrade on the AppModule's upgrade manager then shows a dialog in
 * the activity's content frame. Its confirm button starts a download whose md5 is checked before
 * an install intent is sent. Tests find the dialog as the visible child that has a confirm button,
 * and they poll because the request and the download run off the main thread.
 */
package app.upgrade

import acr.browser.lightning.R
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.vpn.ApiTestServer
import core.AppModule
import deviceid.Md5Hash
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Check, download, install and errors of the in-app upgrade against a local server. */
@RunWith(RobolectricTestRunner::class)
class UpgradeJobsTest {
    private lateinit var api: ApiTestServer
    private lateinit var activity: Activity
    /**
     * 4096 bytes counting 0 to 250 and wrapping. The content is fixed, so the test can compute its
     * md5.
     */
    private val apk = ByteArray(4096) { (it % 251).toByte() }

    @Before
    fun setUp() {
        api = ApiTestServer().start()
        api.apk = apk
        // FileProvider caches its roots per authority across tests; each test has new folders.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = api.shutdown()

    /**
     * force is written as forceUpdate and sign as updateFileSign. By default, descMap holds only
     * an English description.
     */
    private fun version(force: Int, sign: String, descMap: String = """{"en":"Local test version"}""") {
        api.overrides["/topvpn/xfreeconf/getXFreeVersionUpdateInfo.htm"] =
            """{"retCode":1000,"result":{"updateUrl":"https://127.0.0.1:8443/app.apk","updateFileSign":"$sign","forceUpdate":$force,"updateDescMap":$descMap}}"""
    }

    /**
     * Polls for up to 15 s with looper idles and 50 ms sleeps. It does not fail on timeout, so
     * callers assert afterwards.
     */
    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The dialog (title, desc, cancel, confirm) that is visible now. */
    private fun visibleDialog(): View? {
        val frame = activity.findViewById<ViewGroup>(android.R.id.content)
        // The content frame's children are checked in order; the first visible one holding a
        // confirm button is taken as the dialog.
        return (0 until frame.childCount).map { frame.getChildAt(it) }
            .firstOrNull { it.visibility == View.VISIBLE && it.findViewById<View>(R.id.confirm) != null }
    }

    /**
     * Throws if no dialog is visible or the dialog lacks the view with that id.
     */
    private fun text(id: Int) = visibleDialog()!!.findViewById<TextView>(id).text.toString()

    @Test
    fun forcedUpdateShowsDescriptionWithUpdateAndExit() {
        // With forceUpdate 2, the cancel button reads app_exit instead of offering to close the
        // dialog.
        version(2, Md5Hash.stringMd5("x"))
        AppModule.getInstance().getUpgradeManager().checkUpgrade(activity)
        until { visibleDialog() != null }
        assertEquals("Local test version", text(R.id.desc))
        assertEquals(activity.getString(R.string.update), text(R.id.confirm))
        assertEquals(activity.getString(R.string.app_exit), text(R.id.cancel))
    }

    @Test
    fun descriptionWithoutEnglishShowsTheDefaultText() {
        // Only a French entry is given, so the default version_update_content text is shown.
        version(2, "x", """{"fr":"Version de test"}""")
        AppModule.getInstance().getUpgradeManager().checkUpgrade(activity)
        until { visibleDialog() != null }
        assertEquals(activity.getString(R.string.version_update_content), text(R.id.desc))
    }

    @Test
    fun downloadingDialogKeepsTheDescription() {
        version(1, Md5Hash.stringMd5("x"))
        AppModule.getInstance().getUpgradeManager().checkUpgrade(activity)
        until { visibleDialog() != null }
        visibleDialog()!!.findViewById<View>(R.id.confirm).performClick()
        // Right after confirm, the description gains a new line showing 0% progress.
        assertEquals("Local test version\n0%", text(R.id.desc))
    }

    @Test
    fun updateDownloadsChecksMd5AndStartsTheInstall() {
        // updateFileSign is the real lowercase hex md5 of apk, so the check after download passes.
        version(1, java.security.MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) })
        AppModule.getInstance().getUpgradeManager().checkUpgrade(activity)
        until { visibleDialog() != null }
        visibleDialog()!!.findViewById<View>(R.id.confirm).performClick()
        var started: Intent? = null
        // nextStartedActivity hands each started intent out once, so it is saved in started.
        until { started = shadowOf(activity).nextStartedActivity; started != null }
        assertNotNull(started)
        assertEquals("application/vnd.android.package-archive", started!!.type)
        assertTrue(started!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val dir = File(activity.externalCacheDir ?: activity.cacheDir, "download")
        // The download is named after the md5 of its URL plus .apk. It sits in a download folder
        // under the external cache dir, or under the cache dir if there is none.
        val file = File(dir, Md5Hash.stringMd5("https://${api.host()}/app.apk") + ".apk")
        assertEquals(apk.size.toLong(), file.length())
    }

    @Test
    fun wrongMd5ShowsTheErrorDialogWithRetry() {
        // This sign is not the apk's digest, so the check fails once the download ends.
        version(1, "0123456789abcdef0123456789abcdef")
        AppModule.getInstance().getUpgradeManager().checkUpgrade(activity)
        until { visibleDialog() != null }
        visibleDialog()!!.findViewById<View>(R.id.confirm).performClick()
        until { visibleDialog()?.findViewById<TextView>(R.id.confirm)?.text == activity.getString(R.string.retry) }
        assertEquals(activity.getString(R.string.retry), text(R.id.confirm))
        // Counted before the retry, so a larger count afterwards proves the apk was requested
        // again.
        val downloads = api.hits.count { it == "/app.apk" }
        visibleDialog()!!.findViewById<View>(R.id.confirm).performClick()
        until { api.hits.count { it == "/app.apk" } > downloads }
        assertTrue(api.hits.count { it == "/app.apk" } > downloads)
    }
}
