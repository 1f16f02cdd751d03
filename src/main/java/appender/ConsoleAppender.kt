package appender

import android.util.Log
import logging.Appender

/**
 * Writes log entries to the console (android.util.Log).
 */
class ConsoleAppender : Appender {
    override fun append(level: Int, tag: String, msg: String) {
        Log.println(level, tag, msg)
    }
}
