/*
 * Runs the app's start-up path under Robolectric. The launcher screen must finish and start the
 * browser screen, which is then built from that same intent. The test then polls until the VPN
 * manager reports that it has started and checks that incognito is off. Finally it opens the
 * incognito screen to check its dark icon colour and that the shared incognito flag is turned on.
 */
package acr.browser.lightning

import acr.browser.lightning.vpn.repository.entities.ApiDomain
import android.os.Looper
import app.crash.AppBootstrap
import app.prefs.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    @Test
    fun launcherOpensTheBrowserScreenWithItsGraphAndComponents() {
        // keep the API traffic local: the only API domain is a closed local port
        val domain = ApiDomain("127.0.0.1:1", 1)
        // Saved before any screen starts, so start-up reads only this one entry, which has an
        // empty IP list.
        domain.stateType = 2
        domain.ipList = listOf()
        PrefStore.GeneralPrefs.saveApiDomains(listOf(domain))
        PrefStore.UserPrefs.setVpnAuto(false)

        val app = RuntimeEnvironment.getApplication() as BrowserApp
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertTrue(launch.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(DefaultBrowserActivity::class.java.name, next.component!!.className)

        val browser = Robolectric.buildActivity(DefaultBrowserActivity::class.java, next).setup().get()
        assertNotNull(browser.userPreferences)
        val manager = AppBootstrap.getVpnManager()!!
        // Polls for up to five seconds, draining the main looper every 20 ms so posted start-up
        // work runs. The assertion after the loop fails if the time runs out.
        val end = System.currentTimeMillis() + 5000
        while (!manager.isStarted && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(manager.isStarted)
        assertEquals(false, PrefStore.UserPrefs.isIncognito)

        // the incognito screen is always dark and marks the shared incognito flag
        val incognito = Robolectric.buildActivity(IncognitoBrowserActivity::class.java,
            IncognitoBrowserActivity.createIntent(browser)).setup().get()
        val a = incognito.obtainStyledAttributes(intArrayOf(R.attr.iconColorState))
        assertEquals(R.color.icon_color_state_dark, a.getResourceId(0, 0))
        a.recycle()
        assertEquals(true, PrefStore.UserPrefs.isIncognito)
    }
}
