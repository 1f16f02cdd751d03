/*
 * Keeps an in-memory set of allowed hosts that mirrors a database table. The set is filled once
 * from the repository at construction, and every add or remove updates the set at once and then
 * writes to the repository. Lookups read only the set. Database work runs asynchronously on the
 * database scheduler, and its failures are only logged. URLs are reduced to their host by OkHttp's
 * parser, so an unparseable URL is never added or removed and is never allowed.
 */
package allowlist

import allowlistdb.AllowListRepository
import io.reactivex.rxjava3.core.Scheduler
import logging.Logger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The sites on which the ad blocker lets ads through, by host.
 */
@Singleton
class AllowListModel @Inject constructor(
    private val allowListRepository: AllowListRepository,
    private val databaseScheduler: Scheduler,
    private val logger: Logger
) {
    private val allowedHosts: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * Loading is asynchronous, so until it completes the set can lack stored hosts and
     * isUrlAllowedAds answers false for them.
     */
    init {
        allowListRepository.fetchEntries()
            .subscribeOn(databaseScheduler)
            .subscribe({ entries -> allowedHosts.addAll(entries.map { it.domain }) }, { logger.error(it, "Unable to load the allow list") })
    }

    /**
     * True when ads may load on the page at [url].
     */
    fun isUrlAllowedAds(url: String): Boolean = url.toHttpUrlOrNull()?.host?.let { it in allowedHosts } ?: false

    fun addUrlToAllowList(url: String) {
        // Only the host is kept, so two URLs with the same host share one entry whatever their
        // scheme or path.
        val host = url.toHttpUrlOrNull()?.host ?: return
        allowedHosts.add(host)
        allowListRepository.addAllowListItem(AllowListEntry(host, System.currentTimeMillis()))
            .subscribeOn(databaseScheduler).subscribe({}, { logger.error(it, "Unable to add $host") })
    }

    fun removeUrlFromAllowList(url: String) {
        val host = url.toHttpUrlOrNull()?.host ?: return
        allowedHosts.remove(host)
        allowListRepository.removeAllowListItem(AllowListEntry(host, 0))
            .subscribeOn(databaseScheduler).subscribe({}, { logger.error(it, "Unable to remove $host") })
    }
}
