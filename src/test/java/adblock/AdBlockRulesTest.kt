/*
 * Checks each layer of ad blocking on its own. The hosts-file parser, the bundled asset source,
 * the host database, the allow list and the BloomFilterAdBlocker are wired with trampoline
 * schedulers, so loading finishes on the calling thread before isAd is asked. Stored state is read
 * back through new instances to prove it persisted.
 */
package adblock

import allowlist.AllowListModel
import allowlistdb.AllowListRepository
import acr.browser.lightning.device.ScreenSize
import app.factory.FileHostsDataSource
import app.factory.HostsResult
import app.model.HostEntry
import hosts.AssetsHostsDataSource
import hosts.HostsDataSourceProvider
import hosts.UrlHostsDataSource
import hostsdb.HostsRepositoryInfo
import io.reactivex.rxjava3.core.Single
import hostsdb.HostsRepository
import hostsparser.HostsFileParser
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.StringReader
import preference.UserPreferences

@RunWith(RobolectricTestRunner::class)
class AdBlockRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val logger = Logger("AdBlockRulesTest")

    @Test
    fun parserReadsPairsAndBareHostsSkippingCommentsAndLocalNames() {
        // The comment line is dropped, "Ads.Example.com" is lowercased, the bare host keeps only
        // its name before " # note", and localhost and the blank lines are skipped. Two entries
        // remain.
        val text = "# list\n0.0.0.0 Ads.Example.com\nbare.example.net # note\n127.0.0.1 localhost\n\n"
        assertEquals(listOf(HostEntry("ads.example.com"), HostEntry("bare.example.net")),
            HostsFileParser(logger).parse(StringReader(text)))
    }

    @Test
    fun bundledHostsAreStored() {
        // The cast assumes the bundled list loads successfully. A failure result makes the test
        // throw.
        val result = AssetsHostsDataSource(app.assets, HostsFileParser(logger), logger).load().blockingGet()
        val repository = HostsRepository(app)
        repository.addHosts((result as HostsResult.Success).hosts).blockingAwait()
        // A separate repository instance still finds the host, so the entry is persisted, not just
        // held in memory.
        assertTrue(HostsRepository(app).containsHost(HostEntry("ads.example.com")))
        // Matching is by exact host: the listed "ads.example.com" does not make its parent
        // "example.com" blocked.
        assertFalse(repository.containsHost(HostEntry("example.com")))
    }

    @Test
    fun allowListMatchesByHostAndIsStored() {
        // Added through one model and checked through another, so the allow list is read from
        // storage.
        AllowListModel(AllowListRepository(app), Schedulers.trampoline(), logger).addUrlToAllowList("https://news.example.com/a")
        val model = AllowListModel(AllowListRepository(app), Schedulers.trampoline(), logger)
        // Only the host counts: the scheme, path and query differ from the stored URL, yet the URL
        // is still allowed.
        assertTrue(model.isUrlAllowedAds("http://news.example.com/b?c"))
        assertFalse(model.isUrlAllowedAds("https://other.example.com/"))
    }

    private fun blocker(preferences: UserPreferences): BloomFilterAdBlocker {
        // Supplies all three source kinds (assets, file and URL). The preferences decide which one
        // the blocker loads.
        val provider = HostsDataSourceProvider(preferences, AssetsHostsDataSource(app.assets, HostsFileParser(logger), logger),
            object : FileHostsDataSource.Factory {
                override fun create(file: File) = FileHostsDataSource(logger, file)
            },
            object : UrlHostsDataSource.Factory {
                override fun create(url: HttpUrl) = UrlHostsDataSource(url, Single.just(OkHttpClient()), logger)
            })
        // Both schedulers are trampoline, so loading the hosts runs synchronously inside
        // construction or the first lookup.
        return BloomFilterAdBlocker(logger, provider, HostsRepository(app), HostsRepositoryInfo(app.getSharedPreferences("ad_block", 0)),
            app, preferences, Schedulers.trampoline(), Schedulers.trampoline())
    }

    private fun preferences() = UserPreferences(app.getSharedPreferences("settings", 0), ScreenSize(app))

    @Test
    fun enabledBlockerBlocksTheBundledHostsOnly() {
        val blocker = blocker(preferences().apply { isAdBlockEnabled = true })
        assertTrue(blocker.isAd("https://ads.example.com/banner.js"))
        assertFalse(blocker.isAd("https://www.example.com/"))
        // With blocking off, even a bundled host is not reported as an ad.
        assertFalse(blocker(preferences().apply { isAdBlockEnabled = false }).isAd("https://ads.example.com/banner.js"))
    }

    @Test
    fun urlSourceReplacesTheBundledHosts() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("0.0.0.0 tracker.remote.test\n"))
            val preferences = preferences().apply {
                isAdBlockEnabled = true
                sourceType = 2
                // The mock server serves one host. The asserts show that this list replaces the
                // bundled one rather than adding to it.
                remoteUrl = server.url("/hosts.txt").toString()
            }
            val blocker = blocker(preferences)
            assertTrue(blocker.isAd("http://tracker.remote.test/x"))
            assertFalse(blocker.isAd("https://ads.example.com/banner.js"))
        }
    }
}
