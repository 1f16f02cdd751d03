package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the appenders: every entry goes to the normal ones, errors also to the error ones. With
 * none registered, entries go to android.util.Log.
 */
object LogManager {
    private val appenders = CopyOnWriteArrayList<Appender>()
    private val errorAppenders = CopyOnWriteArrayList<Appender>()

    /** Entries below this level are dropped. */
    @JvmStatic
    @Volatile
    var level: Int = Log.VERBOSE

    @JvmStatic
    fun addAppender(appender: Appender) {
        appenders.add(appender)
    }

    @JvmStatic
    fun addErrorAppender(appender: Appender) {
        errorAppenders.add(appender)
    }

    @JvmStatic
    fun write(level: Int, tag: String, msg: String) {
        if (level < this.level) return
        if (appenders.isEmpty() && errorAppenders.isEmpty()) {
            Log.println(level, tag, msg)
            return
        }
        for (a in appenders) a.append(level, tag, msg)
        if (level >= Log.ERROR) for (a in errorAppenders) a.append(level, tag, msg)
    }

    @JvmStatic
    fun flush() {
        for (a in appenders) a.flush()
        for (a in errorAppenders) a.flush()
    }

    @JvmStatic
    fun close() {
        for (a in appenders) a.close()
        for (a in errorAppenders) a.close()
    }
}
