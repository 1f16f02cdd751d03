/*
 * Robolectric tests of the app's start path, using the real BrowserApp. They cover the dependency
 * graph and bootstrap, the process lifecycle, theme handling, MMKV-backed prefs, component
 * start-up, bundle download, crash handling, the device id, remote config and the install
 * referrer. Several tests touch singletons and static state, so they clear what an earlier test in
 * the same JVM left behind and keep network use on MockWebServer or a closed local API domain.
 * waitFor mixes real sleeps with main-looper idles, because the code under test works partly on
 * background threads and partly through tasks posted to the main thread.
 */
package app.start

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.R
import acr.browser.lightning.ThemableBrowserActivity
import acr.browser.lightning.vpn.BaseFragmentActivity
import acr.browser.lightning.vpn.repository.entities.ApiDomain
import android.content.Context
import android.os.Looper
import app.component.ServiceManager
import app.config.ConfigComponent
import app.config.ConfigComponentImpl
import app.crash.AppBootstrap
import app.crash.CrashHandler
import app.util2.KeyValueStore
import app.di2.AppComponent2
import app.di2.InjectorHelper
import acr.browser.lightning.vpn.v2ray.V2rayDomainManager
import app.prefs.PrefStore
import app.referrer.ReferrerManager
import app.remoteconfig.RemoteConfigManager
import app.vpn.AppEnv
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tencent.mmkv.MMKV
import deviceid.DeviceIdManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.IdRes
import util.StringCodec
import acr.browser.lightning.config.ConfigBean
import acr.browser.lightning.config.XtConfig
import app.config.ConfigManager
import app.config.ResourceManager
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import java.io.File

/**
 * A concrete subclass, so Robolectric can build a ThemableBrowserActivity for the theme test.
 */
class ThemeTestActivity : ThemableBrowserActivity()

