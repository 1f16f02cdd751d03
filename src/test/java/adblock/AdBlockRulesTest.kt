package adblock

import allowlist.AllowListModel
import allowlistdb.AllowListRepository
import app.factory.HostsResult
import app.model.HostEntry
import hosts.AssetsHostsDataSource
import hostsdb.HostsRepository
import hostsparser.HostsFileParser
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
class AdBlockRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val logger = Logger("AdBlockRulesTest")

    @Test
    fun parserReadsPairsAndBareHostsSkippingCommentsAndLocalNames() {
        val text = "# list\n0.0.0.0 Ads.Example.com\nbare.example.net # note\n127.0.0.1 localhost\n\n"
        assertEquals(listOf(HostEntry("ads.example.com"), HostEntry("bare.example.net")),
            HostsFileParser(logger).parse(StringReader(text)))
    }

    @Test
    fun bundledHostsAreStored() {
        val result = AssetsHostsDataSource(app.assets, HostsFileParser(logger), logger).load().blockingGet()
        val repository = HostsRepository(app)
        repository.addHosts((result as HostsResult.Success).hosts).blockingAwait()
        assertTrue(HostsRepository(app).containsHost(HostEntry("ads.example.com")))
        assertFalse(repository.containsHost(HostEntry("example.com")))
    }

    @Test
    fun allowListMatchesByHostAndIsStored() {
        AllowListModel(AllowListRepository(app), Schedulers.trampoline(), logger).addUrlToAllowList("https://news.example.com/a")
        val model = AllowListModel(AllowListRepository(app), Schedulers.trampoline(), logger)
        assertTrue(model.isUrlAllowedAds("http://news.example.com/b?c"))
        assertFalse(model.isUrlAllowedAds("https://other.example.com/"))
    }
}
