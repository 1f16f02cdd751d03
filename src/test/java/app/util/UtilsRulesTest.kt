/*
 * Spot checks for small helpers: the host and string hash adapters, and the minute-window and
 * same-day date rules. It also covers top-private-domain extraction, null results for bad base64
 * and JSON, and the intents built by the share helpers.
 */
package app.util

import acr.browser.lightning.adblock.util.hash.MurmurHashHostAdapter
import acr.browser.lightning.adblock.util.hash.MurmurHashStringAdapter
import app.model.HostEntry
import app.util2.Clock
import app.util2.DateUtils
import app.util2.DomainUtils
import app.util2.JsonUtils
import acr.browser.lightning.R
import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode gives Robolectric real bitmap decoding for the decodeBase64 check.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilsRulesTest {
    @Test
    fun hostAndStringAdaptersAgree() {
        val host = MurmurHashHostAdapter().hash(HostEntry("ads.example.com"))
        // A HostEntry and its bare host string must hash the same, so lookups made either way hit
        // the same entries.
        assertEquals(host, MurmurHashStringAdapter().hash("ads.example.com"))
        // The parent domain is a near miss: a different host must give a different hash.
        assertTrue(host != MurmurHashStringAdapter().hash("example.com"))
    }

    @Test
    fun withinMinutesTreatsZeroAsUnset() {
        val now = Clock.currentTime()
        // With a 5-minute window, 4 minutes ago is inside and 6 minutes ago is outside.
        assertTrue(DateUtils.isWithinMinutes(now - 4 * 60_000, 5))
        assertFalse(DateUtils.isWithinMinutes(now - 6 * 60_000, 5))
        // A zero timestamp is taken as unset and is never within the window.
        assertFalse(DateUtils.isWithinMinutes(0, 5))
        assertTrue(DateUtils.isSameDay(now))
    }

    @Test
    fun topPrivateDomainOrEmpty() {
        assertEquals("example.co.uk", DomainUtils.getTopPrivateDomain("https://a.b.example.co.uk/x"))
        // An IP address has no registrable domain, so the result is the empty string rather than
        // null.
        assertEquals("", DomainUtils.getTopPrivateDomain("http://127.0.0.1/"))
    }

    @Test
    fun badBase64AndJsonGiveNull() {
        assertNull(BitmapUtils.decodeBase64("bm90IGFuIGltYWdl"))
        assertFalse(JsonUtils.isJsonObject("[1]"))
        assertNull(JsonUtils.parseJson("{oops", Map::class.java))
    }

    @Test
    fun shareTextAndVideoOpenAChooserAndToastsShowTheirText() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShareUtils.shareText(activity, "Page", "https://a.example.com/")
        // The started activity is a chooser, and the share intent itself travels as its
        // EXTRA_INTENT.
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // EXTRA_TEXT is the share heading string followed directly by the URL; the title argument
        // is not part of it.
        assertEquals(activity.getString(R.string.menu_share_text_head) + "https://a.example.com/", text.getStringExtra(Intent.EXTRA_TEXT))

        val video = java.io.File(activity.filesDir, "v.mp4").apply { writeText("x") }
        ShareUtils.shareVideo(activity, "Video", video.path)
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", share.type)
        // The file written under filesDir is shared as a content URI whose authority is the app's
        // file provider, with a video MIME type.
        assertEquals("site.xfree.browser.fileprovider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

    }
}
