/*
 * Reads the hosts file bundled in the app's assets. load() parses it into host entries and logs
 * their count, while readText() returns the file unparsed. Each call opens the asset again, and
 * load() does its work only when its Single is subscribed.
 */
package hosts

import android.content.res.AssetManager
import app.factory.HostsDataSource
import app.factory.HostsResult
import hostsparser.HostsFileParser
import io.reactivex.rxjava3.core.Single
import logging.Logger
import javax.inject.Inject

/**
 * The hosts list bundled with the app.
 */
internal class AssetsHostsDataSource @Inject constructor(
    private val assetManager: AssetManager,
    private val hostsFileParser: HostsFileParser,
    private val logger: Logger
) : HostsDataSource {

    override fun load(): Single<HostsResult> = Single.fromCallable {
        val hosts = assetManager.open(HOSTS_FILE).reader().use { hostsFileParser.parse(it) }
        logger.log("Loaded ${hosts.size} domains from the assets")
        // The cast widens Success to HostsResult, so the Single has the type the interface
        // declares.
        HostsResult.Success(hosts) as HostsResult
    }

    override fun readText(): String = assetManager.open(HOSTS_FILE).bufferedReader().use { it.readText() }

    companion object {
        const val HOSTS_FILE = "hosts.txt"
    }
}
