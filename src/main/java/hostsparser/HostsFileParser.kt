/*
 * Turns a hosts file into host entries line by line, keeping file order and duplicates, and logs
 * how many it found.
 */
package hostsparser

import app.model.HostEntry
import logging.Logger
import java.io.Reader
import javax.inject.Inject

/**
 * Reads a hosts file: one "address host" pair or a bare host a line, "#" starts a comment.
 */
class HostsFileParser @Inject constructor(private val logger: Logger) {

    fun parse(reader: Reader): List<HostEntry> {
        val hosts = ArrayList<HostEntry>()
        reader.forEachLine { line -> parseLine(line)?.let { hosts.add(it) } }
        logger.log("Parsed ${hosts.size} hosts")
        return hosts
    }

    private fun parseLine(line: String): HostEntry? {
        val parts = line.substringBefore('#').trim().split(WHITESPACE).filter { it.isNotEmpty() }
        val host = when (parts.size) {
            0 -> return null
            1 -> parts[0]
            else -> parts[1]
        }.lowercase()
        // Local names such as "localhost" give no entry.
        return if (host in LOCAL_HOSTS) null else HostEntry(host)
    }

    companion object {
        private val WHITESPACE = Regex("\\s+")
        private val LOCAL_HOSTS = setOf("localhost", "localhost.localdomain", "local", "broadcasthost", "0.0.0.0")
    }
}