@RunWith(RobolectricTestRunner::class)
class AppStartJobsTest {
    /**
     * The Robolectric application cast to BrowserApp. The cast throws if the manifest names
     * another application class.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BrowserApp

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to five seconds, sleeping 20 ms and then running main-looper tasks between
     * checks. The final assert fails the test if the condition never held.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(check())
    }

    @Test
    fun launchBuildsGraphAndStartsBootstrap() {
        assertSame(app, BrowserApp.getInstance())
        // Both injector entry points must return the same graph instance.
        assertSame(InjectorHelper.getInjector(app), di.getInjector(app))
        assertNotNull(app.proxyVPNHelper)
        // the graph is AppComponent2's: its one proxy state manager reaches every consumer
        assertSame(AppComponent2::class.java, InjectorHelper.getInjector(app).javaClass.enclosingClass)
        // A freshly made V2rayDomainManager receives the very object the application holds as
        // proxyVPNHelper.
        assertSame(app.proxyVPNHelper, V2rayDomainManager().viewModel)
        // a builder missing its inputs says which
        val missing = runCatching { AppComponent2.builder().application(app).build() }.exceptionOrNull()
        assertEquals(true, missing is IllegalStateException && missing.message!!.contains("BuildInfo"))
        assertNotNull(AppBootstrap.getVpnManager())
        // the channel id is stored at start
        assertTrue(KeyValueStore.getInstance().contains("channel_id"))
    }

    @Test
    fun theProcessLifecycleTellsBootstrapForegroundAndBackground() {
        // Android creates the manifest's providers (androidx.startup's, which starts the process
        // lifecycle) as the process starts; Robolectric creates them on first use.
        app.contentResolver.acquireContentProviderClient("acr.browser.lightning.androidx-startup")!!.close()
        val controller = Robolectric.buildActivity(BaseFragmentActivity::class.java).setup()
        assertTrue(AppBootstrap.isForeground)
        // The process lifecycle delays its stop event after the last activity stops. The
        // one-second idle covers that delay before isForeground is expected false.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertFalse(AppBootstrap.isForeground)
        // Starting the activity again brings foreground back without any idle.
        controller.start()
        assertTrue(AppBootstrap.isForeground)
    }

    @Test
    fun themeFollowsPreferenceAndRecreatesOnChange() {
        val prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
        prefs.edit().putInt("Theme", 2).commit()
        val controller = Robolectric.buildActivity(ThemeTestActivity::class.java).setup()
        val activity = controller.get()
        val a = activity.obtainStyledAttributes(intArrayOf(R.attr.iconColorState))
        // With Theme 2 stored, the iconColorState attribute resolves to the dark color state list.
        assertEquals(R.color.icon_color_state_dark, a.getResourceId(0, 0))
        a.recycle()

        // incognito keeps the status bar black
        prefs.edit().putBoolean("incognito", true).commit()
        val incognito = Robolectric.buildActivity(ThemeTestActivity::class.java).setup().get()
        assertEquals(android.graphics.Color.BLACK, incognito.window.statusBarColor)

        prefs.edit().putInt("Theme", 0).commit()
        // Storing Theme 0 and passing through pause and resume makes the activity finish and start
        // a new copy of itself, which applies the new theme.
        controller.pause().resume()
        assertTrue(activity.isFinishing)
        assertEquals(ThemeTestActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun prefStoreValuesSurviveANewStoreInstance() {
        // The value is written through PrefStore and then read from an MMKV instance opened
        // separately with the same id, mode and crypt key.
        PrefStore.GeneralPrefs.setVpnHttpPort(12345)
        PrefStore.UserPrefs.isIncognito = true
        val reopened = MMKV.mmkvWithID("CONFIG", MMKV.MULTI_PROCESS_MODE, AppEnv.AppEnvHelper.getCryptKey())
        // The raw int is read under the key that PrefStore uses for the HTTP port.
        assertEquals(12345, reopened.decodeInt("key_vpn_http_port"))
        assertTrue(PrefStore.UserPrefs.isIncognito)
        // a missing key and an unknown store both give the default
        assertEquals(10808, PrefStore.GeneralPrefs.getVpnSocksPort())
    }

    @Test
    fun componentsStartAndAnswerWhenReady() {
        // Runs before any component starts, so API requests stay on this machine.
        localApiOnly()
        val manager = ServiceManager()
        manager.createComponent()
        var ready = 0
        // Registered before start, the callback is held back and runs once start finishes.
        manager.whenReady { ready++ }
        val activity = Robolectric.buildActivity(BaseFragmentActivity::class.java).setup().get()
        manager.ensureStarted(activity)
        waitFor { manager.isStarted }
        assertEquals(1, ready)
        // Registered after start, the callback runs at once and takes the count to 2 without
        // waiting.
        manager.whenReady { ready++ }
        assertEquals(2, ready)
        // Looking up ConfigComponent returns the ConfigComponentImpl object itself.
        assertSame(ConfigComponentImpl, manager.getComponent().getComponent(ConfigComponent::class.java))
    }

    private fun localApiOnly() {
        // keep the API traffic local: the only API domain is a closed local port
        val domain = ApiDomain("127.0.0.1:1", 1)
        domain.stateType = 2
        domain.ipList = listOf()
        PrefStore.GeneralPrefs.saveApiDomains(listOf(domain))
    }

    @Test
    fun resourceManagerDownloadsChecksAndUnzipsXtBundles() {
        localApiOnly()
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("sniff.js")); it.write("var x = 1;".toByteArray()) }
        }.toByteArray()
        // The lowercase hex md5 of the zip bytes serves both as the expected checksum and as the
        // file name in the download URL.
        val md5 = MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) }
        val server = MockWebServer()
        // Only one response is queued, so just the manager's first request gets the zip.
        server.enqueue(MockResponse().setBody(okio.Buffer().write(zip)))
        server.start()
        try {
            val xt = XtConfig("sniff.js", md5, server.url("/$md5.zip").toString())
            // The saved config lists this bundle, and init reads it to decide what to fetch.
            ConfigManager.saveConfig(ConfigBean(null, listOf(xt)))
            val manager = ResourceManager()
            manager.init()
            // A ready file appears only after the download, the md5 check and the unzip. Its
            // content is compared afterwards.
            waitFor { manager.getReadyXtFile(xt) != null }
            assertEquals("var x = 1;", manager.getReadyXtFile(xt)!!.readText())
            assertEquals(listOf(xt), manager.getXtList())
            // a bundle whose md5 doesn't match is never handed out
            assertEquals(null, manager.getReadyXtFile(XtConfig("sniff.js", "0".repeat(32), null)))
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun crashGoesThroughHandlerThenPreviousHandler() {
        val seen = ArrayList<Throwable>()
        // Installed first as the default handler; it only records the throwables it receives.
        val previous = Thread.UncaughtExceptionHandler { _, e -> seen.add(e) }
        Thread.setDefaultUncaughtExceptionHandler(previous)
        // Building a CrashHandler makes it the default handler.
        val handler = CrashHandler()
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler())
        val error = RuntimeException("boom")
        handler.uncaughtException(Thread.currentThread(), error)
        assertEquals(listOf<Throwable>(error), seen)
        // Once it has handled the crash, the handler it replaced is the default again.
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler())

        // with no previous handler the crash still ends cleanly
        Thread.setDefaultUncaughtExceptionHandler(null)
        CrashHandler().uncaughtException(Thread.currentThread(), error)
    }

    @Test
    fun deviceIdIsMadeSavedAndReloaded() {
        // forget the id an earlier start in this JVM cached
        DeviceIdManager::class.java.getDeclaredField("cachedMid").apply { isAccessible = true }.set(null, null)
        val mid = DeviceIdManager.getMid(app)
        assertTrue(DeviceIdManager.isValidMid(mid))
        // The id consists of 32 lowercase hex digits.
        assertTrue(mid.matches(Regex("[0-9a-f]{32}")))
        val file = File(IdRes.configPath(), "accelerator_mid.dat")
        // The id file holds the id encoded by StringCodec. Surrounding whitespace is trimmed
        // before decoding.
        assertEquals(mid, StringCodec.getInstance().decode(file.readText().trim()))
        // A second call returns the same id.
        assertEquals(mid, DeviceIdManager.getMid(app))
        assertFalse(DeviceIdManager.isValidMid("00000000000000000000000000000000"))
    }

    @Test
    fun remoteConfigValuesAreHandedToPrefs() {
        val server = MockWebServer()
        // Remote config values arrive as strings. The prefs expose the interval as a Long and the
        // upload flag as a Boolean.
        server.enqueue(MockResponse().setBody("{\"auto_upload_log\":\"true\",\"server_list_interval_time\":\"30\"}"))
        server.start()
        try {
            // Sends the fetch to the mock server. The finally block sets it back to null.
            FirebaseRemoteConfig.serverUrl = server.url("/config").toString()
            RemoteConfigManager.fetchConfig()
            // The fetch finishes on another thread, so the test polls until the interval reaches
            // 30.
            waitFor { PrefStore.GeneralPrefs.getServerListIntervalTime() == 30L }
            assertTrue(PrefStore.GeneralPrefs.isAutoUploadLog)
        } finally {
            FirebaseRemoteConfig.serverUrl = null
            server.shutdown()
        }
    }

    @Test
    fun installReferrerIsReadWhenTheInstallerIsKnown() {
        // The installer package is set first so that connect has a known installer to read a
        // referrer for.
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        ReferrerManager.connect(app)
        waitFor { ReferrerManager.referrerDetails != null }
        // The expected referrer carries the installer package name as utm_source.
        assertEquals("utm_source=com.android.vending", ReferrerManager.referrerDetails!!.installReferrer)
    }
}
