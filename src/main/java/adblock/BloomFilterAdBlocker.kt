/*
 * Loading starts at construction only when ad blocking is on, and until a load finishes isAd
 * answers false. Each load runs on the database scheduler, builds a new filter from the resulting
 * host list and swaps it in on the main scheduler; isAd then asks the database only about hosts
 * the filter might hold.
 */
package adblock

import acr.browser.lightning.adblock.util.hash.MurmurHashHostAdapter
import android.app.Application
import app.factory.HostsDataSourceProvider
import app.factory.HostsResult
import app.factory.toSource
import app.factory.toTypeCode
import app.model.HostEntry
import hostsdb.HostsRepository
import hostsdb.HostsRepositoryInfo
import io.reactivex.rxjava3.core.Scheduler
import logging.Logger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import preference.UserPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Blocks requests to the hosts of the hosts source the settings name. The hosts are stored in
 * [HostsRepository]; a bloom filter answers most lookups without the database.
 */
@Singleton
class BloomFilterAdBlocker @Inject internal constructor(
    private val logger: Logger,
    private val hostsDataSourceProvider: HostsDataSourceProvider,
    private val hostsRepository: HostsRepository,
    private val hostsRepositoryInfo: HostsRepositoryInfo,
    private val application: Application,
    private val userPreferences: UserPreferences,
    private val databaseScheduler: Scheduler,
    private val mainScheduler: Scheduler
) : AdBlocker {

    /**
     * Null until the first load completes; replaced whole after each load and read by isAd on
     * whatever thread calls it.
     */
    @Volatile
    private var bloomFilter: BloomFilter<HostEntry>? = null

    init {
        if (userPreferences.isAdBlockEnabled) {
            populateAdBlockerFromDataSource(forceRefresh = false)
        }
    }

    /**
     * Loads the hosts: from the database when they came from the current source, else from the
     * source, replacing the stored ones.
     */
    fun populateAdBlockerFromDataSource(forceRefresh: Boolean) {
        // Source type code, local path and remote URL joined by colons, e.g. type T, path P and an
        // empty URL give "T:P:"; changing any of them makes the stored hosts stale.
        val identity = userPreferences.toSource().let { "${it.toTypeCode()}:${userPreferences.localPath}:${userPreferences.remoteUrl}" }
        val source = hostsDataSourceProvider.getSource() ?: return
        // Stored hosts are used only when not forced, the saved identity matches and the database
        // isn't empty.
        val stored = !forceRefresh && hostsRepositoryInfo.identity == identity && hostsRepository.hasHosts()
        val load = if (stored) {
            io.reactivex.rxjava3.core.Single.fromCallable { hostsRepository.allHosts() }
        } else {
            // On success the stored hosts are replaced, and the identity is saved only after
            // removal and insert both complete, so an interrupted write isn't recorded as current.
            source.load().flatMap { result ->
                when (result) {
                    is HostsResult.Success -> hostsRepository.removeAllHosts()
                        .andThen(hostsRepository.addHosts(result.hosts))
                        .doOnComplete { hostsRepositoryInfo.identity = identity }
                        .toSingleDefault(result.hosts)
                    is HostsResult.Failure -> {
                        logger.error(result.cause, "Unable to load the hosts")
                        // A failed source load still yields a list, an empty one, so the next
                        // filter holds no hosts and blocks nothing.
                        io.reactivex.rxjava3.core.Single.just(emptyList<HostEntry>())
                    }
                }
            }
        }
        load.subscribeOn(databaseScheduler)
            .observeOn(mainScheduler)
            .subscribe({ hosts -> bloomFilter = createFilter(hosts) }, { logger.error(it, "Unable to load the hosts") })
    }

    /**
     * Ten bits per host, at least 64, with one hash per entry: 5000 hosts give 50000 bits, 3 hosts
     * give 64.
     */
    private fun createFilter(hosts: List<HostEntry>): BloomFilter<HostEntry> =
        BloomFilter(maxOf(hosts.size * 10, 64), MurmurHashHostAdapter()).apply {
            hosts.forEach { put(it) }
            logger.log("Ad blocker loaded ${hosts.size} hosts")
        }

    override fun isAd(url: String): Boolean {
        // Turning ad blocking off applies at once, to the hosts already loaded too.
        if (!userPreferences.isAdBlockEnabled) return false
        // A URL OkHttp can't parse is never an ad.
        val host = url.toHttpUrlOrNull()?.host ?: return false
        val filter = bloomFilter ?: return false
        val entry = HostEntry(host)
        // A filter miss skips the database; a possible hit is confirmed by a lookup on the calling
        // thread.
        return filter.mightContain(entry) && hostsRepository.containsHost(entry)
    }
}
