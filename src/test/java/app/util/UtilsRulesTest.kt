package app.util

import acr.browser.lightning.adblock.util.hash.MurmurHashHostAdapter
import acr.browser.lightning.adblock.util.hash.MurmurHashStringAdapter
import app.model.HostEntry
import app.util2.Clock
import app.util2.DateUtils
import app.util2.DomainUtils
import app.util2.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilsRulesTest {
    @Test
    fun hostAndStringAdaptersAgree() {
        val host = MurmurHashHostAdapter().hash(HostEntry("ads.example.com"))
        assertEquals(host, MurmurHashStringAdapter().hash("ads.example.com"))
        assertTrue(host != MurmurHashStringAdapter().hash("example.com"))
    }

    @Test
    fun withinMinutesTreatsZeroAsUnset() {
        val now = Clock.currentTime()
        assertTrue(DateUtils.isWithinMinutes(now - 4 * 60_000, 5))
        assertFalse(DateUtils.isWithinMinutes(now - 6 * 60_000, 5))
        assertFalse(DateUtils.isWithinMinutes(0, 5))
        assertTrue(DateUtils.isSameDay(now))
    }

    @Test
    fun topPrivateDomainOrEmpty() {
        assertEquals("example.co.uk", DomainUtils.getTopPrivateDomain("https://a.b.example.co.uk/x"))
        assertEquals("", DomainUtils.getTopPrivateDomain("http://127.0.0.1/"))
    }

    @Test
    fun badBase64AndJsonGiveNull() {
        assertNull(BitmapUtils.decodeBase64("bm90IGFuIGltYWdl"))
        assertFalse(JsonUtils.isJsonObject("[1]"))
        assertNull(JsonUtils.parseJson("{oops", Map::class.java))
    }
}
