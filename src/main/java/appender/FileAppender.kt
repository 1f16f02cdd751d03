/*
 * Writes each entry as a timestamped line to a file opened in append mode. append, flush and close
 * are all synchronized on the appender, so the shared writer and date format are used by one
 * thread at a time.
 */
package appender

import acr.browser.lightning.vpn.log.LoggerSpecter
import logconfig.AppLogConfig
import logging.Appender
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends log entries to a file in the log folder ([LoggerSpecter.folder]), one file per process
 * ([AppLogConfig.fileName]). The file is opened at the first entry.
 */
class FileAppender : Appender {
    private var writer: Writer? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @Synchronized
    override fun append(level: Int, tag: String, msg: String) {
        // If the folder is unknown or opening fails, the entry is dropped and the next append
        // tries again.
        val w = writer ?: open() ?: return
        try {
            w.write(dateFormat.format(Date()) + " " + LEVELS.getOrElse(level) { "?" } + "/" + tag + ": " + msg + "\n")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun open(): Writer? {
        val folder = LoggerSpecter.folder ?: return null
        return try {
            folder.mkdirs()
            FileWriter(File(folder, AppLogConfig.getInstance().fileName), true).also { writer = it }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Synchronized
    override fun flush() {
        try { writer?.flush() } catch (e: Exception) { e.printStackTrace() }
    }

    @Synchronized
    override fun close() {
        try { writer?.close() } catch (e: Exception) { e.printStackTrace() }
        // Cleared so that a later append reopens the file.
        writer = null
    }

    private companion object {
        val LEVELS = arrayOf("?", "?", "V", "D", "I", "W", "E", "A")
    }
}
