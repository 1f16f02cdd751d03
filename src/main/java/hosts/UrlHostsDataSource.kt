/*
 * Fetches a hosts list over HTTP with an OkHttpClient that arrives as a Single. load() maps the
 * client to a download and a parse, and turns an IOException into HostsResult.Failure. readText()
 * blocks until the client is ready and returns the raw body, letting an IOException propagate.
 * fetch() runs the request synchronously, closes the response, and turns a non-success status into
 * an IOException.
 */
package hosts

import app.factory.HostsDataSource
import app.factory.HostsResult
import hostsparser.HostsFileParser
import io.reactivex.rxjava3.core.Single
import logging.Logger
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * A hosts list downloaded from a URL.
 */
internal class UrlHostsDataSource(
    private val url: HttpUrl,
    private val okHttpClient: Single<OkHttpClient>,
    private val logger: Logger
) : HostsDataSource {

    interface Factory {
        fun create(url: HttpUrl): UrlHostsDataSource
    }

    override fun load(): Single<HostsResult> = okHttpClient.map { client ->
        try {
            val hosts = HostsFileParser(logger).parse(fetch(client).reader())
            logger.log("Loaded ${hosts.size} domains from $url")
            HostsResult.Success(hosts) as HostsResult
        } catch (e: IOException) {
            HostsResult.Failure(e)
        }
    }

    override fun readText(): String = fetch(okHttpClient.blockingGet())

    private fun fetch(client: OkHttpClient): String =
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Hosts download failed: ${response.code}")
            response.body!!.string()
        }
}
