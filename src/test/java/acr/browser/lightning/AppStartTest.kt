package acr.browser.lightning

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsAsBrowserApp() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, BrowserApp.getApp())
    }
}
