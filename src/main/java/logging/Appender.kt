package logging

/**
 * An output of the log: [LogManager] hands it every entry.
 */
interface Appender {
    fun append(level: Int, tag: String, msg: String)
    fun flush() {}
    fun close() {}
}
