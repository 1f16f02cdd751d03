/*
 * Reads a hosts file from disk and either parses it into entries on subscription or returns its
 * raw text directly. load wraps parsing in a Single, where I/O failures become HostsResult.Failure
 * values and other errors still reach the subscriber.
 */
package app.factory

import hostsparser.HostsFileParser
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import logging.Logger
import app.util.hash.StreamText
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

internal class FileHostsDataSource(
    private val logger: Logger,
    private val file: File
) : HostsDataSource {
    interface Factory {
        fun create(file: File): FileHostsDataSource
    }

    override fun load(): Single<HostsResult> {
        // The file is not opened until subscription, and each subscriber reopens and reparses it.
        return Single.create<HostsResult> {
            val reader = InputStreamReader(file.inputStream())
            HostsFileParser(logger).parse(reader).apply {
                logger.log(TAG, "Loaded ${size} domains")
                it.onSuccess(HostsResult.Success(this))
            }
        }.onErrorResumeNext(ErrorMapper())
    }

    /**
     * Runs synchronously on the calling thread, so I/O exceptions are thrown here rather than
     * mapped to Failure.
     */
    override fun readText(): String =
        StreamText.readText(file.inputStream())

    // I/O errors become a Failure result; anything else is propagated.
    private class ErrorMapper : Function<Throwable, SingleSource<out HostsResult>> {
        override fun apply(it: Throwable): SingleSource<out HostsResult> =
            when (it) {
                is IOException -> Single.just(HostsResult.Failure(it))
                else -> Single.error(it)
            }
    }

    companion object {
        private const val TAG = "FileHostsDataSource"
    }
}
